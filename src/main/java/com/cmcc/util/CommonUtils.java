/*
 * Collects stateless helpers for several jobs: checking for installed apps by package name,
 * testing the SIM operator by IMSI prefix, and checking the network and whether the app is in the
 * foreground. It also does decimal arithmetic and money formatting through BigDecimal and
 * DecimalFormat, density conversions, click throttling and simple shape drawables. The only shared
 * state is lastClickTime, which only isFastClick reads and writes. The login button size is kept
 * in shared preferences as a JSON string, which setLoginButtonSize writes and getLoginButtonSize
 * returns unparsed.
 */
package com.cmcc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.EditText;

import com.cmcc.migusso.auth.common.SharedPrefsHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.obletec.bplusc.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class CommonUtils {
    /**
     * Time in milliseconds of the last click that isFastClick let through. It starts at 0, so the
     * first call always counts as a slow click.
     */
    private static long lastClickTime;

    /**
     * An app counts as installed when the package manager returns info for its package name. The
     * not-found exception is only logged, and the result is then false.
     */
    public static boolean isWechatInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
        return !(packageInfo == null);
    }

    public static boolean isAliInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
        return !(packageInfo == null);
    }

    /** Whether the China Merchants Bank app is installed, so that "0A" payments can go through it. */
    public static boolean isCMBAppInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
        return !(packageInfo == null);
    }

    /**
     * 两个Double数相减
     */
    public static Double getDoublesub(Double v1, Double v2) {
        // Going through toString builds each BigDecimal from the printed decimal rather than the
        // binary value, so 0.3 minus 0.1 gives 0.2 instead of 0.19999999999999998. A null argument
        // throws.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static Double mul(Double v1, Double v2) {
        // For example, 1.1 times 3.0 gives 3.3, where plain double multiplication gives
        // 3.3000000000000003.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static Double div(Double v1, Double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        // The quotient is rounded half up at scale places, so div(2.0, 3.0, 2) gives 0.67. A zero
        // divisor makes BigDecimal throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 两个数进行比较 比较第一个值是否大于第二个值 (1：v1>v2 ; 2：v1<v2 ; 0：v1=v2)
     */

    public static int compare(Double v1, Double v2) {
        // Maps Double.compareTo to 2 for less, 0 for equal and 1 for greater. Double ordering puts
        // NaN above every number and -0.0 below 0.0, so compare(0.0, -0.0) returns 1.
        return v1.compareTo(v2) < 0 ? 2 : v1.compareTo(v2) == 0 ? 0 : v1.compareTo(v2) > 0 ? 1 : -1;

    }

    //将支付金额后零去掉
    public static String clearPaySum(String payValue) {
        // Only strings containing a point are trimmed. Trailing zeros go first, then a bare
        // trailing point, so 12.500 becomes 12.5, 12.00 becomes 12 and 100 stays 100.
        if (payValue.indexOf(".") != -1) {
            boolean patternList = true;
            while (patternList) {
                String last_zero = payValue.substring(payValue.length() - 1);
                if ("0".equals(last_zero)) {
                    payValue = payValue.substring(0, payValue.length() - 1);
                } else {
                    patternList = false;
                }
            }
            String last_point = payValue.substring(payValue.length() - 1);
            if (".".equals(last_point)) {
                payValue = payValue.substring(0, payValue.length() - 1);
            }
        }
        return payValue;
    }


    //从缓存中取出大小
    public static String getLoginButtonSize(Context context) {
        // Returns the JSON text written by setLoginButtonSize, or an empty string when none was
        // stored; callers parse it themselves.
        return SharedPrefsHelper.getString(context, "button_size", "");
    }

    //缓存大小
    public static void setLoginButtonSize(Context context, int buttonWidth, int buttonHeight) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("buttonHeight", buttonHeight);
            jsonObject.put("buttonWidth", buttonWidth);
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            // If building the JSON fails, nothing is written and any earlier size stays.
            return;
        }
        SharedPrefsHelper.putString(context, "button_size", NBSJSONObjectInstrumentation.toString(jsonObject));
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }


    /**
     * 将dp转换为像素
     */
    public static int dp2px(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }

    /*判断是否为移动联通用户（不含电信用户）*/
    public static boolean isCmccNet(Context context) {
        try {
            // A missing READ_PHONE_STATE permission makes getSubscriberId throw SecurityException,
            // which ends in false, just like an absent SIM.
            TelephonyManager t = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = t.getSubscriberId();
            LogUtil.info("imsi : " + imsi);
            if (TextUtils.isEmpty(imsi))
                return false;
            return (isCmccIMSI(imsi)) || (isUniComIMSI(imsi));
        } catch (SecurityException e) {
            LogUtil.warn("Permission READ_PHONE_STATE is not Granted");
        }
        return false;
    }

    public static boolean isCmccIMSI(String imsi) {
        // Compares only the first five characters with fixed prefixes. An IMSI starting 46002
        // matches here, and one starting 46001 matches isUniComIMSI. A null IMSI throws, so
        // callers check for empty first.
        return (imsi.startsWith("46000")) || (imsi.startsWith("46002")) || (imsi.startsWith("46007"));
    }

    public static boolean isUniComIMSI(String imsi) {
        return (imsi.startsWith("46001")) || (imsi.startsWith("46006")) || (imsi.startsWith("46009"));
    }

    /** True while the app is not in the foreground (no process of its package is). */
    public static boolean isBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only a process whose name equals the package name is checked, so other processes of the
        // app are ignored. When none matches, or the list is null, the result is true.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /**
     * 首先判断用户手机是否存在SIM卡，如果有IMSI，然后再利用IMSI的具体特征取出MNC(MobileNetworkCode),即运营商识别码。
     * 然后根据MNC判断用户手机上SIM卡是否为移动卡。
     */
    public static boolean isCmcc(Context context) {
        @SuppressWarnings("static-access")
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(context.TELEPHONY_SERVICE);
        //判断手机是否存在SIM卡
        try {
            String imsi = telManager.getSubscriberId();
            // Unlike isCmccNet, only the prefixes of isCmccIMSI count, so a SIM matching
            // isUniComIMSI gives false.
            LogUtil.error("imsi : " + imsi);
            if (TextUtils.isEmpty(imsi))
                return false;
            return isCmccIMSI(imsi);
        } catch (SecurityException e) {
            LogUtil.warn("Permission READ_PHONE_STATE is not Granted");
        }
        return false;
    }

    public static String getIMsi(Context context) {
        // Returns null when the service reports no IMSI or the all-zero value checked below, but
        // an empty string when any exception is thrown, so callers must handle both.
        String imsi = null;
        try {
            imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            if (imsi != null && imsi.equals("000000000000000"))
                imsi = null;
        } catch (Exception e) {
            LogUtil.warn("Exception " + e.getClass().getName() + "throwed.Permission READ_PHONE_STATE maybe not Granted");
            imsi = "";

        }
        return imsi;
    }


    public static boolean hasNetwork(Context context) {
        boolean hasNetwork = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        // Only the active network's availability is tested, not whether it is connected.
        if (networkInfo != null && networkInfo.isAvailable()) {
            hasNetwork = true;
        } else {
            hasNetwork = false;
            LogUtil.info("network is inavailabe");
        }
        return hasNetwork;
    }

    /**
     * 获取当前的时间：格式yyyyMMddHHmmss
     *
     * @return 当前时间
     */
    public static String getCurrentTime() {
        // A new formatter on each call gives a 14-digit timestamp in the default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(new Date());
    }

    /**
     * 获取小数点四舍五入后，只保留两位
     */

    public static String getTwoDouble(double val) {
        // Returns text with two decimals, rounded half up, through getTwoDoubleToString; negative
        // input gives 0.00.
        return getTwoDoubleToString(val, true);
    }

    public static double getTwoDouble(double val, boolean isCeilOff) {
        double value = val;
        if (value < 0) {
            value = 0d;
        }
        // Negative values are clamped to 0 first. valueOf uses the double's shortest decimal form,
        // so 2.675 rounds half up to 2.68, while ROUND_DOWN turns 2.679 into 2.67.
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        if (isCeilOff) {
            //四舍五入
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            //直接截取
            return bigDecimal.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
        }
    }

    public static int getDoubleToInt(double val) {
        double value = val;
        if (value < 0) {
            value = 0d;
        }
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        // ROUND_UP moves away from zero, which for the clamped non-negative value acts as a
        // ceiling: 2.01 gives 3, 2.0 stays 2, and negative input gives 0.
        return bigDecimal.setScale(0, BigDecimal.ROUND_UP).intValue();
    }

    public static String getTwoDoubleToString(double val, boolean isCeilOff) {
        double values = val;
        if (values < 0) {
            values = 0d;
        }
        // The pattern always prints two decimals and at least one integer digit, so 0.5 becomes
        // 0.50. The separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#####0.00");
        if (isCeilOff) {
            //四舍五入
            df.setRoundingMode(RoundingMode.HALF_UP);
        } else {
            //直接截取
            df.setRoundingMode(RoundingMode.DOWN);
        }

        return df.format(values);
    }

    /**
     * 多点触摸计算两个点触摸点的距离
     */
    public static float spacing(MotionEvent event) {
        // Needs at least two pointers down. Indices 0 and 1 give the straight-line distance
        // between the first two touches.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public static int getInt(String str) {
        // A value with a point is rounded up by taking its integer part plus one, so 3.2 gives 4
        // but 3.0 also gives 4. A value without a point is parsed as it is. The result is -1 when
        // StringUtils.isEmpty is true, and non-numeric text throws NumberFormatException.
        return StringUtils.isEmpty(str) ? -1 : str.indexOf(".") >= 0 ? Integer.parseInt(str.substring(0, str.indexOf("."))) + 1 : Integer.parseInt(str);
    }

    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        // Only clicks that return false update lastClickTime, so taps keep counting as fast until
        // a full second has passed since the last accepted one. A zero or negative gap, as from a
        // clock change, counts as slow.
        if (0 < elapsedTime && elapsedTime < 1000) {
            flag = true;
        } else {
            lastClickTime = currentClickTime;
            flag = false;
        }
        return flag;
    }
    /** A rounded rectangle filled with fillColor, with a border of strokeWidth pixels. */
    public static GradientDrawable getShapeDrawable(int fillColor, int strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A rounded rectangle of one colour, without a border. */
    public static GradientDrawable getShapeDrawable(int fillColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** Gives the field the cursor drawn by the drawable resource drawableId. */
    public static void setTextCursorDrawable(EditText editText, int drawableId) {
        // A zero id leaves the current cursor in place. The int overload of setTextCursorDrawable
        // exists only from API level 29.
        if (drawableId != 0) {
            editText.setTextCursorDrawable(drawableId);
        }
    }
}
