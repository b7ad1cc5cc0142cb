package com.obletec.bplusc.shakelottery;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Three seconds after the shake the draw is over: the result page (rURL) opens and the shake
 * screen closes.
 */
final class DelayHandler extends Handler {

    final ShakelotteryActivity activity;

    DelayHandler(ShakelotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activity.resultUrl != null && activity.resultUrl.length() > 0) {
            Intent intent = new Intent(activity, ResultDialog.class);
            intent.putExtra("URL", activity.resultUrl);
            activity.startActivity(intent);
        }
        activity.finishing = false;
        activity.finish();
    }
}
