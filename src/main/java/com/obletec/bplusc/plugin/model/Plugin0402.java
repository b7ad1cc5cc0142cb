/*
 * Fixed settings for plugin "0402", the female TTS voice, shipped as a zip and unpacked under the
 * "female/" folder of the plugin unzip path; it is in use only while the stored voice type selects
 * it.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.config.plugin.PluginConfig;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.renvilia.reader.ui.R;

public class Plugin0402 extends AbsPluginBuilder
{
  @Override
  protected final String getPluginId()
  {
    return "0402";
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
    return PluginConfig.PLUGIN_UNZIP_PATH + "female/";
  }

  @Override
  protected final String getSize()
  {
    // The size is a text label for display, not a number of bytes.
    return "4.22M";
  }

  @Override
  protected final int getIconRes()
  {
    return R.drawable.tts_female_icon;
  }

  @Override
  protected final int getNameRes()
  {
    return R.string.plug_in_name_0402_female;
  }

  @Override
  protected final com.obletec.config.storage.ResourcePaths.PlugInType getType()
  {
    return PluginConfig.PluginType.ZIP_PLUG_IN;
  }

  @Override
  protected final boolean isUsing()
  {
    // In use only while the stored TTS voice type is 1; Plugin0401 covers type 0.
    return ReaderPreferences.getTtsVoiceType() == 1;
  }
}
