/*
 * Acts on messages for ShareToFXActivity. A message with what 1 checks that activity.filePath
 * exists and, if it does, calls access$5700 and then access$5500 with that path. Other message
 * codes, and a missing file, are ignored.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.appcore.FileUtils;

final class ShareToFXHandler extends Handler {

    final ShareToFXActivity activity;

    ShareToFXHandler(ShareToFXActivity shareToFXActivity) {
        this.activity = shareToFXActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (FileUtils.fileExists(this.activity.filePath)) {
                    ShareToFXActivity.access$5700(this.activity);
                    ShareToFXActivity.access$5500(this.activity, this.activity.filePath);
                }
                break;
            default:
                break;
        }
    }
}
