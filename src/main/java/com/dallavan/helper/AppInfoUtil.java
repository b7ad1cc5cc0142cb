/*
 * Static lookups used by the share checks: the running process's name, an app's label, the target
 * package's version code, and whether a package is installed. When a package is not found, the
 * label and version methods return fallback values (null label, version 0) instead of throwing, so
 * callers must handle those values.
 */
package com.dallavan.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public final class AppInfoUtil {

	/**
	 * 获取当前进程pid的进程名
	 */
	public static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		String processName = "";
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns the first entry whose pid matches this process; if no entry matches, the empty
		// string is returned.
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				processName = process.processName;
				return processName;
			}
		}
		return processName;
	}

	/**
	 * get the app label by packageName
	 */
	public static String getAppLabel(Context context, String packageName) {
		// Stays null when the package is not found, so callers get null rather than an exception.
		String label = null;
		PackageManager pManager = context.getPackageManager();
		try {
			ApplicationInfo appInfo = pManager.getApplicationInfo(
					packageName, PackageManager.GET_META_DATA);
			label = pManager.getApplicationLabel(appInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return label;
	}
	
	public static int getVersionCode(Context context) {
		// Stays 0 when the package is absent, and 0 is below MIN_VERSION_CODE, so the version
		// check rejects it.
		int verCode = 0;
		PackageManager pManager = context.getPackageManager();
		try {
		// Always queries the fixed target package, whatever context is passed.
		PackageInfo pInfo=pManager.getPackageInfo("com.chinasofti.rcs", 0);
		verCode=pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return verCode;
	}
	
	public static boolean isPackageInstalled(Context context,String packageName) {
	    // Scans every installed package and matches the name exactly and case-sensitively.
	    List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
	    if(pinfo != null){
	        for(int i = 0; i < pinfo.size();i++){
	            if(pinfo.get(i).packageName.equals(packageName))
	                return true;
	        }
	    }
	    return false;
	}
}
