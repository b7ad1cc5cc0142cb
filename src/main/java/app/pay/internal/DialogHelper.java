/*
 * Builds and shows themed dialogs whose width is nine tenths of the screen height in landscape or
 * of the width otherwise. showTwoButtonDialog toggles up to four text rows and the cancel button,
 * wiring cancel to CancelClickListener and confirm to ConfirmClickListener; showEmailDialog colors
 * a highlighted substring, wiring confirm to EmailConfirmClickListener and cancel to a plain
 * dismiss. Both read screen size through the Activity cast in getScreenWidth and getScreenHeight,
 * show the dialog and return it.
 */
package app.pay.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

public final class DialogHelper {
    public Context context;
    public int code;
    public String title;
    public String message;

    public DialogHelper(Context context, String title, int code, String message) {
        this.context = context;
        this.code = code;
        this.title = title;
        this.message = message;
    }

    /**
     * The context must be an Activity; any other Context fails the cast with ClassCastException.
     */
    private static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static Dialog showTwoButtonDialog(Context context, int layoutId, String contentOne,
                                             String contentTwo, String contentMid, boolean showContentOne, boolean showContentTwo,
                                             boolean showContentMid, boolean showContentFree, boolean showCancel, String confirmText,
                                             DialogCallback callback) {
        // Not cancelable, so back does not close it; only the cancel and confirm handlers dismiss
        // it.
        Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context, "myDialog"));
        dialog.setCancelable(false);
        // The layout must hold every view id looked up below, since each result is used without a
        // null check.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(view);
        TextView contentOneView = (TextView) view.findViewById(ResourceUtil.getId(context, "common_content_one_tv"));
        contentOneView.setText(contentOne);
        if (showContentOne) {
            contentOneView.setVisibility(View.VISIBLE);
        } else {
            contentOneView.setVisibility(View.GONE);
        }
        TextView contentTwoView = (TextView) view.findViewById(ResourceUtil.getId(context, "common_content_two_tv"));
        contentTwoView.setText(contentTwo);
        if (showContentTwo) {
            contentTwoView.setVisibility(View.VISIBLE);
        } else {
            contentTwoView.setVisibility(View.GONE);
        }
        TextView contentMidView = (TextView) view.findViewById(ResourceUtil.getId(context, "common_content_mid_tv"));
        contentMidView.setText(contentMid);
        if (showContentMid) {
            contentMidView.setVisibility(View.VISIBLE);
        } else {
            contentMidView.setVisibility(View.GONE);
        }
        // The free row gets no text here; only its visibility is switched, so it shows whatever
        // the layout holds.
        TextView contentFreeView = (TextView) view.findViewById(ResourceUtil.getId(context, "common_content_free_tv"));
        if (showContentFree) {
            contentFreeView.setVisibility(View.VISIBLE);
        } else {
            contentFreeView.setVisibility(View.GONE);
        }
        TextView cancelView = (TextView) view.findViewById(ResourceUtil.getId(context, "common_cancel_tv"));
        ImageView lineView = (ImageView) view.findViewById(ResourceUtil.getId(context, "common_dialog_line_iv"));
        TextView confirmView = (TextView) view.findViewById(ResourceUtil.getId(context, "common_confirm_tv"));
        // The divider line is shown and hidden together with the cancel button.
        if (showCancel) {
            cancelView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        confirmView.setText(confirmText);
        // Cancel runs onCancel and then dismisses; confirm dismisses and runs onConfirm 200 ms
        // later.
        cancelView.setOnClickListener(new CancelClickListener(callback, dialog));
        confirmView.setOnClickListener(new ConfirmClickListener(dialog, callback));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // dialog width is 90% of the screen's shorter side
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Division comes first: a height of 1085 gives 1085 / 10 * 9 = 108 * 9 = 972, dropping
            // the remainder.
            layoutParams.width = getScreenHeight(context) / 10 * 9;
        } else {
            layoutParams.width = getScreenWidth(context) / 10 * 9;
        }
        window.setAttributes(layoutParams);
        // The dialog is shown before it is returned.
        dialog.show();
        return dialog;
    }

    public static Dialog showEmailDialog(Context context, int layoutId, String highlightText,
                                         String secondText, DialogCallback callback) {
        Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context, "myDialog"));
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(view);
        TextView contentOneView = (TextView) view.findViewById(ResourceUtil.getId(context, "common_content_one_tv"));
        String content = context.getString(ResourceUtil.getStringId(context, "union_pay_no_email_one")) + highlightText + " " + secondText;
        // indexOf finds the first match, so if the resource text already contains highlightText
        // the color lands there instead; e.g. a 4-character prefix and highlightText "ab" give
        // start 4, end 6. highlightText must be non-null for indexOf and length.
        int start = content.indexOf(highlightText);
        int end = highlightText.length() + start;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the end of the range take the theme color
        // too.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId(context, "union_pay_color_main_theme"))), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentOneView.setText(spannableStringBuilder);
        // The whole message row, not just the colored range, is clickable.
        contentOneView.setOnClickListener(new HighlightTextClickListener(highlightText, context));
        ((TextView) view.findViewById(ResourceUtil.getId(context, "common_content_two_tv"))).setText(secondText);
        TextView cancelView = (TextView) view.findViewById(ResourceUtil.getId(context, "common_cancel_tv"));
        TextView confirmView = (TextView) view.findViewById(ResourceUtil.getId(context, "common_confirm_tv"));
        // Cancel here only dismisses and never calls onCancel.
        cancelView.setOnClickListener(new DismissClickListener(dialog));
        // Confirm dismisses first and runs onConfirm 200 ms later.
        confirmView.setOnClickListener(new EmailConfirmClickListener(dialog, callback));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = getScreenHeight(context) / 10 * 9;
        } else {
            layoutParams.width = getScreenWidth(context) / 10 * 9;
        }
        window.setAttributes(layoutParams);
        dialog.show();
        return dialog;
    }

    /**
     * Same Activity requirement as getScreenWidth; returns the height in pixels.
     */
    private static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * onCancel runs while the dialog is still showing; onConfirm runs 200 ms after it is
     * dismissed.
     */
    public interface DialogCallback {
        void onCancel();

        void onConfirm();
    }
}
