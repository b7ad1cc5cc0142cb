package com.obletec.uilib.dialog;

import android.content.Context;
import android.view.View;

import com.obletec.uilib.dialog.CommonReaderDialog.DialogClickListener;
import com.obletec.uilib.dialog.CommonReaderDialog.DialogCreatedListener;

/**
 * CommonDialogs under the names that the screens call it by: each method builds a
 * CommonReaderDialog and shows it on the FragmentActivity that context is (null when context is
 * none, or showing fails). Arguments in the order title, message, positive text, negative text,
 * positive listener, negative listener, created listener; a null listener closes the dialog.
 */
public class AlertDialogHelper {

    protected AlertDialogHelper() {
    }

    /** Reports the texts of a dialog that has been laid out (CommonDialogs.collectViewText). */
    public static void applyStyle(View rootLayout) {
        CommonDialogs.collectViewText(rootLayout);
    }

    // title, message and one button

    public static CommonReaderDialog show(Context context, String title, String message, String okText,
            DialogClickListener okListener) {
        return CommonDialogs.showTitledDialog(context, title, message, okText, okListener);
    }

    public static CommonReaderDialog showDialog(Context context, String title, String message, String okText,
            DialogClickListener okListener) {
        return show(context, title, message, okText, okListener);
    }

    public static CommonReaderDialog showConfirmDialog(Context context, String title, String message,
            String okText, DialogClickListener okListener) {
        return show(context, title, message, okText, okListener);
    }

    public static CommonReaderDialog showSingleButtonDialog(Context context, String title, String message,
            String okText, DialogClickListener okListener) {
        return show(context, title, message, okText, okListener);
    }

    public static CommonReaderDialog show(Context context, String title, String message, String okText,
            DialogClickListener okListener, DialogCreatedListener createdListener) {
        return CommonDialogs.showTitledDialogWithListener(context, title, message, okText, okListener,
                createdListener);
    }

    public static CommonReaderDialog showDialog(Context context, String title, String message, String okText,
            DialogClickListener okListener, DialogCreatedListener createdListener) {
        return show(context, title, message, okText, okListener, createdListener);
    }

    public static CommonReaderDialog showAlertDialog(Context context, String title, String message,
            String okText, DialogClickListener okListener, DialogCreatedListener createdListener) {
        return show(context, title, message, okText, okListener, createdListener);
    }

    public static CommonReaderDialog showAlert(Context context, String title, String message, String okText,
            DialogClickListener okListener, DialogCreatedListener createdListener) {
        return show(context, title, message, okText, okListener, createdListener);
    }

    public static CommonReaderDialog showConfirm(Context context, String title, String message, String okText,
            DialogClickListener okListener, DialogCreatedListener createdListener) {
        return show(context, title, message, okText, okListener, createdListener);
    }

    /** A message with one button and no title. */
    public static CommonReaderDialog show(Context context, String message, String okText,
            DialogClickListener okListener) {
        return CommonDialogs.showMessageDialog(context, message, okText, okListener);
    }

    public static CommonReaderDialog showMessage(Context context, String message, String okText,
            DialogClickListener okListener) {
        return show(context, message, okText, okListener);
    }

    /** A message with one button that only closes it; a null title shows none. */
    public static CommonReaderDialog showTip(Context context, String message, String title, String okText) {
        return CommonDialogs.showSimpleDialog(context, title, message, okText);
    }

    // title, message and two buttons

    public static CommonReaderDialog show(Context context, String title, String message, String okText,
            String cancelText, DialogClickListener okListener, DialogClickListener cancelListener,
            DialogCreatedListener createdListener) {
        return CommonDialogs.showFullDialog(context, title, message, okText, cancelText, okListener,
                cancelListener, createdListener);
    }

    public static CommonReaderDialog showDialog(Context context, String title, String message, String okText,
            String cancelText, DialogClickListener okListener, DialogClickListener cancelListener,
            DialogCreatedListener createdListener) {
        return show(context, title, message, okText, cancelText, okListener, cancelListener, createdListener);
    }

    public static CommonReaderDialog showConfirmDialog(Context context, String title, String message,
            String okText, String cancelText, DialogClickListener okListener, DialogClickListener cancelListener,
            DialogCreatedListener createdListener) {
        return show(context, title, message, okText, cancelText, okListener, cancelListener, createdListener);
    }

    public static CommonReaderDialog showAlertDialog(Context context, String title, String message,
            String okText, String cancelText, DialogClickListener okListener, DialogClickListener cancelListener,
            DialogCreatedListener createdListener) {
        return show(context, title, message, okText, cancelText, okListener, cancelListener, createdListener);
    }

    /** As the two-button show, and the back key and a touch outside close it only when cancelable. */
    public static CommonReaderDialog show(Context context, String title, String message, String okText,
            String cancelText, DialogClickListener okListener, DialogClickListener cancelListener,
            DialogCreatedListener createdListener, boolean cancelable) {
        return CommonDialogs.showFullDialogCancelable(context, title, message, okText, cancelText, okListener,
                cancelListener, createdListener, cancelable);
    }

    public static CommonReaderDialog showConfirmDialog(Context context, String title, String message,
            String okText, String cancelText, DialogClickListener okListener, DialogClickListener cancelListener,
            DialogCreatedListener createdListener, boolean cancelable) {
        return show(context, title, message, okText, cancelText, okListener, cancelListener, createdListener,
                cancelable);
    }

    // a view of the caller's own

    public static CommonReaderDialog show(Context context, View view, String okText, String cancelText,
            DialogClickListener okListener, DialogClickListener cancelListener,
            DialogCreatedListener createdListener) {
        return CommonDialogs.showTwoButtonViewDialog(context, view, okText, cancelText, okListener,
                cancelListener, createdListener);
    }

    public static CommonReaderDialog create(Context context, View view, String okText, String cancelText,
            DialogClickListener okListener, DialogClickListener cancelListener,
            DialogCreatedListener createdListener) {
        return show(context, view, okText, cancelText, okListener, cancelListener, createdListener);
    }

    /** The view with the default buttons. */
    public static CommonReaderDialog showCustomDialog(Context context, View view, DialogClickListener okListener,
            DialogClickListener cancelListener, DialogCreatedListener createdListener) {
        return CommonDialogs.showInlineViewDialog(context, view, okListener, cancelListener, createdListener);
    }

    public static CommonReaderDialog showCustom(Context context, View view, DialogClickListener okListener,
            DialogClickListener cancelListener, DialogCreatedListener createdListener) {
        return showCustomDialog(context, view, okListener, cancelListener, createdListener);
    }

    /** The view with one button of the given text. */
    public static CommonReaderDialog createDialog(Context context, View view, String buttonText,
            DialogClickListener buttonListener, DialogCreatedListener createdListener) {
        return CommonDialogs.showInlineViewTitleDialog(context, view, buttonText, buttonListener, createdListener);
    }
}
