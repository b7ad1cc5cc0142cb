package com.neusoft.track.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 终端信息: 手机号码 (先取登录时设置的, 否则取 SIM 卡上的) 和运营商.
 */
public final class PhoneInfo {

    private static Context context;

    private static String msisdn;

    private PhoneInfo() {
    }

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** 设置登录用户的手机号码 */
    public static void setMsisdn(String number) {
        msisdn = number;
    }

    /** 手机号码; 未设置时读 SIM 卡, 读不到为 "" */
    public static String getMsisdn() {
        if (msisdn != null && msisdn.length() > 0) {
            return msisdn;
        }
        TelephonyManager tm = telephony();
        try {
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException ex) {
            return "";
        }
    }

    /** SIM 卡的运营商代码, 读不到为 "" */
    public static String getOperator() {
        TelephonyManager tm = telephony();
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    private static TelephonyManager telephony() {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
