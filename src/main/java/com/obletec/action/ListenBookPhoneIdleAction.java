/*
 * On phone idle, resumes the listen-book PlayerService singleton if one exists, under
 * action_listenbook_onphoneidle; it pairs with ListenBookPhoneRingAction, which pauses it.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.reader.listeningbook.PlayerService;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;

import java.util.HashMap;

public final class ListenBookPhoneIdleAction extends ActionHandler {

	@Override
	public final boolean isAsync() {
		 return false;
	}

	@Override
	public final ActionResult execute(Context context, HashMap<String, String> parameter){
		// With no instance nothing is resumed, yet code 0 is still returned.
		if( PlayerService.getInstance() != null){
			PlayerService.getInstance().resume();
		}
		return new ActionResultBuilder().setCode(0).setMessage("ListenBook onPhoneIdle").setData(null).setExtra("").build();
	}
}
