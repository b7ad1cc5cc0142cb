/*
 * Stops MainService with an explicit intent and reports code 0; the parameter map is not used.
 */
package com.obletec.action;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;

import java.util.HashMap;

public final class StopMainServiceAction extends ActionHandler {

	@Override
	public final boolean isAsync() {
		 return false;
	}

	@Override
	public final ActionResult execute(Context context, HashMap<String, String> parameter) {

        Intent intent = new Intent(context, MainService.class);
        // The boolean from stopService, which tells whether a running service was stopped, is
        // dropped, so the result is the same when the service was not running.
        context.stopService(intent);
		return new ActionResultBuilder().setCode(0).setMessage("stop main service").setData(null).setExtra("").build();
	}
}
