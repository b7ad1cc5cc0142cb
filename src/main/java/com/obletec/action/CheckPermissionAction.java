/*
 * Reports whether the essential permissions are granted and returns the answer as the string
 * "true" or "false" in the result.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.uilib.permission.PermissionUtils;

import java.util.HashMap;

/**
 * 判断必要权限.
 */
public final class CheckPermissionAction  extends ActionHandler {

    @Override
    public boolean isQuickAction() {
        
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> params) {
        // The check runs against the LocalMainActivity singleton, not the passed context, so the
        // context argument plays no part.
        boolean isPermisionsGranted = PermissionUtils.hasEssentialPermissions(LocalMainActivity.getInstance());
        
        return new ActionResult.ActionResultBuilder().code(0).message("permission: " + isPermisionsGranted)
                .data(null).result(String.valueOf(isPermisionsGranted)).build();
    }

}
