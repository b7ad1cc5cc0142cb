/*
 * Handler on the main looper whose message starts a login with true as the first argument, passing
 * the callback that refreshes the handler's view.
 */
package com.obletec.bplusc.web.hybrideimp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.login.MiguLoginManager;

class CallTypeJSHandler$22$1
extends Handler
{
    final CallTypeJSHandler$22 this$0;

    CallTypeJSHandler$22$1(CallTypeJSHandler$22 r1, Looper x0) {
        super(x0);
        this.this$0 = r1;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        MiguLoginManager.getInstance().loginWithCallback(true, new CallTypeJSHandler$22$1$1(this));
    }
}
