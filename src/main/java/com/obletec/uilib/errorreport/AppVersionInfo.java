/*
 * Formats the app's own package version as versionName followed by versionCode in parentheses,
 * read through the context's package manager.
 */
package com.obletec.uilib.errorreport;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class AppVersionInfo {
    private final Context context;

    public AppVersionInfo(Context context) {
        this.context = context;
    }

    public final String getVersionInfo() {
	String str = "";
	try {
	    PackageInfo pkgInfo = this.context.getPackageManager().getPackageInfo(
		    this.context.getPackageName(), 0);
	    StringBuilder sb = new StringBuilder();
	    sb.append(pkgInfo.versionName).append(" (").append(
		    pkgInfo.versionCode).append(")");
	    str = sb.toString();
	} catch (Exception e) {
	    // ignore
	}
	return str;
    }
}
