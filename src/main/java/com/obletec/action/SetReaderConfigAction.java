/*
 * Loads the fonts in the ResourcePaths font directory into LocalFontManager. The params and
 * context are ignored, and the method returns null instead of an ActionResult, so callers get no
 * result object.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.config.storage.ResourcePaths;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.reader.font.LocalFontManager;

import java.util.HashMap;

/**
 * 阅读器设置的Action
 */

public final class SetReaderConfigAction extends ActionHandler {
    @Override
	public boolean isQuickAction() {
    	return false;
	}

	@Override
	public ActionResult execute(Context context, HashMap<String, String> params) {
		
		LocalFontManager.getInstance().loadFontDirectory(ResourcePaths.fontDir);

		return null;
	}
}
