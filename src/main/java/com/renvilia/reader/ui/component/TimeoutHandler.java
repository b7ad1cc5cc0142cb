package com.renvilia.reader.ui.component;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/** Message 0 of BlockDialogActivity: the loading timed out, the screen closes as cancelled. */
final class TimeoutHandler extends Handler {
    private final BlockDialogActivity activity;

    TimeoutHandler(BlockDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && !activity.isFinishing()) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
