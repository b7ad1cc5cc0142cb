/*
 * Describes the Office plugin as constants for AbsPluginBuilder's hooks: id "0204" and an APK
 * plugin type identified by the package name com.renvilia.reader.office, with a null path. This is
 * the reverse of the ZIP video plugin, which has a path and no package. Its size is the display
 * string "7.23M", and it also supplies icons, a name resource and an isUsing flag that is always
 * true.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.config.plugin.PluginConfig;
import com.renvilia.reader.ui.R;

/**
 * Office插件
 * @ClassName: Plugin0204
 */
public class Plugin0204 extends AbsPluginBuilder{

    @Override
    protected final String getPluginId() {
        return "0204";
    }

    @Override
    protected final String getPackageName() {
        return "com.renvilia.reader.office";
    }

    @Override
    protected final String getPluginPath() {
        return null;
    }

    @Override
    protected final String getSize() {
        return "7.23M";
    }

    @Override
    protected final int getIconRes() {
        return R.drawable.setting_plugin_icon_office;
    }

    protected final int getIconDisabledResId() {
        return R.drawable.setting_plugin_icon_office_d;
    }

    @Override
    protected final int getNameRes() {
        return com.obletec.web.R.string.plug_in_name_office;
    }

    @Override
    protected final com.obletec.config.storage.ResourcePaths.PlugInType getType() {
        return PluginConfig.PluginType.APK_PLUG_IN;
    }

    @Override
    protected final boolean isUsing() {
        return true;
    }

}
