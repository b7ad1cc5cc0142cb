/*
 * Click listener that moves playback to the next chapter. When offline, it goes on only if the
 * controller reports the next chapter as cached; otherwise it shows a network toast and stops. A
 * switch saves progress, flushes read duration between beginChapterSwitch and endChapterSwitch,
 * refreshes any chapter panel, then plays the next chapter.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.Toast;

import com.obletec.listenbook.ReadDurationTracker;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 听书下一章点击事件监听器。
 */
@NBSInstrumented
final class ListeningNextClickListener implements View.OnClickListener {
    
    final ListeningBookActivity activity;
    
    ListeningNextClickListener(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View pView) {
        NBSEventTraceEngine.onClickEventEnter(pView, this);
        // 无网络且下一章不可离线播放时给出提示
        if (!NetworkManager.getInstance().isConnected()
                && !ListeningBookController.getInstance().hasCachedChapter(activity.currentChapter, activity.nextChapter))
        {
            ToastUtil.showToastWithDuration(activity.context, activity.context
                    .getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            // The trace exit is repeated before the early return, so the traced click is still
            // closed.
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        ListeningBookController.getInstance().saveProgress(false);
        activity.beginChapterSwitch();
        // Duration is flushed for currentChapter before playNextChapter is called, with
        // isStreaming passed as a boxed Boolean.
        ReadDurationTracker.flushReadDuration(activity.context, activity.currentChapter, Boolean.valueOf(activity.isStreaming));
        activity.endChapterSwitch();
        // The chapter panel may not exist, so it is refreshed only when present.
        if (activity.chapterPanel != null) {
            activity.chapterPanel.refresh();
        }
        activity.playNextChapter();
        NBSEventTraceEngine.onClickEventExit();
    }
}
