/*
 * Request callback that records on the activity whether the status query found a result. Code 0
 * sets hasQueryResult to true and 5001 sets it to false. Code 7071 asks for login and then runs
 * queryStatus again through ListeningLoginRetryTask.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

final class ListeningLoginResultCallback extends RequestCallback {
    
    final ListeningBookActivity activity;
    
    ListeningLoginResultCallback(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onSuccess(int pCode, String pDescription, Object pResultObject, Bundle pExtra) {
        int code = StringUtils2.parseInt(pDescription);
        switch (code) {
            case 0:
                activity.hasQueryResult = true;
                break;
            case 5001:
                activity.hasQueryResult = false;
                break;
            case 7071:
                // 重新登录后再次请求
                LoginManager.requireLoginOnAction(new ListeningLoginRetryTask(this));
                break;
            // Any other code leaves hasQueryResult as it was.
            default:
                break;
        }
    }
    
}
