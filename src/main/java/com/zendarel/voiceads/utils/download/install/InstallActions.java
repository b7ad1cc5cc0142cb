package com.zendarel.voiceads.utils.download.install;

/**
 * 
 * install intent定义
 *
 */
public final class InstallActions {

    /**
     * 安装开始广播action
     */
    public static final String installStartAction = PackageHolder
            .getPackageName() + ".action.install_start";

    /**
     * 安装完成广播action
     */
    public static final String installCompleteAction = PackageHolder
            .getPackageName() + ".install_complete";

}
