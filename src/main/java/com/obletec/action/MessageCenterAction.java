/*
 * Router action that opens MessageCenterActivity for a result and passes three unread counts from
 * a Bundle. Only the three-argument execute does this; the two-argument form returns null and
 * starts nothing.
 */
package com.obletec.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.message.ui.MessageCenterActivity;

import java.util.HashMap;

public final class MessageCenterAction extends ActionHandler{

	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public ActionResult execute(Context context,
			HashMap<String, String> dataMap) {
		return null;
	}

	@Override
	public ActionResult execute(Context context,
			HashMap<String, String> dataMap, Object listener) {
		Bundle bundle = null;
		if (listener != null) {
			bundle = (Bundle) listener;
		}
		Intent intent = new Intent(context, MessageCenterActivity.class);
		
		if (bundle != null){
			// Each count defaults to 0 when its key is absent. With no Bundle, the extras are left
			// out entirely.
			intent.putExtra("noReadTotalCount0", bundle.getInt("noReadTotalCount0", 0));
			intent.putExtra("noReadTotalCount1", bundle.getInt("noReadTotalCount1", 0));
			intent.putExtra("noReadTotalCount2", bundle.getInt("noReadTotalCount2", 0));
		}
		
		((Activity) context).startActivityForResult(intent, 194);
        ActionResult actionResult = new ActionResult.ActionResultBuilder()
            .setCode(0)
            .setMessage("launch message center")
            .setData(null)
            .setExtra("")
            .build();
        return actionResult;
	}

}
