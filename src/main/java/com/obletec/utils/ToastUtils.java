package com.obletec.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示: ToastUtil 的各种调用形式. 同一时间只显示一个 toast.
 */
public class ToastUtils {

    protected ToastUtils() {
    }

    public static void show(Context context, String message) {
        ToastUtil.showToast(context, message);
    }

    public static void show(Context context, String message, int duration) {
        ToastUtil.showToastWithDuration(context, message, duration);
    }

    /** The short forms without a context: the app's context. */
    public static void show(int messageId, int duration) {
        ToastUtil.showAppToastResource(messageId, duration);
    }

    public static void show(String message, int duration) {
        ToastUtil.showAppToastWithDuration(message, duration);
    }

    public static void showToast(Context context, String message) {
        ToastUtil.showToast(context, message);
    }

    public static void showToast(Context context, String message, int duration) {
        ToastUtil.showToastWithDuration(context, message, duration);
    }

    public static void showWithDuration(Context context, String message, int duration) {
        ToastUtil.showToastWithDuration(context, message, duration);
    }

    public static void showWithLength(Context context, String message, int duration) {
        ToastUtil.showToastWithDuration(context, message, duration);
    }

    public static void showWithContext(Context context, String message, int duration) {
        ToastUtil.showToastWithDuration(context, message, duration);
    }

    public static void showMessage(Context context, String message) {
        ToastUtil.showToast(context, message);
    }

    public static void showDefault(Context context, String message) {
        ToastUtil.showToast(context, message);
    }

    public static void showShort(Context context, String message) {
        ToastUtil.showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showResource(Context context, int resId, int duration) {
        ToastUtil.showToastResource(context, resId, duration);
    }

    /** 用应用的 Context 显示 */
    public static void showGlobal(String message, int duration) {
        ToastUtil.showAppToastWithDuration(message, duration);
    }

    public static void cancel() {
        ToastUtil.cancelToast();
    }
}
