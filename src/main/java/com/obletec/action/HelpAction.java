/*
 * Router action that starts HelpMainPage from the given Context, ignores the data map and returns
 * code 0 with a fixed message.
 */
package com.obletec.action;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.help.HelpMainPage;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

public final class HelpAction extends ActionHandler{

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> dataMap) {
        // Plain explicit intent with no extras or flags, so the Context should be an Activity.
        Intent intent=new Intent(context,HelpMainPage.class);
        context.startActivity(intent);
        ActionResult actionResult = new ActionResult.ActionResultBuilder()
            .setCode(0)
            .setMessage("launch local help main")
            .setData(null)
            .setExtra("")
            .build();
        return actionResult;
    }


}
