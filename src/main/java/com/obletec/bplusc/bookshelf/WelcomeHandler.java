/*
 * Handler, bound to the given Looper, that turns three message codes into welcome-page updates.
 * Code 0 copies resource-bit fields into the fragment and refreshes its tabs, or shows default
 * content. Code 1 is a countdown tick from CountdownTask. Code 2 marks the end of the countdown
 * and is sent by CountdownTask, CountdownClickListener and FragmentGestureListener. On first
 * start, code 2 either continues through the bottom click listener or opens interest settings. On
 * later starts, it checks the reader record, queues guide loading, then calls the bottom click
 * listener.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.obletec.bookshelf.resource.ResourceBitManager;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.settings.SettingsLauncher;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.LooperThread;
import com.obletec.utils.preferences.AppPreferences;

/**
 * 欢迎页消息处理Handler。
 */
final class WelcomeHandler extends Handler {

    /**
     * 外围类引用。
     */
    final WelcomePageFragment fragment;
    
    /**
     * 构造方法。
     * 
     * @param welcomePageFragment 欢迎页面Fragment
     * @param looper 消息队列
     */
    WelcomeHandler(WelcomePageFragment welcomePageFragment, Looper looper) {
        // The looper decides which thread runs handleMessage, including the countdownText update
        // in case 1.
        super(looper);
        // 保存外围类引用
        this.fragment = welcomePageFragment;
    }
    
    /**
     * 消息映射处理。
     * 
     * @param msg 待处理的消息
     */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // 加载资源位数据后消息
            case 0: {
                // Without a ResourceBitManager instance, the fragment falls back to its default
                // content.
                if (ResourceBitManager.getInstance() != null) {
                    fragment.sourceType = ResourceBitManager.getInstance().getSourceType();
                    fragment.sourceId = ResourceBitManager.getInstance().getSourceId();
                    fragment.sourceName = ResourceBitManager.getInstance().getSourceName();

                    // The tab refresh runs after the three source fields are set, so it sees the
                    // new values.
                    WelcomePageFragment.refreshTabData(fragment);
                } else {
                    // 显示默认内容
                    fragment.showDefaultContent();
                }
                break;
            }
            
            // 倒计时界面显示更新消息
            case 1: {
                new StringBuilder("mIsShowCountDown: ").append(fragment.showCountdown);

                // Ticks are dropped while the countdown is hidden, though CountdownTask keeps
                // sending them.
                if (fragment.showCountdown) {
                    // Example: arg1 of 4 shows " | 4".
                    String text = " | " + msg.arg1;
                    fragment.countdownText.setText(text);
                }
                break;
            }
        
            // 倒计时结束消息
            case 2: {
                // This branch ends with break, so the record check and guide loading below run
                // only on later starts.
                if (AppConfig.isFirstStart()) {
                    // Only an empty string opens interest settings; a null selection fails the
                    // equals test and is treated like a saved one.
                    if (!"".equals(AppPreferences.getInterestSelection())) {
                        if (fragment.bottomClickListener != null) {
                            fragment.bottomClickListener.onBottomClick();
                        }
                    } else {
                        // If the fragment is detached, getActivity is null and nothing happens.
                        if (fragment.getActivity() != null) {
                            SettingsLauncher.getInstance();
                            SettingsLauncher.startInterestSettingForResult(fragment.getActivity(), "welcome_setting");
                        }
                    }
                    break;
                }

                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    // Only CMActivity hosts get the reader-record check.
                    if (activity instanceof CMActivity) {
                        CMActivity r = (CMActivity) activity;
                        r.checkReaderRecordForRestart();
                    }
                }

                // The guide load is queued on LooperThread rather than run here.
                RecordCheckTask runnable = new RecordCheckTask(this);
                LooperThread.getInstance().post(runnable);

                // The bottom action runs right after queuing, so the guide load may not have
                // finished yet.
                if (fragment.bottomClickListener != null) {
                    fragment.bottomClickListener.onBottomClick();
                }
                
                break;
            }

            default: {
                break;
            }
        }
    }
}
