/*
 * Closes the ThirdLoginActivity login flow on any message it receives, without reading the
 * message's what value or arguments.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

final class ThirdLoginHandler2 extends Handler {
    final ThirdLoginActivity activity;
    
    ThirdLoginHandler2(ThirdLoginActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        ThirdLoginActivity.closeLoginFlow(this.activity);
    }
}
