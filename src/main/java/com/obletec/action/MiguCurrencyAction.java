/*
 * Router action that has the login manager singleton open its default security page with the given
 * Context and returns code 0. The data map is not read.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

public final class MiguCurrencyAction extends ActionHandler{

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> dataMap) {
        MiguLoginManager miguLoginManager = MiguLoginManager.getInstance();
        // Only the Context is passed on; no data map values reach the page.
        miguLoginManager.openSecurityPageDefault(context);
        ActionResult actionResult = new ActionResult.ActionResultBuilder()
                .setCode(0)
                .setMessage("launch migu currency")
                .setData(null)
                .setExtra("")
                .build();
        return actionResult;
    }

}
