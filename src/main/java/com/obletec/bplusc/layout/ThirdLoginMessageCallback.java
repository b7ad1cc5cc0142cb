package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

final class ThirdLoginMessageCallback implements Handler.Callback {
    final ThirdLoginActivity activity;
    
    ThirdLoginMessageCallback(ThirdLoginActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final boolean handleMessage(Message msg) {
        this.activity.pendingCode = msg.what;
        this.activity.pendingArg = msg.arg1;
        if(msg.arg2 == 1) {
            this.activity.resultFlag = true;
        }
        else {
            this.activity.resultFlag = false;
        }
        
        if(this.activity.resultCallback != null) {
            this.activity.resultCallback.onResult(true);
        }
        
        return false;
    }

}
