/*
 * Router action that launches nothing. It only reports whether LocalMainActivity.getInstance()
 * currently returns non-null.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

public final class LocalMainExistsAction extends ActionHandler{

	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public ActionResult execute(Context context, HashMap<String, String> dataMap) {
	    ActionResult actionResult = null;
	    boolean isExists = LocalMainActivity.getInstance() != null;
	    // The answer is given twice: in the message, and as "true" or "false" in the extra for
	    // callers to parse. The code stays 0 either way.
	    actionResult = new ActionResult.ActionResultBuilder()
	                .setCode(0)
	                .setMessage("LocalMainActivity exists: " + isExists)
	                .setData(null)
	                .setExtra(String.valueOf(isExists))
	                .build();
        return actionResult;
    }

}
