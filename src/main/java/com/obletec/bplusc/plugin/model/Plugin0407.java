/*
 * Describes the other speech voice plug-in of type ZIP_PLUG_IN, with files in its own subfolder of
 * the speech directory. It counts as in use when the stored voice type is 1, while Plugin0406
 * covers 0.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.config.storage.ResourcePaths;
import com.obletec.config.storage.ResourcePaths.PlugInType;
import com.obletec.utils.preferences.AppPreferences;
import com.renvilia.reader.ui.R;

public class Plugin0407 extends AbsPluginBuilder {

	@Override
	protected final String getPluginId() {
		return "0407";
	}

	@Override
	protected final String getPackageName() {
		return "";
	}

	@Override
	protected final String getPluginPath() {
		// Speech directory plus the voice folder, ending in a slash so file names can be appended.
		return ResourcePaths.ttsDir + "female" + "/";
	}

	@Override
	protected final String getSize() {
		return "8.81M";
	}
	
	@Override
	protected final boolean isUsing() {
		// A stored voice type of 1 selects this plug-in. Any other value leaves it unused.
		return AppPreferences.getTtsVoiceType() == 1;
	}
	
	@Override
	protected final int getIconRes() {
		return R.drawable.tts_female_icon;
	}
	
	@Override
	protected final int getNameRes() {
		return com.obletec.web.R.string.plug_in_name_0407_female;
	}
	
	@Override
	protected final PlugInType getType() {
		return PlugInType.ZIP_PLUG_IN;
	}

}
