/*
 * Sends the SMS login acknowledgement through LoginManager2 and then runs
 * SmsLoginAckStore.checkRecentLogin, in that order, on every call; the parameter map is ignored,
 * and the result is always code 0.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.SmsLoginAckStore;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;

import java.util.HashMap;

public final class SmsLoginAckAction extends ActionHandler {

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final ActionResult execute(Context context, HashMap<String, String> parameter) {
        LoginManager2.sendSmsLoginAck();
        SmsLoginAckStore.checkRecentLogin();
        return new ActionResultBuilder().setCode(0).
                setMessage("sms login ack is sent").setData(null).setExtra("").build();
    }
}
