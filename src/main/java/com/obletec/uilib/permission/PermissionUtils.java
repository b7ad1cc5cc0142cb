/*
 * Checks and requests Android runtime permissions and routes each outcome to a PermissionCallback.
 * requestPermissions asks only for the permissions not yet held. It stores a PermissionRequest in
 * the shared pendingRequests list under a fresh code and passes that code to
 * ActivityCompat.requestPermissions. onRequestPermissionsResult must later be called with that
 * code to find the request, choose onGranted, onDenied or onNeverAsk, and remove it.
 * hasPermissions and hasPermission do the checks, skipping permissions listed in minSdkVersions on
 * old API levels and treating any non-empty permission as held below API 23. Overlay and
 * write-settings access are checked separately through Settings.
 */
package com.obletec.uilib.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build.VERSION;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class PermissionUtils {
    // Permissions that are not checked on API levels up to and including the mapped value
    private static final SimpleArrayMap<String, Integer> minSdkVersions;
    /**
     * Cached target SDK level of the app; -1 means it has not been read yet or the last read
     * failed, so getTargetSdkVersion tries again.
     */
    private static volatile int targetSdkVersion;
    /**
     * Requests sent to the system that still await onRequestPermissionsResult; guarded by the
     * class lock that the static synchronized methods share.
     */
    private static ArrayList<PermissionRequest> pendingRequests = new ArrayList();

    static {
        targetSdkVersion = -1;
        minSdkVersions = new SimpleArrayMap(8);
        minSdkVersions.put("com.android.voicemail.permission.ADD_VOICEMAIL", Integer.valueOf(14));
        minSdkVersions.put("android.permission.BODY_SENSORS", Integer.valueOf(20));
        minSdkVersions.put("android.permission.READ_CALL_LOG", Integer.valueOf(16));
        minSdkVersions.put("android.permission.READ_EXTERNAL_STORAGE", Integer.valueOf(16));
        minSdkVersions.put("android.permission.USE_SIP", Integer.valueOf(9));
        minSdkVersions.put("android.permission.WRITE_CALL_LOG", Integer.valueOf(16));
        minSdkVersions.put("android.permission.SYSTEM_ALERT_WINDOW", Integer.valueOf(23));
        minSdkVersions.put("android.permission.WRITE_SETTINGS", Integer.valueOf(23));
    }

    public static synchronized void checkOverlayPermission(Activity activity, PermissionCallback callback) {
        // A null activity makes the call return without notifying the callback; below API 23 the
        // overlay check is skipped and reported as granted.
        if (activity == null) {
        } else if (VERSION.SDK_INT < 23) {
            callback.onGranted();
        } else {
            try {
                if (Settings.canDrawOverlays(activity)) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e2) {
                e2.printStackTrace();
            }
        }
    }

    public static synchronized void checkWriteSettingsPermission(Activity activity, PermissionCallback callback) {
        // Same flow as checkOverlayPermission, but a null callback also returns early and the
        // check uses Settings.System.canWrite.
        if (callback == null || activity == null) {
        } else if (VERSION.SDK_INT < 23) {
            callback.onGranted();
        } else {
            try {
                if (Settings.System.canWrite(activity)) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e2) {
                e2.printStackTrace();
            }
        }
    }

    public static synchronized void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        if (callback == null || activity == null) {
        } else if (hasPermissions(activity, permissions)) {
            callback.onGranted();
        } else {
            String[] unGrantedPermissions = null;
            // Keeps only the permissions not yet held; for example, asking for CAMERA and
            // READ_CONTACTS with CAMERA already granted sends just READ_CONTACTS to the system.
            ArrayList<String> tempPermissions = new ArrayList(Arrays.asList(permissions));
            if (tempPermissions.size() > 0) {
                ArrayList<String> result = new ArrayList();
                Iterator it = tempPermissions.iterator();
                while (it.hasNext()) {
                    String data = (String) it.next();
                    if (!hasPermissions(activity, data)) {
                        result.add(data);
                    }
                }
                if (result.size() > 0) {
                    unGrantedPermissions = new String[result.size()];
                    for (int i = 0; i < result.size(); i++) {
                        unGrantedPermissions[i] = result.get(i);
                    }
                }
                StringBuilder stringBuilder = new StringBuilder("getUngrantedPermissions unGrantedPermissions=");
                stringBuilder.append(unGrantedPermissions.toString());
            }
            if (unGrantedPermissions != null) {
                ArrayList<String> mUngrantPermissions = new ArrayList(Arrays.asList(unGrantedPermissions));
                // The request takes the next request code and stays in pendingRequests until
                // onRequestPermissionsResult receives that code; if the system call throws, it
                // also stays in the list.
                PermissionRequest pendingRequest = new PermissionRequest(mUngrantPermissions, callback);
                pendingRequests.add(pendingRequest);
                try {
                    ActivityCompat.requestPermissions(activity, unGrantedPermissions, pendingRequest.getRequestCode());
                    StringBuilder stringBuilder2 = new StringBuilder("AskForPermissions permissions=");
                    stringBuilder2.append(unGrantedPermissions.toString());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            } else {
                // Reached when the per-permission checks find nothing missing.
                callback.onGranted();
            }
        }
    }

    /**
     * True only if both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are held or skipped.
     */
    public static boolean hasEssentialPermissions(Context activity) {
        return hasPermissions(activity, "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Returns true when every listed permission is held or skipped; an empty list gives true, a
     * null list or context gives false, and the loop stops at the first missing permission.
     */
    public static boolean hasPermissions(Context activity, String... permissions) {
        if (permissions == null || activity == null) {
            return false;
        }
        boolean result = true;
        for (String permission : permissions) {
            Integer minVersion = (Integer) minSdkVersions.get(permission);
            boolean shouldCheckPermission = true;
            // For example, BODY_SENSORS, mapped to 20, is skipped on API 20 and checked from API
            // 21.
            if (minVersion != null && VERSION.SDK_INT <= minVersion.intValue()) {
                shouldCheckPermission = false;
            }
            if (shouldCheckPermission) {
                result = result && hasPermission(activity, permission);
                if (!result) {
                    break;
                }
            }
        }
        return result;
    }

    private static final boolean hasPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        boolean result = true;
        try {
            // Below API 23 result stays true. At 23 or above, apps targeting 23 or more use the
            // platform check and older targets go through PermissionChecker; 0 is the granted
            // value.
            if (VERSION.SDK_INT >= 23) {
                result = getTargetSdkVersion(context) >= 23 ? context.checkSelfPermission(permission) == 0 : PermissionChecker.checkSelfPermission(context, permission) == 0;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } catch (Error e2) {
            e2.printStackTrace();
            return result;
        }
    }

    public static synchronized void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // A key built from the code alone; because equals compares only request codes, contains
        // and indexOf find the stored request that carries the callback.
        PermissionRequest pendingRequest = new PermissionRequest(requestCode);
        // Codes that are not in pendingRequests are ignored, and nothing is removed.
        if (pendingRequests == null || pendingRequests.size() <= 0) {
        } else if (pendingRequests.contains(pendingRequest)) {
            pendingRequest = (PermissionRequest) pendingRequests.get(pendingRequests.indexOf(pendingRequest));
            boolean allPermissionGranted = true;
            // Every entry must be 0, the granted value; a null or empty array, as for an
            // interrupted request, counts as not granted.
            if (grantResults != null && grantResults.length != 0) {
                for (int result : grantResults) {
                    if (result != 0) {
                        allPermissionGranted = false;
                        break;
                    }
                }
            } else {
                allPermissionGranted = false;
            }
            // hasPermissions rechecks the returned permissions, so a grant is reported only if
            // every check now passes.
            if (allPermissionGranted && hasPermissions(activity, permissions)) {
                pendingRequest.getCallback().onGranted();
                StringBuilder stringBuilder = new StringBuilder("Request permissions success. permissions=");
                stringBuilder.append(permissions.toString());
            } else if (shouldShowRationale(activity, permissions)) {
                pendingRequest.getCallback().onDenied();
                StringBuilder stringBuilder2 = new StringBuilder("Request permissions denied. permissions=");
                stringBuilder2.append(permissions.toString());
            } else {
                pendingRequest.getCallback().onNeverAsk();
                StringBuilder stringBuilder3 = new StringBuilder("Request permissions fail user click never ask. permissions=");
                stringBuilder3.append(permissions.toString());
            }
            // Removing the matched request means each stored request gets at most one callback.
            pendingRequests.remove(pendingRequest);
        }
    }

    /**
     * Returns true if any permission would show a rationale; a null activity or list also returns
     * true, which makes the caller report onDenied.
     */
    private static boolean shouldShowRationale(Activity activity, String... permissions) {
        boolean result = false;
        if (activity == null || permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @TargetApi(4)
    private static int getTargetSdkVersion(Context context) {
        if (context == null) {
            return -1;
        }
        if (targetSdkVersion != -1) {
            return targetSdkVersion;
        }
        try {
            targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            targetSdkVersion = -1;
        }
        return targetSdkVersion;
    }
}
