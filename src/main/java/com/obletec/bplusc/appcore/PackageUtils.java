/*
 * Static helpers that query installed packages through the PackageManager, read the default
 * display's height, and clear a context reference held by a system class found through reflection.
 * Both package checks follow the same steps: reject a null context or empty name, fetch the
 * installed list with flags 0, and return false if the list can't be obtained. Every helper is
 * static, so the lazily created instance carries no state.
 */
package com.obletec.bplusc.appcore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Field;
import java.util.List;

@NBSInstrumented
public final class PackageUtils {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static PackageUtils instance = null;
	
	public static PackageUtils getInstance(){
		if(instance==null){
			instance = new PackageUtils();
		}
		return instance;
	}
	
	private PackageUtils(){
		
	}

	/**
     * Checks for the existence of a package whose name contains the requested string.
     */
    public static boolean hasPackageContaining(Context context, String packageName) {
        // A null context or a null or empty search string returns false before the PackageManager
        // is touched.
        if ((context == null) || TextUtils.isEmpty(packageName)) {
            return false;
        }
        
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }

        List<PackageInfo> apks = null;
        try {
        	// Flags 0 still return packageName and versionCode, which is all both checks read. Any
        	// exception is printed and leaves apks null, so a failed query reads as "not
        	// installed".
        	apks = pm.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (apks == null) {
            return false;
        }

        for (int i = 0; i < apks.size(); i++) {
        	String pn = apks.get(i).packageName;
            if (!TextUtils.isEmpty(pn)) {
                // This is a substring match, so searching "foo" matches both "com.foo.app" and
                // "com.foobar". The first hit returns true.
                if (pn.contains(packageName)) {
                	return true;
                }
            }
        }
        
        return false;
    }
	    
    /*
     * Chekcs whether a specified package is installed with minimum version. 
     */
	public static  boolean isPackageVersionAtLeast(Context context, String packageName, int version) {
        if ((context == null) || TextUtils.isEmpty(packageName)) {
            return false;
        }
        
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }

        List<PackageInfo> apks = null;
        try {
        	apks = pm.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (apks == null) {
            return false;
        }

        for (int i = 0; i < apks.size(); i++) {
        	String pn = apks.get(i).packageName;
            // The name must match exactly, ignoring case, and any matching entry with versionCode
            // >= version is enough. For example, an installed versionCode of 120 passes a required
            // version of 100 but fails 130.
            if (pn.equalsIgnoreCase(packageName)) {
            	if(apks.get(i).versionCode >= version){
            		return true;
            	}
            }
        }
        
        return false;
    }

    /**
     * The context must be non-null and provide a WindowManager. The result is the default
     * display's height in pixels.
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static void clearGestureBoostContext(Context context) {
        try {
            // 类“android.gestureboost.GestureBoostManager”
            Class gestureBoostManagerClass;
            // On a device without this class, ClassNotFoundException is caught below and the
            // method returns quietly.
            gestureBoostManagerClass = Class.forName("android.gestureboost.GestureBoostManager");
            // 单例变量“sGestureBoostManager”
            Field managerInstanceField = gestureBoostManagerClass.getDeclaredField("sGestureBoostManager");
            managerInstanceField.setAccessible(true);
            Object gestureBoostManagerInstance = managerInstanceField.get(gestureBoostManagerClass);
            // 变量“mContext”
            Field contextField = gestureBoostManagerClass.getDeclaredField("mContext");
            contextField.setAccessible(true);

            // 如果内部保存的引用是传入的context，则置为空
            if (contextField.get(gestureBoostManagerInstance) == context) {
                contextField.set(gestureBoostManagerInstance, null);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
