/*
 * Fixed settings for plugin "0401", the male TTS voice, shipped as a zip and unpacked under the
 * "male/" folder of the plugin unzip path; it is in use only while the stored voice type selects
 * it.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.config.plugin.PluginConfig;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.renvilia.reader.ui.R;

public class Plugin0401
  extends AbsPluginBuilder
{
  @Override
  protected final String getPluginId()
  {
    return "0401";
  }

  @Override
  protected final String getPackageName()
  {
    // The empty package name shows the plugin is not an installable package.
    return "";
  }

  @Override
  protected final String getPluginPath()
  {
    // The path always ends in a slash, so a file name can be added straight after it.
    return PluginConfig.PLUGIN_UNZIP_PATH + "male/";
  }

  @Override
  protected final String getSize()
  {
    // The size is a text label for display, not a number of bytes.
    return "3.36M";
  }

  @Override
  protected final int getIconRes()
  {
    return R.drawable.tts_male_icon;
  }

  @Override
  protected final int getNameRes()
  {
    return R.string.plug_in_name_0401_male;
  }

  @Override
  protected final com.obletec.config.storage.ResourcePaths.PlugInType getType()
  {
    return PluginConfig.PluginType.ZIP_PLUG_IN;
  }

  @Override
  protected final boolean isUsing()
  {
    // In use only while the stored TTS voice type is 0; Plugin0402 covers type 1.
    return ReaderPreferences.getTtsVoiceType() == 0;
  }
}
