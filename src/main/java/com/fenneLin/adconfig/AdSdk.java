/*
 * Holds process-wide SDK state in static fields. init stores the application context and fills
 * userAgent and version, and the other classes read that context back through
 * getApplicationContext. init must run before getApplicationContext or getSharedPreferences can
 * return anything but null.
 */
package com.fenneLin.adconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.WebView;

import com.fenneLin.ad2.StringUtils2;

public class AdSdk {
    private static Context appContext = null;
    public static boolean initialized = false;
    public static String userAgent, version;
    public static Context getApplicationContext()
    {
        return appContext;
    }
    public static SharedPreferences getSharedPreferences()
    {
        if (appContext == null)
            return null;
        return appContext.getSharedPreferences("ibkad_config", Context.MODE_PRIVATE);
    }
    public static void init(Context context) {
        // Stores the application context rather than the caller's, so a passed Activity is not
        // kept alive by the static field.
        appContext = context.getApplicationContext();
        // Only blank values are filled, so a userAgent or version set before init, or by an
        // earlier init call, is kept.
        if (StringUtils2.isBlank(userAgent)) {
            userAgent =  new WebView(appContext).getSettings().getUserAgentString();
            if (StringUtils2.isBlank(userAgent)) {
                userAgent = "Mozilla/5.0 (Linux; Android 4.4.4; Nexus 4 Build/KTU84P) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36";
            }
        }
        if (StringUtils2.isBlank(version)) {
            try {
                PackageManager pm = appContext.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                version = packageInfo.versionName;
            }
            catch (PackageManager.NameNotFoundException e) {
                version = "4.3";
            }
        }

        Log.i("xxxxxxxxxxxxxxx","Ym sdk current version is v2.0");
    }
}
