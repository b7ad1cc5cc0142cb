/*
 * Applies upload progress to the version info screen on the handler's thread. what 2 shows the
 * progress view and hides the header action. what 0 and what 1 reverse that, show a failure or
 * success toast, and delete the debug user info log file. Any other what value is ignored.
 */
package com.obletec.settings.help;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.settings.R;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.track.TrackFileUtils;

/**
 * 
 * 处理日志上传消息
 *
 */
final class VersionInfoHandler extends Handler {

    final AppVersionInfoActivity activity;

    VersionInfoHandler(AppVersionInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
        // 日志上传异常
        case 0:
            ToastUtil.showToast(activity.context, activity.getResources().getString(R.string.send_log_failed));

            // Hiding the progress view brings back the header action that case 2 hid.
            activity.progressView.setVisibility(View.GONE);
            activity.headerView.setActionVisibility(View.VISIBLE);

            // The debug log file is deleted after a failure as well as after a success, so no
            // finished attempt leaves it behind.
            TrackFileUtils.deleteFile("obletec_debug_userinfo.log");
            break;

        // 日志上传完成
        case 1:
            ToastUtil.showToast(activity.context, activity.getResources().getString(R.string.send_log_success));

            activity.progressView.setVisibility(View.GONE);
            activity.headerView.setActionVisibility(View.VISIBLE);

            TrackFileUtils.deleteFile("obletec_debug_userinfo.log");
            break;

        // 日志开始上传
        case 2:
            activity.progressView.setVisibility(View.VISIBLE);
            activity.headerView.setActionVisibility(View.GONE);
            break;
        }
    }
}
