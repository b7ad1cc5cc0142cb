/*
 * Turns the three upload callbacks into messages for the version info screen's handler. a posts
 * what 2 (progress shown), b posts what 1 (success toast) and c posts what 0 (failure toast). Each
 * sets isUploadingLog before posting, and only a sets it to true.
 */
package com.obletec.settings.help;

import android.os.Message;

/**
 * 处理日志上传过程回调
 *
 */
final class LogUploadCallback implements com.neusoft.track.b.b {

    final AppVersionInfoActivity activity;

    LogUploadCallback(AppVersionInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        activity.isUploadingLog = true;

        Message msg = new Message();
        msg.what = 2;
        activity.uploadHandler.sendMessage(msg);
    }

    @Override
    public final void b() {
        activity.isUploadingLog = false;

        Message msg = new Message();
        msg.what = 1;
        activity.uploadHandler.sendMessage(msg);
    }

    @Override
    public final void c() {
        activity.isUploadingLog = false;

        Message msg = new Message();
        msg.what = 0;
        activity.uploadHandler.sendMessage(msg);
    }
}
