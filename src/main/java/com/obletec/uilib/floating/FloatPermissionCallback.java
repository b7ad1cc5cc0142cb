/*
 * Permission callback that the overlay manager hands over when it asks for the overlay permission.
 * On grant it attaches the manager's top and bottom views to the window, or only lays them out
 * again if they are already shown, then stores a night-theme flag chosen by the mode. On denial or
 * never-ask it shows a dialog on the top activity, whose buttons lead to the overlay settings or
 * cancel, and records a tracking event. The manager sets the view colors before the request.
 */
package com.obletec.uilib.floating;

import android.app.Activity;

import com.obletec.uilib.R;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.permission.PermissionCallback;
import com.obletec.utils.AppConfig;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;

/**
 * Permission callback for the overlay views.
 * On grant, shows the overlay windows and updates preferences.
 * On denial, shows a dialog leading to the overlay permission settings.
 */
final class FloatPermissionCallback implements PermissionCallback {
    final FloatingWindowManager manager;
    /**
     * Mode of the request: 2 split overlay, 3 swapped colors, 4 colors, 5 dimmed overlay. Only
     * mode 2 stores the night flag as true, modes 3 to 5 store false, and any other mode stores
     * nothing.
     */
    final int mode;

    FloatPermissionCallback(FloatingWindowManager manager, int mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public final void onGranted() {
        try {
            // The shown flag keeps the views from being added twice; after the first add they are
            // only laid out again.
            if (manager.shown) {
                manager.windowManager.updateViewLayout(manager.topView, manager.layoutParams);
                manager.windowManager.updateViewLayout(manager.bottomView, manager.layoutParams);
            } else {
                manager.windowManager.addView(manager.topView, manager.layoutParams);
                manager.windowManager.addView(manager.bottomView, manager.layoutParams);
                manager.shown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        // Only mode 2 records latest theme night as true.
        if (mode == 2) {
            // showSplitOverlay
            AppPreferences.setLatestThemeNight(true);
        } else if (mode == 3) {
            // setOverlayColorsSwapped
            AppPreferences.setLatestThemeNight(false);
        } else if (mode == 4) {
            // setOverlayColors
            AppPreferences.setLatestThemeNight(false);
        } else if (mode == 5) {
            // showDimmedOverlay
            AppPreferences.setLatestThemeNight(false);
        }
    }

    @Override
    public final void onDenied() {
        // getCurrentActivity returns null when the stack is empty; the same activity is passed on
        // to the setting listener.
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        ReaderAlertDialog dialog = new ReaderAlertDialog(activity, (byte) 0);
        dialog.setTitleRes(R.string.permission_dialog_title);
        dialog.setMessage(AppConfig.getContext().getResources().getString(R.string.permission_dialog_message_alert_permission));
        dialog.setPositiveButton(R.string.permission_dialog_positive_button, new FloatSettingClickListener(manager, dialog, activity))
                .setNegativeButton(R.string.permission_dialog_negative_button, new FloatCancelClickListener(manager, dialog));
        dialog.setBackListener(new FloatDialogCancelListener(manager, dialog));
        dialog.show();
        PerformanceTracker.trackEvent(AppConfig.getContext(), "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW");
    }

    @Override
    public final void onNeverAsk() {
        // This builds the same dialog and records the same event as onDenied, so a change to one
        // should be mirrored in the other.
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        ReaderAlertDialog dialog = new ReaderAlertDialog(activity, (byte) 0);
        dialog.setTitleRes(R.string.permission_dialog_title);
        dialog.setMessage(AppConfig.getContext().getResources().getString(R.string.permission_dialog_message_alert_permission));
        dialog.setPositiveButton(R.string.permission_dialog_positive_button, new FloatSettingClickListener(manager, dialog, activity))
                .setNegativeButton(R.string.permission_dialog_negative_button, new FloatCancelClickListener(manager, dialog));
        dialog.setBackListener(new FloatDialogCancelListener(manager, dialog));
        dialog.show();
        PerformanceTracker.trackEvent(AppConfig.getContext(), "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW");
    }
}
