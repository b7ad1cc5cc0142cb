package com.obletec.bplusc.plugin;

/**
 * The plug-in screens (FontManagement, TTSManagement, PluginInfo) take the action that the user
 * confirmed in their delete/uninstall dialog through this (1 = delete the package, 2 = uninstall).
 */
public interface PluginActionListener {

	void onActionSelected(int actionType);
}
