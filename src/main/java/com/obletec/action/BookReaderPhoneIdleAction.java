/*
 * Relays a phone-idle event to the BookReader singleton under action_bookreader_onphoneidle and
 * reports code 0 with a fixed message.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;
import com.obletec.reader.BookReader;

import java.util.HashMap;

public final class BookReaderPhoneIdleAction extends ActionHandler {

	@Override
	public final boolean isAsync() {
		 return false;
	}

	@Override
	public final ActionResult execute(Context context, HashMap<String, String> parameter) {
		// A null instance means onPhoneIdle is not called, and the result is the same either way.
		if(BookReader.getInstance() != null){
			BookReader.getInstance().onPhoneIdle();
		}
		return new ActionResultBuilder().setCode(0).setMessage("BookReader onPhoneIdle").setData(null).setExtra("").build();
	}
}
