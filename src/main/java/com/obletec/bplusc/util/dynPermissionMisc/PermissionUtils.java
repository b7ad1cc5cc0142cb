/*
 * Wraps Android runtime-permission checks and requests behind a callback. The askForPermission
 * overloads first test the whole set with checkSelfPermissions and call onGranted at once when it
 * passes. Otherwise they collect the permissions that fail, store them with the callback as a
 * PermissionRequest in a static list, and start the system request under that request's code. The
 * host Activity or Fragment must pass its permission result to onRequestPermissionResult, which
 * finds the pending entry, calls onGranted, onDenied or onNeverAsk, and removes it. The overlay
 * and write-settings helpers answer at once without any dialog, and the methods that touch the
 * shared list are synchronized on the class.
 */
package com.obletec.bplusc.util.dynPermissionMisc;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 这里是权限获取的公共接口,Android6.0（API 23）以后，引入了 runtime permissions ，将权限主动获取的权利交给用户决定。
 * 当我们需要一些敏感权限时，程序可以主动向用户请求授权。如果不进行必要的授权，程序可能就无法运行或因为权限问题终止。
 */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";
	/**
	 * Cached targetSdkVersion of this app. A value of -1 means it has not been read yet or the
	 * lookup failed, so getTargetSdkVersion tries again on the next call. The field is volatile so
	 * a value cached on one thread is seen by readers on other threads.
	 */
	private static volatile int mTargetSdkVersion = -1;
    /**
     * Pending requests waiting for the system's answer. onRequestPermissionResult looks them up
     * with a PermissionRequest built from the request code alone, so matching relies on
     * PermissionRequest's equality. An entry stays here until a result with its code is handled.
     */
    private static ArrayList<PermissionRequest> mPermissionRequestList = new ArrayList<PermissionRequest>();
    
    /**
     * Permissions that exist only above a given API level. permissionExists checks a listed
     * permission only when SDK_INT is strictly greater than its value: READ_CALL_LOG maps to 16,
     * so it is skipped on API 16 and checked on API 17. Permissions not in this map are always
     * checked.
     */
    private static final SimpleArrayMap<String, Integer> MIN_SDK_PERMISSIONS;
    static {
        // The constructor argument is the initial capacity, so the map starts empty and grows as
        // the eight entries are put.
        MIN_SDK_PERMISSIONS = new SimpleArrayMap<String, Integer>((byte) 0);
        MIN_SDK_PERMISSIONS.put("com.android.voicemail.permission.ADD_VOICEMAIL", 14);
        MIN_SDK_PERMISSIONS.put("android.permission.BODY_SENSORS", 20);
        MIN_SDK_PERMISSIONS.put("android.permission.READ_CALL_LOG", 16);
        MIN_SDK_PERMISSIONS.put("android.permission.READ_EXTERNAL_STORAGE", 16);
        MIN_SDK_PERMISSIONS.put("android.permission.USE_SIP", 9);
        MIN_SDK_PERMISSIONS.put("android.permission.WRITE_CALL_LOG", 16);
        MIN_SDK_PERMISSIONS.put("android.permission.SYSTEM_ALERT_WINDOW", Build.VERSION_CODES.M);
        MIN_SDK_PERMISSIONS.put("android.permission.WRITE_SETTINGS", Build.VERSION_CODES.M);
    }

    private PermissionUtils() {
    }

    /**
     * Answers from the current state only: below M it grants, and from M on it follows
     * Settings.canDrawOverlays. No settings screen is opened. A null context or callback returns
     * with no call, and if the check throws, the exception is printed and neither callback runs.
     */
    public synchronized static void askForFloatWindowPermission(final Activity context, final PermissionCallback callback) {
        if (null == callback || context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted();
        } else {
            try {
                if (Settings.canDrawOverlays(context)) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same shape as the overlay check, using Settings.System.canWrite instead; a check that throws
     * likewise leaves the callback uncalled.
     */
    public synchronized static void askForSysSetWritePermission(final Activity context, final PermissionCallback callback) {
        if (null == callback || context == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted();
        } else {
            try {
                if (Settings.System.canWrite(context)) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For callers without an Activity at hand. The target comes from getActivity, and if none is
     * found the call returns with no callback at all.
     */
    @SuppressWarnings("static-access")
    public synchronized static void askForPermission(PermissionCallback callback, String... permissions) {
        if (null == callback || permissions == null) {
            return;
        }

        CMActivity context = getActivity();
        if (context == null) {
            return;
        }

        askForPermission(context, callback, permissions);
    }

    /**
     * The callback runs here synchronously when everything is already granted, or later from
     * onRequestPermissionResult after the system dialog, never both for the same call. Null
     * arguments return without any callback.
     */
    public synchronized static void askForPermission(final Activity activity, final PermissionCallback callback, String... permissions) {
        if (null == callback || permissions == null || activity == null) {
            return;
        }

        if (checkSelfPermissions(activity, permissions)) {
            callback.onGranted();

        } else {
            String[] unGrantedPermissions = getUngrantedPermissions(activity, permissions);
            // A null array means no single permission failed, so the caller is granted without a
            // request.
            if (null != unGrantedPermissions) {
                // The stored list holds only the permissions actually requested. The request code
                // generated by PermissionRequest is the key the result will carry back.
                PermissionRequest permissionRequest = new PermissionRequest(new ArrayList<String>(Arrays.asList(unGrantedPermissions)),
                        callback);

                // The entry is queued before requestPermissions so it is already present when the
                // result arrives.
                mPermissionRequestList.add(permissionRequest);

                // 权限申请
                ActivityCompat.requestPermissions(activity, unGrantedPermissions, permissionRequest.getRequestCode());
                new StringBuilder().append("AskForPermissions permissions=").append(unGrantedPermissions.toString());
            } else {
                callback.onGranted();
            }
        }
    }

    /**
     * Same flow as the Activity overload, with the checks run against the host activity. The
     * request goes through Fragment.requestPermissions, so the fragment receives the result and
     * must pass it to onRequestPermissionResult. A fragment with no activity is ignored.
     */
    public synchronized static void askForPermission(final Fragment fragment, final PermissionCallback callback, String... permissions) {
        if (null == callback || permissions == null || fragment == null || fragment.getActivity() == null) {
            return;
        }

        if (checkSelfPermissions(fragment.getActivity(), permissions)) {
            callback.onGranted();

        } else {
            String[] unGrantedPermissions = getUngrantedPermissions(fragment.getActivity(), permissions);
            if (null != unGrantedPermissions) {
                PermissionRequest permissionRequest = new PermissionRequest(new ArrayList<String>(Arrays.asList(unGrantedPermissions)),
                        callback);

                mPermissionRequestList.add(permissionRequest);

                // 权限申请
                fragment.requestPermissions(unGrantedPermissions, permissionRequest.getRequestCode());
                new StringBuilder().append("AskForPermissions permissions=").append(unGrantedPermissions.toString());
            } else {
                callback.onGranted();
            }
        }
    }

    /**
     * Keeps, in input order, each permission for which a one-item checkSelfPermissions fails.
     * Example: {READ_PHONE_STATE, CAMERA} with only CAMERA granted gives {READ_PHONE_STATE}. A
     * null or empty input gives null.
     */
    private static String[] getUngrantedPermissions(Context context, String... permissions) {
        String[] unGrantedPermissions = null;
        if (permissions != null) {
            ArrayList<String> allPermissions = new ArrayList<String>(
                    Arrays.asList(permissions));

            if (allPermissions.size() > 0) {
                ArrayList<String> temp = new ArrayList<String>();
                for (String permission : allPermissions) {
                    if (!checkSelfPermissions(context, permission)) {
                        temp.add(permission);
                    }
                }

                // Copied to a String[] because the platform request calls take an array.
                int len = temp.size();
                if (len > 0) {
                    unGrantedPermissions = new String[len];
                    for (int i = 0; i < len; i++) {
                        unGrantedPermissions[i] = temp.get(i);
                    }
                }

                new StringBuilder().append("getUngrantedPermissions unGrantedPermissions=").append(unGrantedPermissions.toString());
            }
        }

        return unGrantedPermissions;
    }

    /**
     * 判断程序是否具有到相对应权限 手机6.0系统上，有些权限需要动态的申请拿到具体权限 目前只要读取手机状态这一权限需要，具体权限可以在manifest里面的权限看到的权限都查看
     *
     * @return 有亲求返回true, 没有则返回false
     */
    public static boolean checkSelfPermissions(final Context context, String... permissions) {
        boolean result = false;

        if (permissions != null && context != null) {
            for (String permission : permissions) {
                // 权限存在的时候单个权限的校验结果叠加
                if (permissionExists(permission)) {
                    // 如果其中一个校验没通过，则全部校验都返回没通过
                    if (!hasSelfPermission(context, permission)) {
                        return false;
                    }
                }
            }

            // Reached only when no existing permission failed. An empty array, or one holding only
            // permissions absent on this API level, therefore counts as granted; a null context or
            // array keeps the result false.
            result = true;
        }

        return result;
    }

    private static boolean permissionExists(String permission) {
        Integer minVersion = MIN_SDK_PERMISSIONS.get(permission);

        // Example: SYSTEM_ALERT_WINDOW and WRITE_SETTINGS map to M, so on API 23 they are skipped,
        // and from API 24 they go through hasSelfPermission.
        return minVersion == null || Build.VERSION.SDK_INT > minVersion;
    }

    /**
     * Below M the result is always true. A null context or empty permission gives false. If a
     * check throws, the default true is returned. A target of -1 (failed lookup) takes the
     * PermissionChecker branch.
     */
    private static final boolean hasSelfPermission(Context context, String permission) {

        boolean result = true;
        try {
            if (context != null && !TextUtils.isEmpty(permission)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Apps targeting M or later read the runtime grant directly. Lower targets go
                    // through PermissionChecker, which also consults the app-op state.
                    if (getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
                        result = (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
                    } else {
                        result = (PermissionChecker.checkSelfPermission(context, permission)
                                == PackageManager.PERMISSION_GRANTED);
                    }
                }
            } else {
                result = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * Prefers the current activity from ActivityStack and otherwise takes LocalMainActivity.j().
     * The result can still be null, which askForPermission treats as nothing to do.
     */
    private static CMActivity getActivity() {
        CMActivity act = ActivityStack.getCurrentActivity();
        
        if (null == act) {
            act = LocalMainActivity.j();
        }
        
        return act;
        
    }
    
    /**
     * 申请权限回调函数，需要在Activity或Fragment的此函数中调用
     */
    public synchronized static void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // 找到对应请求的回调信息
        PermissionRequest temp = new PermissionRequest(requestCode);
        // A code with no pending entry, for example one whose result was already handled, is
        // ignored and no callback runs.
        if (mPermissionRequestList != null && mPermissionRequestList.size() > 0
                && mPermissionRequestList.contains(temp)) {
            PermissionRequest curRequest = mPermissionRequestList.get(mPermissionRequestList.indexOf(temp));

            // Granted only when every grant result is PERMISSION_GRANTED and a fresh check of the
            // returned permissions also passes. An empty grantResults, which the system sends for
            // a cancelled request, counts as a failure.
            if (verifyPermissions(grantResults) && checkSelfPermissions(activity, permissions)) {// 同意权限
            	
                curRequest.getPermissionCallback().onGranted();
                new StringBuilder().append("Request permissions success. permissions=").append(permissions.toString()); // 申请的权限全部允许

            } else { // 权限申请失败
                // Example: with two permissions, one denied once (rationale true) and one set to
                // never ask (rationale false), the result is onDenied, because a single true is
                // enough.
                if (shouldShowRequestPermissionRationale(activity, permissions)) {// 只要有一个权限禁止，都需要至于Denied状态下
                	
                    curRequest.getPermissionCallback().onDenied(); // 用户拒绝权限
                    new StringBuilder().append("Request permissions denied. permissions=").append(permissions.toString());

                } else { // 选择了不再提示。(默认：如果未设置“不在询问”,则shouldShowRequestPermissionRationale=true)
                    curRequest.getPermissionCallback().onNeverAsk(); // 用户拒绝权限并选择了“不再提示”按钮，或者系统默认不再询问
                    new StringBuilder().append("Request permissions fail user click never ask. permissions=").append(permissions.toString());
                }
            }

            // 清除已经请求过权限的请求信息
            mPermissionRequestList.remove(temp);
        }
    }

    /**
     * 校验权限申请结果是否同意。grantResults 里面为PackageManager.PERMISSION_GRANTED表示同意，否则为PERMISSION_DENIED。
     */
    private static boolean verifyPermissions(int... grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }

        for (int result : grantResults) {
            // 如果有其中一个权限申请被禁止则认为没有同意
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * 返回值：① true ：用户之前已经拒绝或禁用了一次这些权限申请， ② false：用户之前拒绝或禁用了这些权限申请，并且选择了“不再提示”按钮，或者系统默认不再询问
     */
    private static boolean shouldShowRequestPermissionRationale(final Activity activity, String... permissions) {
        // A null activity or array returns true, which sends onRequestPermissionResult to onDenied
        // rather than onNeverAsk.
        if (null == activity || permissions == null) {
            return true;
        }

        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取targetSdkVersion
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    public static int getTargetSdkVersion(Context ctx) {
        // The package lookup runs only until it succeeds once; later calls return the cached
        // value. A null context returns -1 without touching the cache, and a failed lookup returns
        // -1 and leaves the cache at -1.
        int targetSdkVersion = -1;

        if (ctx != null) {
            try {
                if (mTargetSdkVersion != -1) {
                    return mTargetSdkVersion;
                } else {
                    final PackageInfo info = ctx.getPackageManager().getPackageInfo(
                            ctx.getPackageName(), 0);

                    mTargetSdkVersion = info.applicationInfo.targetSdkVersion;
                    targetSdkVersion = mTargetSdkVersion;
                }
            } catch (Exception ex) {
                mTargetSdkVersion = -1;
                targetSdkVersion = mTargetSdkVersion;
            }
        }

        return targetSdkVersion;
    }
    
	/**
	 * 检查书架应用启动所需要的系统权限，READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE
	 * 
	 */
	public static boolean checkShelfPersmissionForAppStart (Context context)
	{
        // Only checks and never requests. Callers must pass an Activity, because the context is
        // cast before the check.
        String[] permissions = new String[]{
        		Manifest.permission.READ_PHONE_STATE,
        		Manifest.permission.WRITE_EXTERNAL_STORAGE
        	};
        
		return checkSelfPermissions ((Activity) context, permissions);
	}
}
