package com.obletec.reader;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;

/**
 * Eye protection settings, opened by a long press on the reader's eye protection switch: the
 * switch itself, the blue light filter and the dimming of the screen overlay, each in percent.
 * Turning protection on or dragging a bar needs the permission to draw over other apps; without
 * it the page explains why and offers the system settings.
 */
public class EyeProtectionSettingPage extends CMActivity {

    /** Action codes handed to handleAction: the switch, a drag of the filter bar, of the dimming bar. */
    static final int ACTION_SWITCH = 1;
    static final int ACTION_BLUE_FILTER = 2;
    static final int ACTION_BRIGHTNESS = 3;

    boolean eyeProtectionEnabled;
    int blueFilterPercent;
    int brightnessPercent;
    /** Overlay colour and alpha last computed from the two percentages. */
    int tintColor;
    int alphaColor;

    TextView switchButton;
    TextView blueFilterText;
    TextView brightnessText;
    SeekBar blueFilterSeekBar;
    SeekBar brightnessSeekBar;
    ReaderAlertDialog permissionDialog;

    static boolean hasOverlayPermission() {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(com.obletec.utils.AppConfig.getContext());
    }

    /**
     * Code 1 asks for the overlay permission and, once granted, flips protection
     * (EyeProtectionPermissionCallback). Codes 2 and 3 (a drag starting) only explain the missing
     * permission; with it the bars act on their own.
     */
    static void handleAction(EyeProtectionSettingPage page, int code) {
        if (code == ACTION_SWITCH) {
            PermissionHelper.requestOverlayPermission(page, new EyeProtectionPermissionCallback(page, code));
        } else if (!hasOverlayPermission()) {
            showPermissionDenied(page);
        }
    }

    /** Explains that the overlay permission is needed; Settings opens the system screen for it. */
    static void showPermissionDenied(EyeProtectionSettingPage page) {
        if (page.isFinishing()) {
            return;
        }
        if (page.permissionDialog == null) {
            page.permissionDialog = new ReaderAlertDialog(page);
        }
        if (page.permissionDialog.isShowing()) {
            return;
        }
        page.permissionDialog.setTitleRes(R.string.permission_dialog_title);
        page.permissionDialog.setMessage(page.getString(R.string.permission_dialog_message,
                page.getString(R.string.permission_dialog_message_alert_permission)));
        page.permissionDialog.setPositiveButton(R.string.permission_dialog_positive_button,
                new EyeProtectionSettingClickListener(page));
        page.permissionDialog.setNegativeButton(R.string.permission_dialog_negative_button,
                new EyeProtectionCancelClickListener(page));
        page.permissionDialog.setBackListener(new EyeProtectionDialogCallback(page));
        page.permissionDialog.show();
        PerformanceTracker.trackEvent(page, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eye_protection_setting);
        // From API 23 the permission is granted at runtime; without it the page never opens as on.
        if (!hasOverlayPermission()) {
            AppPreferences.setEyeProtectionTheme(false);
        }
        eyeProtectionEnabled = AppPreferences.isEyeProtectionTheme();
        blueFilterPercent = AppPreferences.getEyeProtectionBlueFilter();
        brightnessPercent = AppPreferences.getEyeProtectionBrightness();
        tintColor = AppPreferences.getEyeProtectionColorColor();
        alphaColor = AppPreferences.getEyeProtectionColorAlpha();

        switchButton = (TextView) findViewById(R.id.eye_protection_status);
        switchButton.setBackgroundDrawable(ResourceHelper.getDrawable(
                eyeProtectionEnabled ? R.drawable.open_button : R.drawable.offline_close_background));
        switchButton.setOnClickListener(new EyeProtectionPageClickListener(this));

        blueFilterText = (TextView) findViewById(R.id.eye_protection_blue_filter_percent);
        blueFilterText.setText(blueFilterPercent + "%");
        blueFilterSeekBar = (SeekBar) findViewById(R.id.eye_protection_setting_seekbar_blue_filter);
        blueFilterSeekBar.setProgress(blueFilterPercent);
        blueFilterSeekBar.setOnSeekBarChangeListener(new EyeProtectionBrightnessListener(this));

        brightnessText = (TextView) findViewById(R.id.eye_protection_brightness_percent);
        brightnessText.setText(brightnessPercent + "%");
        brightnessSeekBar = (SeekBar) findViewById(R.id.eye_protection_setting_seekbar_brightness);
        brightnessSeekBar.setProgress(brightnessPercent);
        brightnessSeekBar.setOnSeekBarChangeListener(new EyeProtectionOpacityListener(this));

        RelativeLayout defaults = (RelativeLayout) findViewById(R.id.default_Setting);
        defaults.setOnClickListener(new EyeProtectionResetClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (permissionDialog != null) {
            permissionDialog.release();
            permissionDialog = null;
        }
    }
}
