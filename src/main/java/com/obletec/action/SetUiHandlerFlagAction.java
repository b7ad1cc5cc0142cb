package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;

import java.util.HashMap;

public final class SetUiHandlerFlagAction extends ActionHandler {

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final ActionResult execute(Context context, HashMap<String, String> parameter) {
        String flagStr = parameter.get("uiHandlerFlag");
        boolean flag = true;
        try {
            // Boolean.parseBoolean never throws. It returns true only for "true" in any letter
            // case, so any other value sets false; a missing value keeps the default.
            flag = flagStr == null || Boolean.parseBoolean(flagStr);
        } catch (Exception e) {
            // do nothing
        }
        AbsPresenter.setDelayRequests(flag);
        return new ActionResultBuilder().setCode(0).
                setMessage("set user ui handler flag to " + flag).setData(null).setExtra("").build();
    }
}
