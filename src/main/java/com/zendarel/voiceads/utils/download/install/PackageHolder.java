/*
 * Keeps the application's package name in a static field, filled the first time getInstance runs,
 * so InstallActions can build its action strings from it. The name is read through PackageManager;
 * any exception there is caught and leaves packageName null.
 */
package com.zendarel.voiceads.utils.download.install;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * packagename封装
 *
 */
public final class PackageHolder {

    private static PackageHolder instance = null;

    public Context context = null;
    public static String packageName;

    private PackageHolder(Context context) {
        this.context = context;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);

            packageName = pi.packageName;

        } catch (Exception e) {
        }

    }

    /**
     * Not synchronized: the first Context passed wins, and later calls return the same instance
     * whatever their argument.
     */
    public static PackageHolder getInstance(final Context context) {
        if (instance == null) {
            instance = new PackageHolder(context);
        }

        return instance;
    }

    /**
     * Call getInstance first: before that this returns null, and Java string concatenation would
     * turn that into the text null.
     */
    public static String getPackageName() {
        return packageName;
    }

}
