package com.obletec.uilib.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The screens' entry to runtime permissions: PermissionUtils does the checking, the requests and
 * the routing of their results; this adds the overlay ("draw over other apps") permission and the
 * system screens where the user grants a permission by hand. PermissionHelper, PermissionHelper,
 * PermissionHelper, PermissionHelper and PermissionHelper are this class under
 * their callers' names.
 */
public class PermissionHelper {

    public static final String[] REQUIRED_PERMISSIONS = {
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    protected PermissionHelper() {
    }

    /** True when every one of the permissions is granted (false for none at all). */
    public static boolean hasPermission(Context context, String... permissions) {
        return PermissionUtils.hasPermissions(context, permissions);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return hasRequiredPermissions(context);
        }
        return PermissionUtils.hasPermissions(context, permissions);
    }

    /** Phone state and storage: the app's reader and shelf need both. */
    public static boolean hasRequiredPermissions(Context context) {
        return PermissionUtils.hasEssentialPermissions(context);
    }

    /** Whether a screen may come up: it needs the permissions the whole app needs. */
    public static boolean isLaunchable(Context context) {
        return hasRequiredPermissions(context);
    }

    /** Without a permission name this is the same as checkPermission(activity, callback). */
    public static boolean checkPermission(Activity activity, String... permissions) {
        return hasPermission(activity, permissions);
    }

    /**
     * Asks for the permissions that are not granted yet; the callback hears onGranted at once when
     * all are. The answer comes through handleRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        PermissionUtils.requestPermissions(activity, callback, permissions);
    }

    /** With permissions, as requestPermissions; without, the overlay permission is checked. */
    public static void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            requestOverlayPermission(activity, callback);
        } else {
            requestPermissions(activity, callback, permissions);
        }
    }

    public static void checkPermission(Activity activity, PermissionCallback callback, String... permissions) {
        requestPermission(activity, callback, permissions);
    }

    /** The permission the user must grant by hand is sent to the app's settings screen. */
    public static void requestPermission(Context context) {
        openAppSettings(context);
    }

    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        try {
            return Settings.canDrawOverlays(context);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** onGranted when the app may draw over other apps, else onDenied. */
    public static void requestOverlayPermission(Activity activity, PermissionCallback callback) {
        PermissionUtils.checkOverlayPermission(activity, callback);
    }

    public static void check(Activity activity, PermissionCallback callback) {
        requestOverlayPermission(activity, callback);
    }

    public static void checkPermission(Activity activity, PermissionCallback callback) {
        requestOverlayPermission(activity, callback);
    }

    public static void checkActivityState(Activity activity, PermissionCallback callback) {
        requestOverlayPermission(activity, callback);
    }

    public static void request(Activity activity, PermissionCallback callback) {
        requestOverlayPermission(activity, callback);
    }

    /** Hands the answer of a request to the callback that asked for it. */
    public static void handleRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        handleRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        handleRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /** The system screen of this app, where its permissions are switched on. */
    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    public static void openSettings(Context context) {
        openAppSettings(context);
    }

    public static void openPermissionSettings(Context context) {
        openAppSettings(context);
    }

    /** The system screen where the app is allowed to draw over others (the app's own before API 23). */
    public static void openOverlaySettings(Context context) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            start(context, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName())));
        } else {
            openAppSettings(context);
        }
    }

    public static void openOverlayPermissionSettings(Context context) {
        openOverlaySettings(context);
    }

    public static void openLocationSettings(Context context) {
        if (context != null) {
            start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction())) {
                openAppSettings(context);
            }
        }
    }
}
