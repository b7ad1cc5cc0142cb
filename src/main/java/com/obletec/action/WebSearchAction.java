/*
 * Router action that opens WebSearchActivity with channel "0", applies a slide-in transition and
 * returns code 0.
 */
package com.obletec.action;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.websearch.WebSearchActivity;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.uilib.activity.CMActivity;
import com.renvilia.reader.ui.R;

import java.util.HashMap;

public final class WebSearchAction extends ActionHandler{

	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
    public ActionResult execute(Context context, HashMap<String, String> dataMap) {
        Intent intent = new Intent(context, WebSearchActivity.class);
        intent.putExtra("channel", "0");
        context.startActivity(intent);
        ((CMActivity) context).overridePendingTransition(R.anim.websearch_in_from_right, R.anim.websearch_out_to_left);
        ActionResult actionResult = new ActionResult.ActionResultBuilder()
            .setCode(0)
            .setMessage("launch web search activity")
            .setData(null)
            .setExtra("")
            .build();
        return actionResult;
    }

}
