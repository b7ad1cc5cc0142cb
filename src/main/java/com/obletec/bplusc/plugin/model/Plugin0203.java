/*
 * Fixed settings for plugin "0203", a zip plugin with a PDF icon, a size label and a name
 * resource.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.config.plugin.PluginConfig;
import com.renvilia.reader.ui.R;

/**
 * PDF plugin entry: unpacked under the app's data directory, and in use once installed.
 */
public class Plugin0203
  extends AbsPluginBuilder
{
  @Override
  protected final String getPluginId()
  {
    return "0203";
  }

  @Override
  protected final String getPackageName()
  {
    // This returns null for the package name, while the voice plugins return an empty string.
    return null;
  }

  @Override
  protected final String getPluginPath()
  {
    // This is an absolute, fixed path and is not built from PluginConfig.PLUGIN_UNZIP_PATH as the
    // voice plugins' paths are.
    return "/data/data/com.renvilia.reader.ui/Plugins/pdf/";
  }

  @Override
  protected final String getSize()
  {
    // The size is a text label for display, not a number of bytes.
    return "2.84M";
  }

  @Override
  protected final int getIconRes()
  {
    return R.drawable.setting_plugin_icon_pdf;
  }

  protected final int getDisabledIconRes()
  {
    return R.drawable.setting_plugin_icon_pdf_d;
  }

  @Override
  protected final int getNameRes()
  {
    return R.string.plug_in_name_pdf;
  }

  @Override
  protected final com.obletec.config.storage.ResourcePaths.PlugInType getType()
  {
    return PluginConfig.PluginType.ZIP_PLUG_IN;
  }

  @Override
  protected final boolean isUsing()
  {
    // Always true; no setting is checked.
    return true;
  }
}
