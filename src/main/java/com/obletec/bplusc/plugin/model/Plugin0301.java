/*
 * Describes one font plug-in to AbsPluginBuilder: a fixed id, the stored font name, a folder under
 * the shared font directory, a size label, an icon, a name resource and the FONT type. The plug-in
 * counts as in use when the stored default font name equals getPackageName.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.config.storage.ResourcePaths;
import com.obletec.config.storage.ResourcePaths.PlugInType;
import com.obletec.utils.preferences.AppPreferences;
import com.renvilia.reader.ui.R;

public class Plugin0301 extends AbsPluginBuilder {

	@Override
	protected final String getPluginId() {
		return "0301";
	}

	@Override
	protected final String getPackageName() {
		return "汉仪书宋二K Regular";
	}

	@Override
	protected final String getPluginPath() {
		// The subfolder ends with a slash, so file names can be appended to this path directly.
		return ResourcePaths.fontDir + "song0301/";
	}

	@Override
	protected final String getSize() {
		return "6.69M";
	}
	
	@Override
	protected final boolean isUsing() {
		// equals is called on the stored value, so a null default font would throw here.
		return AppPreferences.getDefaultFont().equals(getPackageName());
	}

	@Override
	protected final int getIconRes() {
		return R.drawable.font_fangsong_example;
	}

	@Override
	protected final int getNameRes() {
		return com.obletec.web.R.string.plug_in_name_0301_song;
	}

	@Override
	protected final PlugInType getType() {
		return PlugInType.FONT;
	}
}
