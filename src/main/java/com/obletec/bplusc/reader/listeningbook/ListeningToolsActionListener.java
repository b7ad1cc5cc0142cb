/*
 * Dispatches toolbar clicks by ReaderAction. Download opens the download manager for the current
 * chapter. Comment needs an available network, then goes through login with
 * activity.commentLoginCallback; otherwise it shows a toast. Share calls shareBook, and speed
 * builds the ListeningLanguageSpeed popup lazily and shows it. Download records its
 * PerformanceTracker event after acting, the others before.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.config.action.ReaderAction;
import com.obletec.listenbook.ListeningBookToolsView;
import com.obletec.listenbook.speed.ListeningLanguageSpeed;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;

final class ListeningToolsActionListener implements ListeningBookToolsView.ToolClickListener {
    
    final ListeningBookActivity activity;
    
    ListeningToolsActionListener(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onToolClick(ReaderAction pAction) {
        // 根据按钮的点击事件的不同来分别执行他们的动作
        switch (pAction) {
            case LISTENDOWNLOAD:
                // The static download-entry hook runs before the manager opens. The event name is
                // passed exactly as spelled, and changing it changes the reported event.
                ListeningBookActivity.onDownloadEntryClick();
                activity.openDownloadManager(activity.currentChapter);
                PerformanceTracker.trackEvent(activity.context, "listening_downlaod_manager_click");
                break;
            case LISTENCOMMENT:// 听书评论
                PerformanceTracker.trackEvent(activity, "listening_book_comment");
                // 检查网络连接
                if (NetworkMonitor.getInstance().isAvailable()) {
                    // 检查用户登录状态
                    LoginManager.requireLogin(activity, activity.commentLoginCallback);
                }
                else {
                    // 网络未连接时给予提示信息
                    ToastUtil.showToastWithDuration(
                            activity.context,
                            activity.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG);
                }
                break;
            case LISTENSHARE:
                // 听书分享
                PerformanceTracker.trackEvent(activity, "listening_book_share");
                activity.shareBook();
                break;
            case LISTENSPEED:// 倍速播放
                PerformanceTracker.trackEvent(activity, "listening_book_speed");
                // The speed popup is built once and then reused. The listener is set again on
                // every click, so a replaced speedChangeListener takes effect on the next click.
                if (activity.languageSpeed == null) {
                    activity.languageSpeed = new ListeningLanguageSpeed(activity.context);
                }
                activity.languageSpeed.setOnSpeedChangeListener(activity.speedChangeListener);
                // Without a tools view, the popup is prepared but not shown.
                if (activity.toolsView != null) {
                    activity.toolsView.showPopup(activity.languageSpeed, null);
                }
                break;
            // Any other action does nothing.
            default:
                break;
        }
    }
    
}
