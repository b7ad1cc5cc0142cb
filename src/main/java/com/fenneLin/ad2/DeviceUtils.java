/*
 * Static device helpers: network type, clipboard, screen and system-bar sizes, density choice,
 * opening an app's settings page, and bitmap decoding that tolerates low memory. Many calls get
 * system services through AdSdk.getApplicationContext(), so that context must be ready before they
 * run; the others take a Context argument. Two results are cached in static fields for the life of
 * the process: the network state from GetNetworkState and the menu-key check. The sized bitmap
 * decoders share one scheme: an optional bounds-only pass that picks a sample size, then up to
 * three decode attempts that request garbage collection and pause after an OutOfMemoryError.
 */
package com.fenneLin.ad2;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.fenneLin.adconfig.AdSdk;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public class DeviceUtils {

    /**
     * Null until hasHardwareMenuKey first runs; after that it holds the cached answer, including
     * the false stored when the reflective call fails.
     */
    private static Boolean menuKeyCache = null;

    /**
     * True only when the active, available network is type 0 (TYPE_MOBILE) and its extra info
     * equals "ctwap", ignoring case. A missing connectivity service, no active network or any
     * other network type gives false.
     */
    public static boolean ApnIsCtwap() {
        ConnectivityManager connectivitymanager = (ConnectivityManager) AdSdk.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivitymanager == null) {
            return false;
        }
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.isAvailable()) {
            if (networkinfo.getType() == 0) {
                String s = networkinfo.getExtraInfo();
                if (s != null && s.equalsIgnoreCase("ctwap")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * A successful getApplicationInfo lookup counts as installed. NameNotFoundException leaves the
     * result false; other exceptions propagate.
     */
    public static boolean CheckAppIsInstalled(Context context, String packname) {
        boolean bInstalled = false;
        try {
            context.getPackageManager().getApplicationInfo(packname, 0);
            bInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return bInstalled;
    }

    /**
     * API 11 and later use android.content.ClipboardManager and earlier levels use the older
     * android.text one. Both are fetched from the SDK application context and receive plain text.
     */
    public static void CopyToClipboard(String str) {
        if (Build.VERSION.SDK_INT >= 11) {
            ClipboardManager clip = (ClipboardManager) AdSdk.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(str);
        } else {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) AdSdk.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(str);
        }
    }

    /**
     * Returns an empty string rather than null when the clipboard holds no text.
     */
    public static String GetTextFromClipboard() {
        String clipStr = "";
        CharSequence text;
        if (Build.VERSION.SDK_INT >= 11) {
            ClipboardManager clip = (ClipboardManager) AdSdk.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            text = clip.getText();
        } else {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) AdSdk.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            text = clip.getText();
        }
        if (text != null) {
            clipStr = text.toString();
        }
        return clipStr;
    }

    /**
     * Cached result for GetNetworkState; null means not yet computed. It is public, so other code
     * can reset or overwrite it.
     */
    public static Integer networkState = null;
    /**
     * Computes the state once through UpdateNetworkState and returns the cached value on every
     * later call. Later network changes are not seen unless networkState is reset, because
     * UpdateNetworkState itself never writes the cache.
     */
    public static int GetNetworkState() {
        if (DeviceUtils.networkState != null)
            return DeviceUtils.networkState;
        DeviceUtils.networkState = UpdateNetworkState();
        return DeviceUtils.networkState;
    }

    /**
     * Same test as UpdateNetworkState returning 2: an available, non-Wi-Fi network whose subtype
     * is GPRS, CDMA or EDGE.
     */
    public static boolean Is2GNetworkState() {
        ConnectivityManager connectivitymanager = (ConnectivityManager) AdSdk.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivitymanager == null)
            return false;
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isAvailable())
            return false;
        if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI)
            return false;
        int nType = networkinfo.getSubtype();
        if (nType == TelephonyManager.NETWORK_TYPE_GPRS || nType == TelephonyManager.NETWORK_TYPE_CDMA ||
                nType == TelephonyManager.NETWORK_TYPE_EDGE)
            return true;
        else
            return  false;
    }

    // 0: no network, 1: wifi, 2: 2G mobile, 3: other mobile
    public static int UpdateNetworkState() {
        ConnectivityManager connectivitymanager = (ConnectivityManager) AdSdk.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivitymanager == null)
            return 0;
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isAvailable())
            return 0;
        if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI)
            return 1;
        // Wi-Fi is ruled out before the subtype is read. Any other mobile subtype, including
        // unknown, maps to 3.
        int nType = networkinfo.getSubtype();
        if (nType == TelephonyManager.NETWORK_TYPE_GPRS || nType == TelephonyManager.NETWORK_TYPE_CDMA ||
                nType == TelephonyManager.NETWORK_TYPE_EDGE)
            return 2;
        else
            return  3;
    }

    /**
     * Compares day, month and year of the given epoch-millisecond time with now, both in the
     * default time zone. Two times ten minutes apart across midnight therefore count as different
     * days.
     */
    public static boolean IsSameDay(long firsttime) {
        Time firstTimeStruct = new Time();
        firstTimeStruct.set(firsttime);
        Time lastTimeStruct = new Time();
        lastTimeStruct.setToNow();
        if (((firstTimeStruct.monthDay == lastTimeStruct.monthDay) && (firstTimeStruct.month == lastTimeStruct.month) && (firstTimeStruct.year == lastTimeStruct.year))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scales the colour's own alpha by a percentage and keeps RGB unchanged. With alpha 200 and an
     * argument of 50, the result is 200*50/100 = 100; integer division truncates.
     */
    public static int MakeAlphaColor(int color, int alpha) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        a = a*alpha/100;
        return Color.argb(a, r, g, b);
    }

    /**
     * With fullscreen, it sets FLAG_FULLSCREEN and clears FLAG_FORCE_NOT_FULLSCREEN. Otherwise API
     * 19+ adds FLAG_FORCE_NOT_FULLSCREEN and leaves FLAG_FULLSCREEN untouched, while older levels
     * clear FLAG_FULLSCREEN. It only changes params; the caller must apply them to the window.
     */
    public static void SupportFullscreenV19(WindowManager.LayoutParams params, boolean fullscreen) {
        if (fullscreen) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else if (Build.VERSION.SDK_INT >= 19) {
            params.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
    }

    /**
     * Earlier API levels leave params unchanged.
     */
    public static void SupportImmerseV19(WindowManager.LayoutParams params) {
        if (Build.VERSION.SDK_INT >= 19) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }

    /**
     * The cast truncates toward zero, unlike dip2px, which rounds.
     */
    public static int sp2px(Context context, float spValue) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Removes every character that is not an ASCII letter, digit, underscore, dot or hyphen, then
     * trims. For example, "my file(1).png" becomes "myfile1.png". Input must not be null, since
     * Pattern.matcher rejects null.
     */
    public static String filterInvalidCharAndCh(String strInput) {
        Pattern pattern = null;
        Matcher matcher = null;
        String REGEX = "[^a-zA-Z0-9_.-]";
        String retString = strInput;
        pattern = Pattern.compile(REGEX);
        matcher = pattern.matcher(retString);
        retString = matcher.replaceAll("");
        retString = retString.trim();
        return retString;
    }

    /**
     * Below API 11 a hardware menu key is assumed. Otherwise it calls
     * ViewConfiguration.hasPermanentMenuKey through reflection. Any failure is printed and false
     * is cached, so the check is not retried.
     */
    public static boolean hasHardwareMenuKey(Context context) {
        if (DeviceUtils.menuKeyCache == null) {
            if (Build.VERSION.SDK_INT < 11) {
                DeviceUtils.menuKeyCache = true;
            } else {
                try {
                    ViewConfiguration config = ViewConfiguration.get(context);
                    Method method = config.getClass().getMethod("hasPermanentMenuKey");
                    DeviceUtils.menuKeyCache = (Boolean) method.invoke(config);
                } catch (Exception e) {
                    e.printStackTrace();
                    DeviceUtils.menuKeyCache = false;
                }
            }
        }
        return DeviceUtils.menuKeyCache;
    }

    /**
     * Landscape uses a separate system dimension name. getIdentifier returns 0 when the platform
     * lacks the resource, which makes the result 0 pixels.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int orientation = resources.getConfiguration().orientation;
        int resourceId = resources.getIdentifier((orientation == Configuration.ORIENTATION_LANDSCAPE) ?
                        "navigation_bar_height_landscape" :
                        "navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Returns 0 when the platform defines no navigation_bar_width dimension.
     */
    public static int getNavigationBarWidth(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier ("navigation_bar_width", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    // Reads the status bar height resource id from the internal R class via reflection
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class c = Class.forName("com.android.internal.R$dimen");
            Object instance = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The static field holds the resource id. Its string form is parsed to an int before
            // the pixel lookup.
            int resourceId = Integer.parseInt(field.get(instance).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }catch (Exception e0){
            e0.printStackTrace();
            statusBarHeight = 0;
        }
        return statusBarHeight;
    }

    /**
     * On API 9+ it opens the system app-details settings screen with a package: URI. Earlier
     * levels target the Settings InstalledAppDetails activity directly, passing the package under
     * "pkg" on API 8 and under "com.android.settings.ApplicationPkgName" below that. If no
     * activity matches, startActivity throws.
     */
    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else {
            final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }
        context.startActivity(intent);
    }

    /**
     * Uses the SDK application context's display metrics and rounds to the nearest pixel. For
     * example, 10 dp at a scale of 1.5 gives 15 px.
     */
    public static int dip2px(float dpValue) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, AdSdk.getApplicationContext().getResources().getDisplayMetrics()));
    }

    /**
     * Same rounding as the other overload, but uses the given context's metrics.
     */
    public static int dip2px(Context context, float fDpi) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fDpi, context.getResources().getDisplayMetrics()));
    }

    // Decides whether targetDensity should replace bestDensity as the candidate closest to actualDensity
    private static boolean isBetterDensity(final int targetDensity,final int bestDensity,final int actualDensity) {
        // lower is true when target is the larger of the pair. The pair is sorted into targetD
        // (max) and bestD (min). The smaller value wins when actual is below max and either min
        // already reaches actual or (2*min - actual)*max exceeds actual squared; otherwise the
        // larger wins. Example with actual 200: best 160 vs target 213 gives (320-200)*213 =
        // 25560, not above 40000, so 213 is taken. Next, 213 vs 240 has min 213 ≥ 200, so 213 is
        // kept.
        boolean lower = bestDensity <= targetDensity;
        int targetD;
        int bestD;
        if (bestDensity > targetDensity) {
            targetD = bestDensity;
            bestD = targetDensity;
        } else {
            targetD = targetDensity;
            bestD = bestDensity;
        }
        if (actualDensity < targetD
                && (bestD >= actualDensity || (bestD * 2 - actualDensity) * targetD > actualDensity * actualDensity))
            return !lower;
        return lower;
    }

    /**
     * When densityDpi is already one of the standard buckets, it is returned unchanged. Otherwise
     * the method walks the buckets and moves to the next one whenever isBetterDensity prefers it
     * over the current pick.
     */
    public static int getBestDensity(Context ctx) {
        DisplayMetrics dpm = ctx.getResources().getDisplayMetrics();
        final int dpi = dpm.densityDpi;
        boolean isGoodEnough = dpi == DisplayMetrics.DENSITY_LOW ||
                dpi == DisplayMetrics.DENSITY_MEDIUM ||
                dpi == DisplayMetrics.DENSITY_TV ||
                dpi == DisplayMetrics.DENSITY_HIGH ||
                dpi == DisplayMetrics.DENSITY_XHIGH ||
                dpi == DisplayMetrics.DENSITY_XXHIGH ||
                dpi == DisplayMetrics.DENSITY_XXXHIGH;
        if (isGoodEnough) {
            return dpi;
        }

        // Must stay in ascending order, because each step only chooses between the current pick
        // and the next bucket.
        int[] dpis = new int[] {
                DisplayMetrics.DENSITY_LOW,
                DisplayMetrics.DENSITY_MEDIUM,
                DisplayMetrics.DENSITY_TV,
                DisplayMetrics.DENSITY_HIGH,
                DisplayMetrics.DENSITY_XHIGH,
                DisplayMetrics.DENSITY_XXHIGH,
                DisplayMetrics.DENSITY_XXXHIGH };
        int dpiFinal  = dpis[0];
        int actualDensity = dpm.densityDpi;
        for (int i = 1; i < dpis.length; i++) {
            if (isBetterDensity(dpis[i], dpiFinal, actualDensity)) {
                dpiFinal  = dpis[i];
            }
        }

        return dpiFinal;
    }

    /**
     * Delegates to DrawableDecoder. Any exception is printed and null is returned.
     */
    public static Drawable getNinePatchDrawable(Context context, String drawableAsset) {
        try {
            return DrawableDecoder.decodeDrawableFromAsset(context, drawableAsset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes an asset as if it were authored at xhdpi (320 dpi) and scales it to the device
     * density. On a 480 dpi screen, a 100 px wide asset becomes 150 px.
     */
    public static Drawable getDrawable(Context context, String srcPath){
        try{
            InputStream input = context.getAssets().open(srcPath);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDensity = DisplayMetrics.DENSITY_XHIGH;
            DisplayMetrics dpm = context.getResources().getDisplayMetrics();
            opts.inTargetDensity = dpm.densityDpi;
            Bitmap bitmap;
            try {
                bitmap = NBSBitmapFactoryInstrumentation.decodeStream(input, null, opts);
            } finally {
                // Closes the stream even when decoding throws. Any failure, or a null bitmap,
                // gives null.
                input.close();
            }
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

/**
 * When both requested sizes are positive, a bounds-only pass reads outWidth and outHeight. It then
 * sets inSampleSize to the larger ceiling ratio, at least 1. A 1000x600 image for 300x300 gives
 * ceil(3.33)=4 and ceil(2)=2, so 4. A zero or negative size skips this pass and decodes at full
 * size.
 */
public static Bitmap decodeResource(Resources res, int resid, int fReqWidth, int fReqHeight) {
    int try_cnt = 0;
    Bitmap bmp = null;
    final Options options = new Options();
    options.inJustDecodeBounds = true;
    options.inSampleSize = 1;
    if (fReqWidth <= 0 || fReqHeight <= 0)
        options.inJustDecodeBounds = false;
    // Makes up to three attempts, requesting GC and sleeping 100 ms after each OutOfMemoryError.
    // inJustDecodeBounds is cleared after the first bounds pass, so retries reuse the computed
    // sample size. Any other exception ends the loop, and null is returned once the attempts run
    // out.
    while (try_cnt++ < 3) {
        try {
            if (options.inJustDecodeBounds) {
                NBSBitmapFactoryInstrumentation.decodeResource(res, resid, options);
                final float widthRatio = (float)options.outWidth / fReqWidth;
                final float heightRatio = (float)options.outHeight / fReqHeight;
                options.inSampleSize = Math.max(Math.max((int)Math.ceil(widthRatio), (int)Math.ceil(heightRatio)), 1);
                options.inJustDecodeBounds = false;
            }
            return NBSBitmapFactoryInstrumentation.decodeResource(res,resid,options);
        } catch (final OutOfMemoryError e2) {
            try {
                System.gc();
                Thread.sleep(100);
            } catch (Exception eTmp) {
                eTmp.printStackTrace();
            }
        } catch (Exception e) {
            break;
        }
    }
    return bmp;
}
/**
 * Only the retry part of the scheme. The caller's options are passed unchanged on every attempt,
 * and any other exception gives null.
 */
public static Bitmap decodeResource(Resources res, int resid, Options options) {
    int try_cnt = 0;
    Bitmap bmp = null;
    while (try_cnt++ < 3) {
        try {
            return NBSBitmapFactoryInstrumentation.decodeResource(res,resid,options);
        } catch (final OutOfMemoryError e2) {
            try {
                System.gc();
                Thread.sleep(100);
            } catch (Exception eTmp) {
                eTmp.printStackTrace();
            }
        } catch (Exception e) {
            break;
        }
    }
    return bmp;
}

/**
 * Same sampling and retry scheme as the sized decodeResource, applied to data from offset for
 * length bytes.
 */
public static Bitmap decodeByteArray(byte[] data, int offset,
                                     int length, int fReqWidth, int fReqHeight) {
    int try_cnt = 0;
    Bitmap bmp = null;
    final Options options = new Options();
    options.inJustDecodeBounds = true;
    options.inSampleSize = 1;
    if (fReqWidth <= 0 || fReqHeight <= 0)
        options.inJustDecodeBounds = false;
    while (try_cnt++ < 3) {
        try {
            if (options.inJustDecodeBounds) {
                NBSBitmapFactoryInstrumentation.decodeByteArray(data, offset, length, options);
                final float widthRatio = (float)options.outWidth / fReqWidth;
                final float heightRatio = (float)options.outHeight / fReqHeight;
                options.inSampleSize = Math.max(Math.max((int)Math.ceil(widthRatio), (int)Math.ceil(heightRatio)), 1);
                options.inJustDecodeBounds = false;
            }
            return NBSBitmapFactoryInstrumentation.decodeByteArray(data, offset, length, options);
        } catch (final OutOfMemoryError e2) {
            try {
                System.gc();
                Thread.sleep(100);
            } catch (Exception eTmp) {
                eTmp.printStackTrace();
            }
        } catch (Exception e) {
            break;
        }
    }
    return bmp;
}

/**
 * Same sampling and retry scheme as the sized decodeResource, applied to a file path.
 */
public static Bitmap decodeFile(String localfile, int fReqWidth, int fReqHeight) {
    int try_cnt = 0;
    Bitmap bmp = null;
    final Options options = new Options();
    options.inJustDecodeBounds = true;
    options.inSampleSize = 1;
    if (fReqWidth <= 0 || fReqHeight <= 0)
        options.inJustDecodeBounds = false;
    while (try_cnt++ < 3) {
        try {
            if (options.inJustDecodeBounds) {
                NBSBitmapFactoryInstrumentation.decodeFile(localfile, options);
                final float widthRatio = (float)options.outWidth / fReqWidth;
                final float heightRatio = (float)options.outHeight / fReqHeight;
                options.inSampleSize = Math.max(Math.max((int)Math.ceil(widthRatio), (int)Math.ceil(heightRatio)), 1);
                options.inJustDecodeBounds = false;
            }
            return NBSBitmapFactoryInstrumentation.decodeFile(localfile, options);
        } catch (final OutOfMemoryError e2) {
            try {
                System.gc();
                Thread.sleep(100);
            } catch (Exception eTmp) {
                eTmp.printStackTrace();
            }
        } catch (Exception e) {
            break;
        }
    }
    return bmp;
}

/**
 * Only the retry part, using the caller's options unchanged.
 */
public static Bitmap decodeFile(String localfile, Options options) {
    int try_cnt = 0;
    Bitmap bmp = null;
    while (try_cnt++ < 3) {
        try {
            return NBSBitmapFactoryInstrumentation.decodeFile(localfile, options);
        } catch (final OutOfMemoryError e2) {
            try {
                System.gc();
                Thread.sleep(100);
            } catch (Exception eTmp) {
                eTmp.printStackTrace();
            }
        } catch (Exception e) {
            break;
        }
    }
    return bmp;
}

/**
 * Makes a single attempt with no retry. An OutOfMemoryError requests GC, and any failure returns
 * null. The stream is not closed here, so the caller still owns it.
 */
public static Bitmap decodeStream(InputStream is, Options options) {
    Bitmap bmp = null;
    try {
        bmp = NBSBitmapFactoryInstrumentation.decodeStream(is, null, options);
    } catch (final OutOfMemoryError e2) {
        System.gc();
    } catch (Exception e) {
    }
    return bmp;
}

}
