/*
 * Describes a speech voice plug-in of type ZIP_PLUG_IN, with its files in a subfolder of the
 * speech directory. It counts as in use when the stored voice type is 0, while Plugin0407 uses 1.
 * This means at most one of the two is in use at a time.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.config.storage.ResourcePaths;
import com.obletec.config.storage.ResourcePaths.PlugInType;
import com.obletec.utils.preferences.AppPreferences;
import com.renvilia.reader.ui.R;

public class Plugin0406 extends AbsPluginBuilder {

	@Override
	protected final String getPluginId() {
		return "0406";
	}
	
	@Override
	protected final String getPackageName() {
		return "";
	}

	@Override
	protected final String getPluginPath() {
		// Speech directory plus the voice folder, ending in a slash so file names can be appended.
		return ResourcePaths.ttsDir  + "male" + "/";
	}

	@Override
	protected final String getSize() {
		return "9.19M";
	}
	
	@Override
	protected final boolean isUsing() {
		// The voice type preference selects between this plug-in (0) and Plugin0407 (1).
		return AppPreferences.getTtsVoiceType() == 0;
	}
	
	@Override
	protected final int getIconRes() {
		return R.drawable.tts_male_icon;
	}
	@Override
	protected final int getNameRes() {
		return com.obletec.web.R.string.plug_in_name_0406_male;
	}

	@Override
	protected final PlugInType getType() {
		return PlugInType.ZIP_PLUG_IN;
	}
}
