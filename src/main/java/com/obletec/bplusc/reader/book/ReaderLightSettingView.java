/*
 * Manages the reader's brightness mode and eye-protection toggle. initView inflates the layout and
 * restores the saved auto or manual mode through applyLightMode. On Android 6.0 and later it
 * switches eye protection off when the app cannot draw overlays, then mirrors the saved flag onto
 * the checkbox. applyLightMode is the single place that applies a mode. It positions the seek bar
 * from the stored brightness, applies the mode to the host Activity through BrightnessUtils, swaps
 * the seek bar drawables and broadcasts the flag. onResume repeats the overlay check and the
 * restore, so a permission withdrawn while paused turns the setting off.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.uilib.permission.PermissionHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.bplusc.view.SeekbarPlus;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.device.BrightnessUtils;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.obletec.web.R;

public class ReaderLightSettingView extends RelativeLayout {

    private SeekBar brightnessSeekBar;
    
    AbsScrollableIndicatorBar.IndicatorListener indicatorListener;
    
    private CheckBox lightCheckBox;
    
    private OnLongClickListener longClickListener = new EyeProtectionLongClickListener(this);
    
    private OnClickListener clickListener = new EyeProtectionClickListener(this);
    
    private View eyeProtectionLayout;
    
    private View lightLayout;
    
    /**
     * Created on the first call to showAlertWindowPermissionDialog and reused afterwards.
     */
    com.obletec.uilib.dialog.ReaderAlertDialog dialog=null;
    
    /**
     * Must be an Activity, because applyLightMode casts it and runs during construction, so a
     * non-Activity context throws ClassCastException.
     */
    Context context;

    public ReaderLightSettingView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ReaderLightSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 弹出悬浮窗权限申请对话框
     */
    void showAlertWindowPermissionDialog(Activity activity) {
        // If the dialog is already showing, nothing is rebuilt and no event is tracked.
        if (dialog == null) {
            dialog = new com.obletec.uilib.dialog.ReaderAlertDialog(activity, (byte) 0);
        }
        if (!dialog.isShowing()) {
            dialog.setDialogTitle(R.string.permission_dialog_title);
            String message = AppConfig.getContext().getResources().getString(R.string.permission_dialog_message);
            String permission = AppConfig.getContext().getResources()
                    .getString(R.string.permission_dialog_message_alert_window_permission);
            // The message resource is a format string, and the permission name is substituted into
            // it.
            dialog.setDialogMessage(String.format(message, permission));
            dialog.setPositiveButton(R.string.permission_dialog_positive_button, new AlertWindowPermissionPositiveListener(this, activity))
                    .setNegativeButton(R.string.permission_dialog_negative_button, new AlertWindowPermissionNegativeListener(this));
            dialog.setCloseListener(new AlertWindowPermissionDialogCloseListener(this));
            dialog.show();
            EventTracker.onEvent(context, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW");
        }
    }

    void requestAlertWindowPermission() {
        ActivityStack.getInstance();
        // The request targets the top activity held by ActivityStack, not this view's own context.
        PermissionHelper.request(ActivityStack.getTopActivity(), new AlertWindowPermissionCallback(this));
    }

    /**
     * 在系统/手动亮度之间切换
     */
    void toggleLightMode() {
        // Applies the inverse of the stored flag: a stored true leads to applyLightMode(false),
        // the manual mode.
        applyLightMode(!ReaderSettings.isAutoBrightness());
    }

    void switchToManualLight() {
        applyLightMode(false);
    }

    //初始化view
    private void initView() {

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.renvilia.reader.ui.R.layout.reader_light_setting_layout, this);

        brightnessSeekBar = (SeekBar)findViewById(com.renvilia.reader.ui.R.id.light_control_seekbar);
        lightCheckBox = (CheckBox) findViewById(com.renvilia.reader.ui.R.id.bookreader_light);
        eyeProtectionLayout = findViewById(com.renvilia.reader.ui.R.id.reader_display_setting_eye_protection_layout);
        lightLayout = findViewById(com.renvilia.reader.ui.R.id.reader_display_setting_light_layout);
        // Runs after the seek bar and light checkbox are looked up, because applyLightMode
        // dereferences both.
        restoreEyeProtection();

        // applyLightMode sets progress to brightness minus 30, so a maximum of 225 spans
        // brightness 30 to 255. For example, a stored 130 shows at progress 100.
        brightnessSeekBar.setMax(225);

        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekBarChangeListener(this));

        eyeProtectionCheckBox = (CheckBox) findViewById(com.renvilia.reader.ui.R.id.reader_display_setting_eye_protection) ;
        //兼容android 6.0以上版本没有SYSTEM_ALERT_WINDOW权限问题
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!Settings.canDrawOverlays(AppConfig.getContext())){
                ReaderSettings.setEyeProtectionEnabled(false);
                eyeProtectionLayout.setSelected(false);
            }
        }
        // The checkbox shows its state through setSelected, not setChecked.
        if ( ReaderSettings.isEyeProtectionEnabled() ) {
            eyeProtectionCheckBox.setSelected( true );
        } else {
            eyeProtectionCheckBox.setSelected( false );
        }

        eyeProtectionCheckBox.setOnClickListener(clickListener);
        eyeProtectionCheckBox.setOnLongClickListener(longClickListener);

        eyeProtectionLayout.setOnClickListener( clickListener );
        eyeProtectionLayout.setOnLongClickListener(longClickListener);

        lightCheckBox.setOnClickListener(lightClickListener);
        lightLayout.setOnClickListener(lightClickListener);
    }

    /**
     * 恢复上次保存的亮度模式
     */
    private void restoreEyeProtection() {
        applyLightMode(ReaderSettings.isAutoBrightness());
    }

    /**
     * flag true means automatic (system) brightness and false means manual. The same flag drives
     * the seek bar position, the applied mode, the checkbox, the drawables and the broadcast.
     */
    private void applyLightMode( boolean flag){
        int brightness = ReaderSettings.getBrightness();
        brightnessSeekBar.setProgress(brightness-30);
        BrightnessUtils.setAutoBrightness(flag);
        BrightnessUtils.applyBrightness((Activity)context,flag);
        lightCheckBox.setSelected(flag);
        if(flag){
            // Auto mode uses the system-styled track and thumb, and manual mode uses the regular
            // pair.
            SeekbarPlus.setSeekBarDrawable(brightnessSeekBar,com.renvilia.reader.ui.R.drawable.paper_reader_toolbarsystem_seekbar);
            brightnessSeekBar.setThumb(getResources().getDrawable(com.renvilia.reader.ui.R.drawable.paper_bottom_bar_seek_tip_system));
        }
        else{
            SeekbarPlus.setSeekBarDrawable(brightnessSeekBar,com.obletec.settings.R.drawable.paper_reader_toolbar_seekbar);
            brightnessSeekBar.setThumb(getResources().getDrawable(com.renvilia.reader.ui.R.drawable.paper_bottom_bar_seek_tip));
        }

        // Sends the flag under the ISAUTOBRIGHT extra to any receiver registered for this action.
        Intent pdfBroadIntent = new Intent("pdf_broadcast_receivercom.ophone.reader.ui");
        pdfBroadIntent.putExtra("ISAUTOBRIGHT", flag);
        this.context.sendBroadcast(pdfBroadIntent);
    }
    /**
     * 设置显示方式
     * 系统/手动
     */
    private OnClickListener lightClickListener = new LightModeClickListener(this);
    CheckBox eyeProtectionCheckBox;

    public final void setIndicatorListener(AbsScrollableIndicatorBar.IndicatorListener lis) {
        indicatorListener = lis;
    }

    /**
     * Reapplies the saved brightness mode and refreshes the eye-protection checkbox, first
     * clearing the setting if overlay permission is now missing.
     */
    public final void onResume() {
        // 兼容android 6.0以上版本没有SYSTEM_ALERT_WINDOW权限问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(com.obletec.utils.AppConfig.getContext())) {
                ReaderSettings.setEyeProtectionEnabled(false);
            }
        }
        restoreEyeProtection();
        if ( ReaderSettings.isEyeProtectionEnabled() ) {
            eyeProtectionCheckBox.setSelected( true );
        } else {
            eyeProtectionCheckBox.setSelected( false );
        }
    }
}
