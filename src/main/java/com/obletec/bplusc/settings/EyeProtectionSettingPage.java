/*
 * Runs the eye-protection settings screen. onCreate loads the enabled flag, color mode, dim mode
 * and the blue-filter and brightness percentages from ReaderSettings, and keeps a starting copy of
 * each. It then binds those values to a status toggle, two seek bars and their percent labels. Two
 * static helpers let other code ask the top activity for a permission on this page's behalf, or
 * show a reused dialog that explains the overlay window permission. onDestroy releases that
 * dialog.
 */
package com.obletec.bplusc.settings;

import com.obletec.bplusc.appcore.AppConfig;

import com.obletec.uilib.permission.PermissionHelper;

import com.obletec.uilib.activity.ActivityStack;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.obletec.web.R;

public class EyeProtectionSettingPage extends SupportActivity {
    /**
     * Working values read in onCreate; blueFilterPercent and brightnessPercent also become the
     * starting seek bar progress and label text.
     */
    private boolean eyeProtectionEnabled; 
    private int blueFilterPercent; 
    private int savedColorMode;
    private int savedDimMode;
    
    private int brightnessPercent; 

    /**
     * Snapshot of the five working values, taken in onCreate after the overlay check may already
     * have turned the enabled flag off.
     */
    boolean initialEnabled;
    int initialColorMode;
    int initialDimMode;
    int initialBlueFilter;
    int initialBrightness;
    
    TextView statusView; 
    SeekBar blueFilterSeekBar;
    SeekBar brightnessSeekBar;
    
    private final int STATE_ON = 1;
    private final int STATE_OFF = 2;
    private final int STATE_UNSET = 3;
    
    /**
     * Created lazily by showPermissionDialog, reused across calls, and released and cleared in
     * onDestroy.
     */
    ReaderAlertDialog dialog = null;
    TextView blueFilterPercentView = null;
    TextView brightnessPercentView = null;
    
    // Requests the permission from the top activity and reports the result back to this page
    static void requestPermission(EyeProtectionSettingPage page, int requestType) {
        ActivityStack.getInstance();
        // The request is made on the activity at the top of ActivityStack, which need not be page
        // itself, and page and requestType travel inside the callback.
        PermissionHelper.requestPermission(ActivityStack.getTopActivity(),
                new PermissionRequestCallback(page, requestType));
    }

    // Shows the dialog explaining why the overlay window permission is needed
    static void showPermissionDialog(EyeProtectionSettingPage page) {
        // One dialog per page: later calls reuse this instance rather than building another.
        if (page.dialog == null) {
            page.dialog = new ReaderAlertDialog(page, (byte) 0);
        }
        // While the dialog is already up, the call does nothing, so texts and listeners are not
        // set again and the event is not logged a second time.
        if (!page.dialog.isShowing()) {
            page.dialog.setTitleText(R.string.permission_dialog_title);
            String message = AppConfig.getContext().getResources().getString(R.string.permission_dialog_message);
            String permissionName = AppConfig.getContext().getResources()
                    .getString(R.string.permission_dialog_message_alert_window_permission);
            // The message resource is a format string, and its placeholder receives the permission
            // name.
            page.dialog.setMessageText(String.format(message, permissionName));
            page.dialog.setPositiveButton(R.string.permission_dialog_positive_button, new PermissionDialogPositiveListener(page))
                    .setNegativeButton(R.string.permission_dialog_negative_button, new PermissionDialogNegativeListener(page));
            page.dialog.setCloseListener(new PermissionDialogCloseListener(page));
            page.dialog.show();
            EventTracker.onEvent(page, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW");
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvilia.reader.ui.R.layout.eye_protection_setting);
        
        // From API 23 on, drawing over other apps needs a runtime grant. Without it, the stored
        // flag is forced off before it is read just below, so the page and its snapshot start with
        // the feature off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
            	ReaderSettings.setEyeProtectionEnabled(false);
           }
        }
        
        eyeProtectionEnabled = ReaderSettings.isEyeProtectionEnabled();
        savedColorMode = ReaderSettings.getEyeProtectionColorMode(); 
        savedDimMode = ReaderSettings.getEyeProtectionDimMode(); 
        
        blueFilterPercent = ReaderSettings.getEyeProtectionBlueFilter();
        brightnessPercent = ReaderSettings.getEyeProtectionBrightness();
        
        initialEnabled = eyeProtectionEnabled;
        initialColorMode = savedColorMode;
        initialDimMode = savedDimMode;
        initialBlueFilter = blueFilterPercent;
        initialBrightness = brightnessPercent;
        
        statusView = (TextView) findViewById(com.renvilia.reader.ui.R.id.eye_protection_status);
        // The background of the status view is the on/off indicator for the stored flag.
        if (eyeProtectionEnabled) {
            statusView.setBackgroundDrawable(ResourceUtils.getDrawable(com.renvilia.reader.ui.R.drawable.open_button)); 
        } else {
            statusView.setBackgroundDrawable(ResourceUtils.getDrawable(com.obletec.settings.R.drawable.offline_close_background)); 
        }
        statusView.setOnClickListener(new EyeStatusClickListener(this));
        
        blueFilterPercentView = (TextView)findViewById(com.renvilia.reader.ui.R.id.eye_protection_blue_filter_percent);
        // The label and the seek bar start from the same stored number, for example 40 shows as
        // "40%" with progress 40.
        blueFilterPercentView.setText(blueFilterPercent + "%");
        blueFilterSeekBar = (SeekBar)findViewById(com.renvilia.reader.ui.R.id.eye_protection_setting_seekbar_blue_filter);
        blueFilterSeekBar.setProgress(blueFilterPercent);
        blueFilterSeekBar.setOnSeekBarChangeListener(new BlueFilterSeekListener(this));
        
        brightnessPercentView = (TextView)findViewById(com.renvilia.reader.ui.R.id.eye_protection_brightness_percent);
        brightnessPercentView.setText(brightnessPercent + "%"); 
        brightnessSeekBar = (SeekBar)findViewById(com.renvilia.reader.ui.R.id.eye_protection_setting_seekbar_brightness);
        brightnessSeekBar.setProgress(brightnessPercent);
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        
        TextView mDefaultSeetingText = (TextView) findViewById(com.renvilia.reader.ui.R.id.default_Setting_txt);
        Drawable mDrawable = getResources().getDrawable(
                com.renvilia.reader.ui.R.drawable.setting_plugin_arrow);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Scales the arrow by screen width: up to 320 px gives half size, 321 to 719 px gives two
        // thirds, above 800 px gives one and a half, and 720 to 800 px keeps it unchanged. For
        // example, a 30 px icon on a 480 px screen gets 20 px bounds.
        if (dm.widthPixels <= 320) {
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth() / 2,
                    mDrawable.getIntrinsicHeight() / 2);
        } else if (dm.widthPixels < 720) {
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth() * 2 / 3,
                    mDrawable.getIntrinsicHeight() * 2 / 3);
        } else if (dm.widthPixels > 800) {
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth() * 3 / 2,
                    mDrawable.getIntrinsicHeight() * 3 / 2);
        } else {
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(),
                    mDrawable.getIntrinsicHeight());
        }
        // Removes all four compound drawables from the default-setting text.
        mDefaultSeetingText.setCompoundDrawables(null, null, null, null);
        RelativeLayout mLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.default_Setting);
        // The whole row takes the click, not only its text.
        mLayout.setOnClickListener(new DefaultSettingClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        statusView = null;
        blueFilterSeekBar = null;
        brightnessSeekBar = null;
        
        // Releasing and clearing the dialog means a later showPermissionDialog call on this page
        // would build a fresh one.
        if (dialog != null) {
            dialog.release();
            dialog = null;
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public void onBackClickListener()
    {
        finish();
    }
    
    @Override
    public void onBookStoreClickListener()
    {
        // The page is finished before the base class handles the book store click.
        finish();
        super.onBookStoreClickListener();
    }
}
