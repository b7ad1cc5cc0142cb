/*
 * Router action that starts the PushMessageManager activity from the given Context and returns
 * code 0, ignoring the data map.
 */
package com.obletec.action;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.settings.PushMessageManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

public final class PushSettingAction extends ActionHandler{

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> dataMap) {
        // The Intent variable shares the activity's name. In PushMessageManager.class the name
        // still means the class, because a class literal accepts only a type.
        Intent PushMessageManager = new Intent();
        PushMessageManager.setClass(context, PushMessageManager.class);
        context.startActivity(PushMessageManager);
        ActionResult actionResult = new ActionResult.ActionResultBuilder()
            .setCode(0)
            .setMessage("launch push message manager page")
            .setData(null)
            .setExtra("")
            .build();
        return actionResult;
    }

}
