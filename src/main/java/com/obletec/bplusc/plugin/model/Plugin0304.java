/*
 * Describes a further font plug-in: id, stored font name, its own subfolder of the font directory,
 * size label, icon, name resource and FONT type. Whether it is in use is decided by comparing
 * names, as in the other font plug-ins.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.config.storage.ResourcePaths;
import com.obletec.config.storage.ResourcePaths.PlugInType;
import com.obletec.utils.preferences.AppPreferences;
import com.renvilia.reader.ui.R;

public class Plugin0304 extends AbsPluginBuilder {

	@Override
	protected final String getPluginId() {
		return "0304";
	}

	@Override
	protected final String getPackageName() {
		return "汉仪旗黑-40K UltraLight";
	}

	@Override
	protected final String getPluginPath() {
		// The trailing slash lets file names be appended to this folder directly.
		return ResourcePaths.fontDir + "hei0304/";
	}

	@Override
	protected final String getSize() {
		return "6.25M";
	}
	
	/**
	 * The whole stored font name is compared, so only this exact font counts as this one.
	 */
	@Override
	protected final boolean isUsing() {
		String currFontName = AppPreferences.getDefaultFont();
		String packageName = getPackageName();
		// Calling equals on the constant name means a null stored font gives false rather than an
		// exception.
		return packageName.equals(currFontName);
	}

	@Override
	protected final int getIconRes() {
		return R.drawable.font_hei_example;
	}

	@Override
	protected final int getNameRes() {
		return com.obletec.web.R.string.plug_in_name_0304_hei;
	}

	@Override
	protected final PlugInType getType() {
		return PlugInType.FONT;
	}
}
