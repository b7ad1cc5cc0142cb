package com.obletec.bplusc.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether a payment or share app (Alipay, QQ, Weibo) is installed on the device.
 */
public class AlipayInstallChecker {

    protected AlipayInstallChecker() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }
}
