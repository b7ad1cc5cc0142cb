/*
 * Dispatches login messages on the given looper to the LoginManager2 owner, keyed by message.what.
 * The codes start an asynchronous LoginTask, parse an SMS login reply, pass on a request id,
 * handle a login notice, record a location upload result, or show a tip dialog. Nothing is handled
 * unless AbsPresenter.delayRequests is true, and unlisted codes are ignored.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class LoginMessageHandler3 extends Handler {
    final LoginManager2 owner;

    LoginMessageHandler3(LoginManager2 loginManager, Looper looper) {
        super(looper);
        this.owner = loginManager;
    }

    @Override
    public final void handleMessage(Message message) {
        // While delayRequests is false, every message is dropped, including the known codes.
        if (AbsPresenter.delayRequests) {
            switch (message.what) {
                case 1:
                    // The login info is written to preferences before the task starts.
                    AppPreferences.setLoginInfo(this.owner.loginInfo);
                    LoginManager2.LoginTask loginTask = this.owner.new LoginTask();
                    Integer[] numArr = new Integer[0];
                    // The task runs through the instrumentation wrapper with no parameters.
                    NBSAsyncTaskInstrumentation.execute(loginTask, numArr);
                    return;
                case 18:
                    // arg1 carries the result code, passed on as a string; obj must be an
                    // XmlParser.XmlDocument or the cast throws.
                    this.owner.parseSMSLoginRetJson(String.valueOf(message.arg1), (XmlParser.XmlDocument) message.obj);
                    return;
                case 44:
                    // Only a zero arg1 with a Bundle in obj has a "req_id" to pass on; any other
                    // message does nothing.
                    if (message.arg1 == 0 && message.obj != null) {
                        long j = ((Bundle) message.obj).getLong("req_id");
                        LoginManager2.access$5900(this.owner, j);
                    }
                    return;
                case 111:
                    LoginManager2 loginManager = this.owner;
                    int arg1 = message.arg1;
                    loginManager.handleLoginNotify();
                    return;
                case 112:
                    // An arg1 of 0 records the login day and sets the success flag, and any other
                    // value stores failure; both paths commit the editor.
                    if (message.arg1 == 0) {
                        AppPreferences.setLoginDay(LoginManager2.access$5400());
                        AppPreferences.setUploadLocationSuccess(true);
                        AppPreferences.commitEditor();
                        return;
                    }
                    AppPreferences.setUploadLocationSuccess(false);
                    AppPreferences.commitEditor();
                    return;
                case 116:
                    LoginManager2.access$6300(message.arg1);
                    return;
                case 127:
                    LoginManager2.access$8900(this.owner, String.valueOf(message.arg1));
                    return;
                case 141:
                    // The tip shows over the current activity only while the owner's showTipDialog
                    // flag is set.
                    if (this.owner.showTipDialog) {
                        LoginManager2.access$9000(this.owner, ActivityStack.getInstance().getCurrentActivity(), this.owner.tipInfo);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
