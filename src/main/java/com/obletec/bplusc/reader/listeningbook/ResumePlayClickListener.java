/*
 * Click handler for resuming playback. It finishes any open BookReader screen. When online, it
 * refreshes the listening activity's content and, if the controller is preloading and a play
 * button exists, triggers a tap on that button. When offline, it only shows a network-error toast.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.BookReader;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ResumePlayClickListener implements View.OnClickListener {
    /**
     * 听书应用界面
     */
    final ListeningBookActivity activity;

    ResumePlayClickListener(ListeningBookActivity listeningBookActivity) {
        this.activity = listeningBookActivity;
    }

    /**
     * 点击事件
     * 
     * @param view
     *            被点击的按钮
     */
    @Override
    public final void onClick(final View view) {
        // Opens the click trace; the single exit call at the end closes it on both branches.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        
        // 如果阅读界面已经打开，则立即关闭
        if (BookReader.g() != null) {
            // The reader is finished before the network check, so it closes even when the device
            // is offline.
            BookReader.g().finish();
        }

        // 判断是否有网络，并提示
        if (NetworkMonitor.getInstance().isConnected()) {
            // 刷新内容
            this.activity.refreshContent();

            // 满足条件时触发播放按钮点击
            if (ListeningBookActivity.getController().isPreloading()
                    && (this.activity.playButton != null)) {
                // performClick runs the play button's own click handling, so resuming takes the
                // same path as a manual tap.
                this.activity.playButton.performClick();
            }
        } else {
            // 提示没有网络
            ToastUtil.showToast(this.activity.context, this.activity
                    .getString(R.string.network_error_hint));
        }
        
        NBSEventTraceEngine.onClickEventExit();
    }
}
