/*
 * Main-thread handler that turns messages from the download and charge listeners into calls on
 * ProductChargeActivity. Which message argument carries the result code depends on the message
 * type.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

/**
 * handler类
 */
final class ChargeMessageHandler extends Handler {
    final ProductChargeActivity activity;

    ChargeMessageHandler(ProductChargeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Types 0x5E and 0xA9 read the code from arg2, and all other types read it from arg1. For
        // example, what=0xA9 with arg2=2016 passes "2016" to access$5400.
        if ((message.what != 0x5E) && (message.what != 0xA9)) {
            if (message.what == 0xAD) {
                // Type 0xAD calls toString on obj, so it needs a non-null obj.
                this.activity.handleChargeResult(String.valueOf(message.arg1), message.obj.toString());
            } else {
                ProductChargeActivity.access$5400(this.activity, String.valueOf(message.arg1),
                        message.what, message.obj, message.getData());
            }
        } else {
            ProductChargeActivity.access$5400(this.activity, String.valueOf(message.arg2), message.what,
                    message.obj, message.getData());
        }

    }
}
