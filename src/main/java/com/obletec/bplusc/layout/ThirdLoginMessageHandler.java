/*
 * Turns loading-dialog messages into actions on ThirdLoginActivity and on the shared
 * LoginController state. It uses the pendingCode and pendingArg values stored by
 * ThirdLoginMessageCallback.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginController;
import com.obletec.bplusc.login.LoginManager2;

/**
 * Messages of ThirdLoginActivity's loading dialog (AlertDialogForLogin): 200 once it has run out
 * after a result, 201 on a timeout or with no network, 202 to try again, 1 and 203 on cancel.
 */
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
            // Replays the result kept by ThirdLoginMessageCallback, then resets both fields to
            // -100, which ThirdLoginDialogListener reads as no result pending.
            ThirdLoginActivity.handleLoginResult(this.activity, this.activity.pendingCode, this.activity.pendingArg);
            this.activity.pendingCode = -100;
            this.activity.pendingArg = -100;
            break;
        }
        case 201: {
            this.activity.showToast(AppConfig.getStringByName(""));
            // Clears the in-progress flag and the stored login info before the flow is closed.
            LoginController.getInstance().thirdLoginInProgress = false;
            LoginManager2.getInstance().clearLoginInfo();
            ThirdLoginActivity.closeLoginFlow(this.activity);
            break;
        }
        case 202: {
            // Drops any kept result before retrying the token login, so a dismiss during the retry
            // counts as no result.
            this.activity.pendingCode = -100;
            this.activity.pendingArg = -100;
            this.activity.loginWithThirdPartyToken();
            break;
        }
        case 1:
        case 203: {
            // Any waiting login callback is told of failure with code "-1" before the in-progress
            // flag is cleared and the flow closes.
            LoginCallback cb = LoginController.getInstance().getLoginCallback();
            if(cb != null) {
                cb.onLoginFail("-1");
            }
            LoginController.getInstance().thirdLoginInProgress = false;
            ThirdLoginActivity.closeLoginFlow(this.activity);
            break;
        }
        // Any other what value is ignored.
        default:
            break;
        }
    }

}
