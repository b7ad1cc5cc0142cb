/*
 * Dismiss listener that finishes PayActivity when its dialog closes. It does so only when the
 * activity's state equals its stateSigned value; in any other state the activity stays open.
 */
package com.obletec.bplusc.alipay;

import android.content.DialogInterface;

/**
 * dialog消失监听
 *
 */
final class PayDismissListener implements DialogInterface.OnDismissListener {

    /**
     * 持有宿主引用
     */
    final PayActivity payActivity;
    PayDismissListener(final PayActivity activity) {
        payActivity = activity;
    }
    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (payActivity.state == payActivity.stateSigned) {
            payActivity.finish();
        }
    }
}
