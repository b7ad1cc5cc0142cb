/*
 * Font plug-in builder whose id, resources, size, folder and font name are fixed at construction,
 * as FontPluginFactory does for ids 0305 to 0310. Its type is FONT on every call. It counts as in
 * use when the default font preference equals packageName, which buildPluginInfo also copies into
 * fontName.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.config.storage.ResourcePaths;
import com.obletec.utils.preferences.AppPreferences;

public class FontPlugin extends AbsPluginBuilder {

	public String pluginId;
	public int iconRes;
	public int nameRes;
	public String size;
	public String path;
	public String packageName;

	/**
	 * The parameter order puts nameRes before iconRes.
	 */
	public FontPlugin(String pluginId, int nameRes, int iconRes, String size, String path, String packageName) {
		super();
		this.pluginId = pluginId;
		this.iconRes = iconRes;
		this.nameRes = nameRes;
		this.path = path;
		this.size = size;
		this.packageName = packageName;
	}

	@Override
	protected final String getPluginId() {
		return pluginId;
	}

	@Override
	protected final String getPackageName() {
		return packageName;
	}

	@Override
	protected final String getPluginPath() {
		return path;
	}

	@Override
	protected final String getSize() {
		return size;
	}

	@Override
	protected final int getIconRes() {
		return iconRes;
	}

	@Override
	protected final int getNameRes() {
		return nameRes;
	}

	@Override
	protected final boolean isUsing() {
		return AppPreferences.getDefaultFont().equals(packageName);
	}

	@Override
	protected final ResourcePaths.PlugInType getType() {
		return ResourcePaths.PlugInType.FONT;
	}
}
