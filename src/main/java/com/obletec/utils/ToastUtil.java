/*
 * Shows messages as centred custom toasts, keeping at most one on screen: each show cancels the
 * toast held in the static currentToast, inflates toast_view_layout, sets its toast_text, shows
 * the new toast and records the message in the track log under ReturnCodes.code29. The overloads
 * differ only in whether text or a string resource is given, whether a context is passed or the
 * app's is used, and the duration. cancelToast clears the shared fields.
 */
package com.obletec.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.utils.track.CMTrackLog;

/**
 * Toast提示工具类
 * 
 */
public final class ToastUtil {

    /**
     * The last toast shown, kept so the next show or cancelToast can dismiss it.
     */
    private static Toast currentToast = null;

    private static TextView toastText;

    private static ImageView toastImage;

    private static TextView toastTitle;

    /**
     * Uses Toast.LENGTH_SHORT.
     */
    public static void showToast(Context activity, String message) {
        showToastWithDuration(activity, message, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast
     * 
     * @param packageContext
     *            Activity
     * @param resId
     *            提示信息的字符串资源id
     * @param duration
     *            显示的时长
     */
    public static void showToastResource(Context packageContext, int resId,
            int duration) {

        try {
            // Cancelling first stops toasts from queuing behind each other when messages arrive
            // quickly.
            if (null != currentToast) {
                currentToast.cancel();
            }

            // The application context is used to inflate and build the toast, so the static fields
            // never keep the passed Activity alive.
            LinearLayout layout = (LinearLayout) LayoutInflater
                    .from(packageContext.getApplicationContext()).inflate(
                            R.layout.toast_view_layout, null);

            toastText = (TextView) layout.findViewById(R.id.toast_text);
            toastText.setText(resId);

            currentToast = new Toast(packageContext.getApplicationContext());
            currentToast.setGravity(Gravity.CENTER, 0, 0);
            currentToast.setDuration(duration);
            currentToast.setView(layout);
            currentToast.show();
            // The logged text is resolved from resId through the caller's resources.
            CMTrackLog.getInstance().logMessageSimple(ReturnCodes.code29,
                    "toast message:"+packageContext.getResources().getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示Toast
     * 
     * @param packageContext
     *            Activity
     * @param message
     *            提示信息
     * @param duration
     *            显示的时长
     */
    public static void showToastWithDuration(Context packageContext,
            String message, int duration) {
        // Same steps as showToastResource with literal text; here failures are swallowed without
        // printing.
        try {
            if (null != currentToast) {
                currentToast.cancel();
            }
            LinearLayout layout = (LinearLayout) LayoutInflater.from(
                    packageContext.getApplicationContext()).inflate(
                    R.layout.toast_view_layout, null);
            toastText = (TextView) layout.findViewById(R.id.toast_text);
            toastText.setText(message);

            currentToast = new Toast(packageContext.getApplicationContext());
            currentToast.setGravity(Gravity.CENTER, 0, 0);
            currentToast.setDuration(duration);
            currentToast.setView(layout);
            currentToast.show();
            
            CMTrackLog.getInstance().logMessageSimple(ReturnCodes.code29,
                    "toast message:"+message);
           
        } catch (Exception e) {
        }
    }

    /**
     * 取消显示toast
     */
    public static void cancelToast() {
        // Dropping the references lets the views and toast be collected; the next show creates
        // fresh ones.
        if (null != currentToast) {
            currentToast.cancel();
            currentToast = null;
        }

        if (null != toastText) {
            toastText = null;
        }

        if (null != toastImage) {
            toastImage = null;
        }

        if (null != toastTitle) {
            toastTitle = null;
        }

    }

    /**
     * The seconds value is passed straight to Toast.setDuration, with the app context from
     * AppConfig.
     */
    public static void showAppToastResource(int messageId, int seconds) {
        showToastResource(AppConfig.getContext(), messageId, seconds);

    }

    public static void showAppToastWithDuration(String message, int seconds) {
        showToastWithDuration(AppConfig.getContext(), message, seconds);
    }

    /** The short forms that the readers call: the app's context when none is given. */
    public static void show(String message, int duration) {
        // Each overload forwards unchanged: no context means AppConfig's, no duration means
        // LENGTH_SHORT.
        showAppToastWithDuration(message, duration);
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    public static void show(Context context, String message, int duration) {
        showToastWithDuration(context, message, duration);
    }

    public static void show(Context context, int messageId, int duration) {
        showToastResource(context, messageId, duration);
    }

    /**
     * Reads book_downloading from the com.obletec.web resources through the AppConfig context.
     */
    public static String getBookDownloadingText() {
        return AppConfig.getContext().getString(com.obletec.web.R.string.book_downloading);
    }

}
