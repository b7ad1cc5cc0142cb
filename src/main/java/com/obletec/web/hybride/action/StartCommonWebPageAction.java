/*
 * Action handler that reports itself as not enabled and returns a null ActionResult for any
 * context and parameter map.
 */
package com.obletec.web.hybride.action;

import android.content.Context;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

public class StartCommonWebPageAction extends ActionHandler {

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final ActionResult handle(Context context, HashMap<String, String> params) {
        return null;
    }
}
