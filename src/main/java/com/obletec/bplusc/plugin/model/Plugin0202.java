/*
 * Describes the video plugin by filling each hook of AbsPluginBuilder with a constant. The id is
 * "0202", the path is a fixed directory under the app's data folder, and there is no package name.
 * The type is a ZIP plugin, the size is the display string "5.35M", and the class supplies normal
 * and disabled icons, a name string and an isUsing flag that is always true.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.config.plugin.PluginConfig;
import com.renvilia.reader.ui.R;

/**
 * 视频播放插件
 */
public class Plugin0202 extends AbsPluginBuilder{

    @Override
    protected final String getPluginId() {
        return "0202";
    }

    @Override
    protected final String getPackageName() {
        return null;
    }

    @Override
    protected final String getPluginPath() {
        return "/data/data/com.renvilia.reader.ui/Plugins/video/";
    }

    @Override
    protected final String getSize() {
        return "5.35M";
    }

    @Override
    protected final int getIconRes() {
        return R.drawable.setting_plugin_icon_video;
    }

    protected final int getIconDisabledResId() {
        return R.drawable.setting_plugin_icon_video_d;
    }

    @Override
    protected final int getNameRes() {
        return com.obletec.web.R.string.plug_in_name_video;
    }

    @Override
    protected final com.obletec.config.storage.ResourcePaths.PlugInType getType() {
        return PluginConfig.PluginType.ZIP_PLUG_IN;
    }

    @Override
    protected final boolean isUsing() {
        return true;
    }

}
