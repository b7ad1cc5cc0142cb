/*
 * Shows a network-error dialog for the status in showDisconnectDialogStatus unless
 * ErrorDialogManager.dismissDialogs returns true for this context. One execute forwards a
 * ResendListener taken from its extra object, and the other passes null.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;
import com.obletec.utils.ResendListener;

import java.util.HashMap;

/**
 * 显示网络中断对话框的action  
 */
public final class ShowDisconnectDialogAction extends ActionHandler {

    @Override
    public final ActionResult execute(Context ctx, HashMap<String, String> parameter, Object callback) {
        // A callback that is not a ResendListener throws ClassCastException; null is accepted and
        // passed on.
        ResendListener resendListener = (ResendListener) callback;
        String statusCode = parameter.get("showDisconnectDialogStatus");
        // Only a false return leads to a new ErrorDialogManager; when dismissDialogs returns true,
        // handleErrorStatus is not called, yet code 0 is still returned.
        if (!ErrorDialogManager.dismissDialogs(ctx)) {
            new ErrorDialogManager(ctx).handleErrorStatus(statusCode, resendListener);
        }
        return new ActionResultBuilder().setCode(0).setMessage("show disconnect dialog with callback").setData(null).setExtra("").build();
    }

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final ActionResult execute(Context ctx, HashMap<String, String> parameter) {
        // A missing key passes a null status to handleErrorStatus.
        String statusCode = parameter.get("showDisconnectDialogStatus");
        if (!ErrorDialogManager.dismissDialogs(ctx)) {
            new ErrorDialogManager(ctx).handleErrorStatus(statusCode, null);
        }
        return new ActionResultBuilder().setCode(0).setMessage("show disconnect dialog without callback").setData(null).setExtra("").build();
    }
}
