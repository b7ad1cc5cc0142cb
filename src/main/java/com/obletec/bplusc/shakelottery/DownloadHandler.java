package com.obletec.bplusc.shakelottery;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

/**
 * A picture of the shake screen has been downloaded (obj is its file path): it is shown on the
 * shake button.
 */
final class DownloadHandler extends Handler {

    final ShakelotteryActivity activity;

    DownloadHandler(ShakelotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.obj instanceof String) {
            BitmapDrawable drawable = ShakelotteryActivity.decodeBackground(activity, (String) msg.obj);
            if (drawable != null && activity.nextFreeImage != null) {
                activity.nextFreeImage.setBackgroundDrawable(drawable);
            }
        }
    }
}
