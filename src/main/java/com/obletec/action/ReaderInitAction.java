/*
 * Initializes BookReader with the caller's context and returns null instead of an ActionResult, so
 * callers receive no result object from this action.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.reader.BookReader;

import java.util.HashMap;

/**
 * 处理阅读器的初始化.
 */
public final class ReaderInitAction extends ActionHandler {
	
    @Override
	public boolean isQuickAction() {
    	return false;
	}

	@Override
	public ActionResult execute(Context context, HashMap<String, String> params) {
		BookReader.init(context);

		return null;
	}
}
