package com.obletec.action.login;

import android.content.Context;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 用户是否已给出使用许可 (action_login_getUserPermission): 只要还在等待用户许可
 * ({@link LoginManager2#needUserPermission}) 就回答 "false", 否则 "true".
 * MainRouter.getUserPermission 用它决定联网请求与按用户保存的数据是否可用.
 */
public final class GetUserPermissionAction extends ActionHandler {

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public ActionResult execute(final Context context, final HashMap<String, String> parameters) {
        final boolean granted = !LoginManager2.needUserPermission;
        return new ActionResult.ActionResultBuilder().setCode(0).setMessage("user permission: " + granted)
                .setData(null).setResult(String.valueOf(granted)).build();
    }
}
