package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginConfig;
import com.renvilia.reader.ui.R;

/**
 * PDF plugin entry: downloadable, installed under the app's data directory, and always selected.
 */
public class Plugin0203
  extends AbsPluginBuilder
{
  @Override
  protected final String getId()
  {
    return "0203";
  }

  @Override
  protected final String getUrl()
  {
    // Gives null here, not the empty string the TTS plugins return.
    return null;
  }

  @Override
  protected final String getInstallPath()
  {
    return "/data/data/com.renvilia.reader.ui/Plugins/pdf/";
  }

  @Override
  protected final String getSize()
  {
    return "2.84M";
  }

  @Override
  protected final int getIconRes()
  {
    return R.drawable.setting_plugin_icon_pdf;
  }

  @Override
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
  protected final int getType()
  {
    return PluginConfig.PluginType.DOWNLOADABLE;
  }

  @Override
  protected final boolean isSelected()
  {
    return true;
  }
}
