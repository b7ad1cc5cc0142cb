/*
 * Opens the screen where this app's permissions can be changed, choosing a vendor-specific screen
 * by the device's system type and falling back to the standard application details page.
 * getDeviceSystem classifies the device from the manufacturer, keys in build.prop and a reflective
 * check. gotoPermissionSettingActivity then takes the SYS_MIUI or SYS_FLYME route, or the details
 * page for SYS_EMUI and unknown systems. Each launch first checks that some activity resolves the
 * intent, then starts it with FLAG_ACTIVITY_NEW_TASK and an enter animation. Two more helpers open
 * the write-settings and overlay screens when those are not yet granted.
 */
package com.obletec.bplusc.util.dynPermissionMisc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.renvilia.reader.ui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class PermissionActivityUtils
{
    private static final String TAG = "MiuiPermissionUtils";

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";

    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";

    private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";

    public static final String SYS_MIUI = "sys_miui";

    public static final String SYS_EMUI = "sys_emui";

    public static final String SYS_FLYME = "sys_flyme";

    private static final String MIUI_SETTING_PACKAGE_NAME = "com.miui.securitycenter";

    private static final String MEIZU_SETTING_CLASS_NAME = "com.meizu.safe.security.SHOW_APPSEC";

    private static final String MIUI_SETTING_V5_CLASS_NAME = "com.miui.securitycenter.permission.AppPermissionsEditor";

    private static final String MIUI_SETTING_CLASS_NAME = "com.miui.permcenter.permissions.AppPermissionsEditorActivity";

    private static final String ROM_MIUI_PROPERTY = "ro.miui.ui.version.name";
    
    private static final String ROM_MIUI_V5 = "V5";

    /**
     * 打开系统权限设置页面(系统适配)
     * 
     * @param context
     */
    public static void gotoPermissionSettingActivity(Context context)
    {
        // Only activities are accepted, because every route ends in overridePendingTransition on
        // the activity.
        if (context == null || !(context instanceof Activity))
        {
            return;
        }
        String systemVersion = getDeviceSystem();
        if (SYS_MIUI.equals(systemVersion))
        {
            gotoMiuiPermissionSettingActivity(context);
        }
        else if (SYS_FLYME.equals(systemVersion))
        {
            gotoMeizuPermissionActivity(context);
        }
        else
        {
            gotoAppDetailSettingActivity(context);
        }
    }

    /**
     * 打开应用详细设置界面
     * 
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void gotoAppDetailSettingActivity(Context context)
    {
        // This public entry does not itself require an Activity, but the overload it calls returns
        // without opening anything unless context is one.
        if (context == null)
        {
            return;
        }
        String packageName = null;
        try
        {
            packageName = context.getPackageName();
        }
        catch (Exception e)
        {
            return;
        }
        gotoAppDetailSettingActivity(context, packageName);
    }

    /**
     * 打开[应用权限]设置界面(仅[MIUI]适用)
     * 
     * @param context
     */
    private static void gotoMiuiPermissionSettingActivity(Context context)
    {
        // An activity that is already finishing is skipped, so no settings screen is started from
        // it.
        if (context == null || !(context instanceof Activity) || ((Activity)context).isFinishing())
        {
            return;
        }
        String packageName = null;
        try
        {
            packageName = context.getPackageName();
        }
        catch (Exception e)
        {
            return;
        }
        gotoMiuiPermissionSettingActivity(context, packageName);
    }

    /**
     * 打开[应用权限]设置界面(仅[MIUI]适用)
     * 
     * @param context
     * @param packageName
     */
    private static void gotoMiuiPermissionSettingActivity(Context context, String packageName)
    {
        if (context == null || !(context instanceof Activity) || TextUtils.isEmpty(packageName))
        {
            return;
        }
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // getProperty returns the string "null" on devices isMIUI rejects, so a device classed as
        // SYS_MIUI only through build.prop always takes the newer-editor branch.
        if (ROM_MIUI_V5.equals(getProperty(ROM_MIUI_PROPERTY)))
        {
            PackageInfo packageInfo;
            try
            {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // If the app's own package cannot be found, the generic details page is used
                // instead.
                gotoAppDetailSettingActivity(context, packageName);
                return;
            }
            if (packageInfo != null)
            {
                // The older editor is given the app's uid, while the newer one below gets the
                // package name.
                intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
            }
            intent.setClassName(MIUI_SETTING_PACKAGE_NAME, MIUI_SETTING_V5_CLASS_NAME);
        }
        else
        {
            intent.setClassName(MIUI_SETTING_PACKAGE_NAME, MIUI_SETTING_CLASS_NAME);
            intent.putExtra("extra_pkgname", packageName);
        }
        // An editor that does not resolve falls back to the details page.
        if (isIntentAvailable(context, intent))
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
        }
        else
        {
            gotoAppDetailSettingActivity(context, packageName);
        }
    }

    /**
     * 打开[应用权限]设置界面(仅[Flyme]适用)
     * 
     * @param context
     */
    private static void gotoMeizuPermissionActivity(Context context)
    {
        if (context == null || !(context instanceof Activity) || ((Activity)context).isFinishing())
        {
            return;
        }
        String packageName = null;
        try
        {
            packageName = context.getPackageName();
        }
        catch (Exception e)
        {
            return;
        }
        gotoMeizuPermissionActivity(context, packageName);
    }

    /**
     * 打开[应用权限]设置界面(仅[Flyme]适用)
     * 
     * @param context
     * @param packageName
     */
    private static void gotoMeizuPermissionActivity(Context context, String packageName)
    {
        if (context == null || !(context instanceof Activity) || TextUtils.isEmpty(packageName))
        {
            return;
        }
        // Any exception while building or starting the intent also falls back to the details page.
        try
        {
            Intent intent = new Intent(MEIZU_SETTING_CLASS_NAME);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra("packageName", packageName);
            if (isIntentAvailable(context, intent))
            {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
            }
            else
            {
                gotoAppDetailSettingActivity(context, packageName);
            }
        }
        catch (Exception e)
        {
            gotoAppDetailSettingActivity(context, packageName);
        }
    }

    /**
     * 打开应用详细设置界面
     * 
     * @param context
     * @param packageName
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static void gotoAppDetailSettingActivity(Context context, String packageName)
    {
        if (context == null || !(context instanceof Activity) || TextUtils.isEmpty(packageName))
        {
            return;
        }
        Intent intent = null;
        // Below API 9 the intent stays null, isIntentAvailable returns false and nothing opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            try
            {
                intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A URI such as package:com.example.app selects that app's details page.
                Uri uri = Uri.fromParts("package", packageName, null);
                intent.setData(uri);
            }
            catch (Exception e)
            {
                // 创建失败时不跳转
            }
        }
        if (isIntentAvailable(context, intent))
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
        }
    }

    /**
     * 获取系统适配
     */
    private static String getDeviceSystem()
    {
        // An empty result means no known system was found, which gotoPermissionSettingActivity
        // handles like SYS_EMUI.
        String systemVersion = "";
        if (isMIUI())
        {
            systemVersion = SYS_MIUI;
        }
        else
        {
            // When the manufacturer check fails, build.prop is read directly: any of the three
            // MIUI keys gives SYS_MIUI, otherwise any of the three EMUI keys gives SYS_EMUI, and
            // only when neither set is present is isFlyme consulted.
            Properties properties = new Properties();
            FileInputStream fileInputStream = null;
            try
            {
                File file = new File(Environment.getRootDirectory(), "build.prop");
                fileInputStream = new FileInputStream(file);
                properties.load(fileInputStream);
                if ((properties.getProperty(KEY_MIUI_VERSION_CODE, null) == null)
                        && (properties.getProperty(KEY_MIUI_VERSION_NAME, null) == null)
                        && (properties.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) == null))
                {
                    if ((properties.getProperty(KEY_EMUI_API_LEVEL, null) == null)
                            && (properties.getProperty(KEY_EMUI_VERSION, null) == null)
                            && (properties.getProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION, null) == null))
                    {
                        if (isFlyme())
                        {
                            systemVersion = SYS_FLYME;
                        }
                    }
                    else
                    {
                        systemVersion = SYS_EMUI;
                    }
                }
                else
                {
                    systemVersion = SYS_MIUI;
                }
            }
            catch (IOException e)
            {
                // A missing or unreadable file is an IOException here, so the result stays empty.
                e.printStackTrace();
            }
            finally
            {
                if (fileInputStream != null)
                {
                    try
                    {
                        fileInputStream.close();
                    }
                    catch (IOException e)
                    {
                        // 关闭失败时忽略
                    }
                }
            }
        }
        return systemVersion;
    }

    /**
     * 判断是否 MIUI系统
     */
    private static boolean isMIUI()
    {
        String miuiManu = Build.MANUFACTURER;
        // Only an exact, case-sensitive match of the manufacturer string counts.
        if (!TextUtils.isEmpty(miuiManu) && "Xiaomi".equals(miuiManu))
        {
            return true;
        }
        return false;
    }

    /**
     * 判断是否Flyme系统
     */
    private static boolean isFlyme()
    {
        try
        {
            // 若相关方法存在，说明为Flyme，否则再检查Flyme标记
            final Method method = Build.class.getMethod("hasSmartBar");
            if (method != null)
            {
                return true;
            }

            String hasFlyme = getMeizuFlymeOSFlag();
            if (!TextUtils.isEmpty(hasFlyme) && hasFlyme.toLowerCase(Locale.ENGLISH).contains("flyme"))
            {
                return true;
            }
        }
        catch (final Exception e)
        {
            // getMethod throws when Build has no hasSmartBar method, and that lands here as false.
            return false;
        }
        return false;
    }

    /**
     * 获取Flyme标记
     */
    private static String getMeizuFlymeOSFlag()
    {
        return getSystemProperty("ro.build.display.id", "");
    }

    /**
     * 获取系统属性
     */
    private static String getSystemProperty(String key, String defaultValue)
    {
        String property = defaultValue;
        try
        {
            @SuppressWarnings("rawtypes")
            Class clazz = Class.forName("android.os.SystemProperties");
            @SuppressWarnings("rawtypes")
            Method getMethod = clazz.getMethod("get", new Class[] { String.class, String.class });
            // SystemProperties.get is static, so the class passed as receiver is ignored; any
            // reflection failure yields defaultValue.
            property = (String)getMethod.invoke(clazz, key, defaultValue);
        }
        catch (final Exception e)
        {
            property = defaultValue;
        }
        return property;
    }

    /**
     * 获取MIUI系统属性
     * 
     * @param propName
     */
    private static String getProperty(String propName)
    {
        String line;
        // Reads through SystemProperties only on devices isMIUI accepts; elsewhere, and on any
        // reflection failure, it returns the four-letter string "null" rather than a null
        // reference, which never equals "V5".
        if (isMIUI() && !TextUtils.isEmpty(propName))
        {
            try
            {
                @SuppressWarnings("rawtypes")
                Class clazz = Class.forName("android.os.SystemProperties");
                @SuppressWarnings("rawtypes")
                Method method = clazz.getDeclaredMethod("get", new Class[] { String.class, String.class });
                line = (String)method.invoke(clazz, propName, null);
            }
            catch (final Exception e)
            {
                line = "null";
            }
        }
        else
        {
            line = "null";
        }
        return line;
    }

    /**
     * 判断Intent是否有效
     * 
     * @param context
     * @param intent
     */
    private static boolean isIntentAvailable(Context context, Intent intent)
    {
        if (context == null || intent == null)
        {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, as an
        // implicit startActivity needs; an empty list means the intent cannot be launched.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }

    /**
     * 打开系统设置权限界面
     * 
     * @param activity
     */
    public static void gotoSettingsPermission(Activity activity)
    {
        try
        {
            // Settings.System.canWrite exists only from API 23, which is why Error is caught as
            // well as Exception; the screen opens only while writing settings is not yet allowed.
            if(activity != null &&!android.provider.Settings.System.canWrite(activity))
            {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" +activity.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
        catch (Exception | Error e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 打开悬浮窗权限设置界面
     * 
     * @param activity
     */
    public static void gotoSettingAlertPermission(Activity activity)
    {
        try
        {
            if(activity!=null)
            {
                // Below API 23 nothing happens; from then on the overlay screen opens only while
                // drawing over other apps is not allowed, and any Throwable is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (!Settings.canDrawOverlays(activity)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                }
            }
        }
        catch (Throwable e)
        {
            // 忽略异常
        }
    }
}
