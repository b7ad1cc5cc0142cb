/*
 * Router action that starts the SettingCustomer activity from the given Context and returns code
 * 0. The data map is not read.
 */
package com.obletec.action;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.settings.SettingCustomer;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

public final class CustomerServiceAction extends ActionHandler{

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> dataMap) {
        // No extras and no new-task flag are added, so the caller's Context should be an Activity.
        Intent intent = new Intent(context, SettingCustomer.class);
        context.startActivity(intent);
        ActionResult actionResult = new ActionResult.ActionResultBuilder()
            .setCode(0)
            .setMessage("launch setting customer")
            .setData(null)
            .setExtra("")
            .build();
        return actionResult;
    }

}
