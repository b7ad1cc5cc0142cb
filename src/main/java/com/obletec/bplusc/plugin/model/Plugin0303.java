/*
 * Describes another font plug-in: id, the font name that is stored as the default font, a
 * subfolder of the font directory, size label, icon, name resource and FONT type. It is in use
 * only while that exact name is the stored default font.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.config.storage.ResourcePaths;
import com.obletec.config.storage.ResourcePaths.PlugInType;
import com.obletec.utils.preferences.AppPreferences;
import com.renvilia.reader.ui.R;

public class Plugin0303 extends AbsPluginBuilder {

	@Override
	protected final String getPluginId() {
		return "0303";
	}

	@Override
	protected final String getPackageName() {
		return "羚创优圆K Regular";
	}

	@Override
	protected final String getPluginPath() {
		// The trailing slash lets file names be appended to the returned path directly.
		return ResourcePaths.fontDir + "yuan0303/";
	}

	@Override
	protected final String getSize() {
		return "4.00M";
	}
	
	@Override
	protected final boolean isUsing() {
		// Calling equals on the stored value means a null preference would throw instead of
		// returning false.
		return AppPreferences.getDefaultFont().equals(getPackageName());
	}

	@Override
	protected final int getIconRes() {
		return R.drawable.font_yuanti_example;
	}

	@Override
	protected final int getNameRes() {
		return com.obletec.web.R.string.plug_in_name_0303_yuanti;
	}

	@Override
	protected final PlugInType getType() {
		return PlugInType.FONT;
	}
}
