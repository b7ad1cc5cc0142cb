/*
 * Describes the second font plug-in in the same shape as Plugin0301: id, stored font name, its own
 * subfolder of the font directory, size label, icon, name resource and FONT type. It is in use
 * when the stored default font name equals getPackageName exactly.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.config.storage.ResourcePaths;
import com.obletec.config.storage.ResourcePaths.PlugInType;
import com.obletec.utils.preferences.AppPreferences;
import com.renvilia.reader.ui.R;

public class Plugin0302 extends AbsPluginBuilder {

	@Override
	protected final String getPluginId() {
		return "0302";
	}

	@Override
	protected final String getPackageName() {
		return "汉仪楷体K Regular";
	}

	@Override
	protected final String getPluginPath() {
		// Ending the path with a slash lets callers append file names without adding a separator.
		return ResourcePaths.fontDir + "kai0302/";
	}

	@Override
	protected final String getSize() {
		return "9.32M";
	}
	
	@Override
	protected final boolean isUsing() {
		// equals runs on the preference value, so that value must not be null.
		return AppPreferences.getDefaultFont().equals(getPackageName());
	}

	@Override
	protected final int getIconRes() {
		return R.drawable.font_kaiti_example;
	}

	@Override
	protected final int getNameRes() {
		return com.obletec.web.R.string.plug_in_name_0302_kaiti;
	}

	@Override
	protected final PlugInType getType() {
		return PlugInType.FONT;
	}
}
