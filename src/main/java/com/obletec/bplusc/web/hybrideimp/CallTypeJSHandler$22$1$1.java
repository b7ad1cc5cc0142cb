/*
 * Callback handed to the login call; on its message it refreshes the outermost handler's view and
 * returns false, so the message is not marked as handled.
 */
package com.obletec.bplusc.web.hybrideimp;

import android.os.Handler;
import android.os.Message;

class CallTypeJSHandler$22$1$1
implements Handler.Callback
{
    final CallTypeJSHandler$22$1 this$0;

    CallTypeJSHandler$22$1$1(CallTypeJSHandler$22$1 r1) {
        this.this$0 = r1;
    }

    @Override
    public boolean handleMessage(Message msg) {
        this.this$0.this$0.handler.refreshView();
        return false;
    }
}
