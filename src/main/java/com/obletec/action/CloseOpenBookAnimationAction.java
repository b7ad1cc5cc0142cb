/*
 * Asks the LocalMainActivity singleton to close its open-book animation; it is registered as
 * action_main_autoCloseOpenAnim and never reads the parameter map.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;

import java.util.HashMap;

public final class CloseOpenBookAnimationAction extends ActionHandler {

	@Override
	public final boolean isAsync() {
		 return false;
	}

	@Override
	public final ActionResult execute(Context context, HashMap<String, String> parameter) {
		// With no LocalMainActivity instance the call is skipped, and code 0 is still returned.
		if(LocalMainActivity.getInstance() != null){
			LocalMainActivity.getInstance().closeOpenBookAnimation();
		}
		return new ActionResultBuilder().setCode(0).setMessage("closing open book animation").setData(null).setExtra("").build();
	}
}
