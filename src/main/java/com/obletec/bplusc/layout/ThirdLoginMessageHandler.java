package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.MiguLoginManager;

final class ThirdLoginMessageHandler extends Handler {
    final ThirdLoginActivity activity;
    
    ThirdLoginMessageHandler(ThirdLoginActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
        case 200: {
            ThirdLoginActivity.handleLoginResult(this.activity, this.activity.pendingCode, this.activity.pendingArg);
            this.activity.pendingCode = -100;
            this.activity.pendingArg = -100;
            break;
        }
        case 201: {
            this.activity.showError(AppConfig.getStringByName(""));
            ThirdLoginActivity.closeLoginFlow(this.activity);
            LoginManager2.getInstance().clearLoginInfo();
            break;
        }
        case 202: {
            this.activity.resetState();
            Handler.Callback loginCallback = this.activity.loginCallback;
            MiguLoginManager.getInstance().loginThirdParty(loginCallback);
            break;
        }
        case 203: {
            LoginCallback cb = MiguLoginManager.getInstance().getLoginListener();
            if(cb != null) {
                cb.onLoginFail("-1");
            }
            
            ThirdLoginActivity.closeLoginFlow(this.activity);
            break;
        }
        }
    }

}
