/*
 * Relays an incoming-ring event to the LocalBookReader singleton under
 * action_localbookreader_onphonering and reports code 0 with a fixed message.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;
import com.obletec.reader.LocalBookReader;

import java.util.HashMap;

public final class LocalBookReaderPhoneRingAction extends ActionHandler {

	@Override
	public final boolean isAsync() {
		 return false;
	}

	@Override
	public final ActionResult execute(Context context, HashMap<String, String> parameter) {
		// A null instance skips onPhoneRing, and the returned result does not change.
		if(LocalBookReader.getInstance() != null){
			LocalBookReader.getInstance().onPhoneRing();
		}
		return new ActionResultBuilder().setCode(0).setMessage("LocalBookReader onPhoneRing").setData(null).setExtra("").build();
	}
}
