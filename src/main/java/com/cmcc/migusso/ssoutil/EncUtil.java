package com.cmcc.migusso.ssoutil;

import android.text.TextUtils;

import java.util.regex.Pattern;

/** Checks of what a user types in the sign-in screens: phone numbers, e-mail and passwords. */
public final class EncUtil {
    /** A mainland mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** 6 to 16 letters, digits or ASCII symbols, no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,16}$");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    private EncUtil() {
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || s.trim().length() == 0;
    }

    public static boolean isRightPhoneNum(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isRightEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isRightPwd(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }

    /** Whether the text holds a Chinese character. */
    public static boolean isCN(String s) {
        return s != null && CHINESE.matcher(s).find();
    }
}
