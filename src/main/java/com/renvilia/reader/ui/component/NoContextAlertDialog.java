/*
 * Hosts an AlertDialog in its own full-screen activity with no title bar. Callers set the static
 * title view, content view and listeners, then call launch. onCreate builds the dialog from those
 * statics, adds retry and cancel buttons and shows it. The static instance allows one live dialog
 * at a time, and onDestroy dismisses the dialog, releases instance and runs the dismiss action.
 */
package com.renvilia.reader.ui.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvilia.reader.ui.R;

public class NoContextAlertDialog extends Activity {
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog shownDialog;
    private static String message;
    private static View dialogView;
    private static View customTitleView;
    /**
     * Set in onCreate and cleared only in onDestroy, so it stays non-null between finish and
     * destruction.
     */
    public static NoContextAlertDialog instance;
    private static Runnable dismissAction;

    /**
     * Kept in static fields, so a listener stays set for later dialogs until it is replaced.
     */
    static DialogInterface.OnClickListener positiveListener;
    static DialogInterface.OnClickListener negativeListener;

    public static void finishDialog() {
        if (instance != null) {
            instance.finish();
        }
    }

    /**
     * Starts the activity only when no instance is registered; two launches made before the first
     * onCreate both start one.
     */
    public static void launch(Context context) {
        if (instance == null) {
            Intent intent = new Intent(context, NoContextAlertDialog.class);
            context.startActivity(intent);
        }
        Log.d("cc", "NoContextAlertDialog==null" + (instance == null));

    }

    public static void setPositiveListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    public static void setDialogView(View view) {
        dialogView = view;
    }

    public static void setDismissAction(Runnable action) {
        dismissAction = action;
    }

    public static void setNegativeListener(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
    }

    public static void setCustomTitleView(View view) {
        customTitleView = view;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("cc", "dispatchKeyEvent event: " + event.getAction()
                + "#KEYCODE_BACK: 4" + "#KeyCode: " + event.getKeyCode());
        // Finishes on every Back key event, down and up alike, and still passes the event on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("cc", "onCreate");
        // A second instance skips all setup, so it shows nothing. Because it is not instance, it
        // also leaves the reference alone when destroyed.
        if (instance == null) {
            instance = this;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialogBuilder = new AlertDialog.Builder(this);

            // setting custom title view instead of normal builder.setTitle
            if (customTitleView != null) {
                dialogBuilder.setCustomTitle(customTitleView);
            }

            if (dialogView != null) {
                dialogBuilder.setView(dialogView);
            }

            if (message != null) {
                dialogBuilder.setMessage(message);
            }

            dialogBuilder.setPositiveButton(R.string.button_retry, new RetryClickListener(NoContextAlertDialog.this));

            dialogBuilder.setNegativeButton(R.string.button_cancel, new CancelClickListener(NoContextAlertDialog.this));

            // setCancelable(false) stops Back and outside touches from cancelling the dialog on
            // their own.
            shownDialog = dialogBuilder.setCancelable(false).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        // Runs on every destroy, even for an instance that showed nothing, and is not cleared
        // afterwards.
        if (dismissAction != null) {
            dismissAction.run();
        }

        Log.d("cc", "onDestroy");
    }
}
