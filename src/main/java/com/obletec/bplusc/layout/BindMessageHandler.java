/*
 * Forwards every Message it receives to RelationAccountBindActivity.handleMessage, on the Looper
 * of the thread that created it.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

final class BindMessageHandler extends Handler {
    final RelationAccountBindActivity activity;
    
    BindMessageHandler(RelationAccountBindActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.activity.handleMessage(msg);
    }
}
