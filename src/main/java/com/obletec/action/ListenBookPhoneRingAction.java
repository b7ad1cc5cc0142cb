/*
 * On an incoming ring, pauses the listen-book PlayerService singleton if one exists, under
 * action_listenbook_onphonering; ListenBookPhoneIdleAction resumes it on the idle event.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.reader.listeningbook.PlayerService;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;

import java.util.HashMap;

public final class ListenBookPhoneRingAction extends ActionHandler {

	@Override
	public final boolean isAsync() {
		return false;
	}

	@Override
	public final ActionResult execute(Context context, HashMap<String, String> parameter) {
		// Skipped when getInstance returns null; the result is still code 0.
		if(PlayerService.getInstance() != null){
			PlayerService.getInstance().pause();
		}
		return new ActionResultBuilder().setCode(0).setMessage("ListenBook onPhoneRing").setData(null).setExtra("").build();
	}
}
