/*
 * Opens CommonWebPage for the URL in param_bookshelf_startCommonWebPage_url, with
 * TOP_TITLE_ID_BOOKSTORE as its right_icon extra, and reports code 0.
 */
package com.obletec.action;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;

import java.util.HashMap;

public final class StartCommonWebPageAction extends ActionHandler {

	@Override
	public final boolean isAsync() {
		return false;
	}

	@Override
	public final ActionResult execute(Context context, HashMap<String, String> parameter) {
		// parameter must be non-null; a missing key puts a null URL extra on the intent.
		String finalUrl = parameter.get("param_bookshelf_startCommonWebPage_url");
		Intent intent = new Intent(context, CommonWebPage.class);
		intent.putExtra("URL", finalUrl);
		intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
		context.startActivity(intent);
		
		return new ActionResultBuilder().setCode(0).setMessage("StartCommonWebpageActoin success").setData(null).setExtra("").build();
	}
}
