/*
 * Looks up a localized message by resource name, taking the name from the errMsgId param, and
 * returns the text as the result. The name goes to AppConfig.getStringByName as given, so a
 * missing key passes null there.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 获取错误描述Action.
 */
public final class GetErrorMessageAction  extends ActionHandler {

    @Override
    public boolean isQuickAction() {
        
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> params) {
        String errCode = params.get("errMsgId");
        String message = AppConfig.getStringByName(errCode);
        
        return new ActionResult.ActionResultBuilder().code(0).message("error message: " + message)
                .data(null).result(message).build();
    }
}
