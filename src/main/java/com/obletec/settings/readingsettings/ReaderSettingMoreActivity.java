/*
 * Runs the reader's extra settings screen, backed by ReaderSettings: check boxes for volume-key
 * flipping, back-read flipping and eye protection, two seek bars for blue filtering and
 * brightness, and pickers for page-flip mode and screen timeout. onCreate binds the views, fills
 * the two picker lists, snapshots the stored eye-protection values and registers a broadcast
 * receiver. onResume refreshes the check boxes and picker labels from ReaderSettings and may start
 * one permission check per creation. clear, run from onDestroy, unregisters the receiver,
 * dismisses dialogs and drops references. Static helpers take the activity as a parameter to route
 * requests, show permission dialogs or reset eye-protection defaults.
 */
package com.obletec.settings.readingsettings;

import com.obletec.uilib.permission.PermissionHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.settings.R;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.dialog.NameValuePair;
import com.obletec.uilib.dialog.ListSelectDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.uilib.permission.PermissionCallback;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Most fields are package-visible, and each listener field near the end is constructed with this
 * activity as its argument.
 */
public class ReaderSettingMoreActivity extends SupportActivity
{
    /**
     * Set to this activity in onCreate and set to null in clear(); the static helpers reach
     * resources and toasts through it.
     */
    Context activityContext;

    CheckBox volumeFlipCheckBox;

    CheckBox backReadFlipCheckBox;

    CheckBox eyeProtectCheckBox;

    SeekBar blueFilterSeekBar;

    SeekBar brightnessSeekBar;

    TextView blueFilterPercentView;

    TextView brightnessPercentView;

    /**
     * Starts equal to eyeProtectOn in onCreate; markEyeProtectChanged sets it to true.
     */
    boolean eyeProtectChanged;

    /**
     * The saved fields are copies of the values onCreate loads, kept apart from the working fields
     * below.
     */
    int savedBlueFilterMode;

    int savedBrightnessMode;

    int savedBlueFilterValue;

    int savedBrightnessValue;

    View rootView;

    /**
     * Working values loaded in onCreate; on API 23 or later without overlay permission this reads
     * false, because onCreate turns the stored setting off before loading it.
     */
    private boolean eyeProtectOn;

    private int blueFilterMode;

    private int brightnessMode;

    int blueFilterValue;

    int brightnessValue;

    /** The overlay colour, tint and alpha that the seek bars work out and store when let go. */
    int eyeProtectionColor;

    int tintValue;

    int alphaValue;

    Button confirmButton;

    private LinearLayout titleLayout;

    private View flipModeLayout;

    private View screenTimeLayout;

    TextView flipModeNameView;

    TextView screenTimeView;

    /**
     * Set true only at the end of an onCreate that did not throw; the first onResume that finds
     * write-settings permission missing clears it, so that check starts at most once per creation.
     */
    private boolean settingsReady;

    // 翻屏类型确认对话框 start
    List<NameValuePair> flipModeItems = new ArrayList<NameValuePair>();

    // 屏幕超时确认对话框 start
    List<NameValuePair> screenTimeItems = new ArrayList<NameValuePair>();

    private final int itemIdOne = 1;

    private final int itemIdTwo = 2;

    private final int itemIdThree = 3;

    /**
     * onResume only re-selects the current value while this dialog is showing, and clear()
     * dismisses it if it is showing.
     */
    ListSelectDialog flipModeDialog;

    ListSelectDialog screenTimeDialog;

    // 有悬浮窗权限时恢复护眼模式的默认值
    static void resetEyeProtectDefaults(ReaderSettingMoreActivity activity)
    {
        // Acts only when overlays may be drawn: always below API 23, otherwise when
        // Settings.canDrawOverlays says so; without that permission nothing changes.
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity.activityContext.getApplicationContext()))
        {
            // Labels, seek bars and stored values are reset together to blue filter 40 and
            // brightness 30, with fixed values also passed to setDimColor and setFilterColor.
            activity.blueFilterPercentView.setText("40%");
            activity.brightnessPercentView.setText("30%");
            activity.blueFilterSeekBar.setProgress(40);
            activity.brightnessSeekBar.setProgress(30);
            ReaderSettings.setDimColor(1291845632);
            ReaderSettings.setFilterColor(452931584);
            ReaderSettings.setBlueFilterValue(40);
            ReaderSettings.setBrightnessValue(30);
        }
    }

    // 通过路由初始化字体列表
    static void initFontList(ReaderSettingMoreActivity activity)
    {
        // Routes an action with no payload to the main provider; any routing exception is printed
        // and ignored, so the caller sees neither a result nor an error.
        RouterRequest request = RouterRequest.obtain(activity).provider("provider_main")
                .action("font_list_inilization");
        try
        {
            Router.getInstance(MaApplication.getInstance()).route(activity.getApplicationContext(), request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    static void showToast(ReaderSettingMoreActivity activity, int messageId)
    {
        // Uses activityContext, which is null once clear() has run; the final argument passed to
        // ToastUtil is 0.
        ToastUtil.showToastResource(activity.activityContext, messageId, 0);
    }

    // 在当前栈顶的activity上进行检查
    static void checkPermissionOnTopActivity(ReaderSettingMoreActivity activity, int type)
    {
        // The check runs against whatever activity ActivityStack reports on top, which need not be
        // this one; the callback is built with this activity and the given type.
        ActivityStack.getInstance();
        PermissionHelper.checkActivityState(ActivityStack.getTopActivity(), new EyeProtectionPermissionCallback(activity, type));
    }

    // 通过路由启动听书插件
    static void startTtsPlugin(ReaderSettingMoreActivity activity, String pluginId)
    {
        // Same routing as initFontList, with the plugin id attached under PLUGIN_ID_TAG.
        RouterRequest request = RouterRequest.obtain(activity).provider("provider_main")
                .action("TTS_Player_Continues_Plugin").data("PLUGIN_ID_TAG", pluginId);
        try
        {
            Router.getInstance(MaApplication.getInstance()).route(activity.getApplicationContext(), request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 通过路由上报阅读参数统计
    static void reportReaderParameters(ReaderSettingMoreActivity activity)
    {
        RouterRequest request = RouterRequest.obtain(activity).provider("provider_main")
                .action("bookreader_parameters_2umstatistics");
        try
        {
            Router.getInstance(MaApplication.getInstance()).route(activity.getApplicationContext(), request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 修改系统设置权限的授权弹窗
    static void showWriteSettingsPermissionDialog(ReaderSettingMoreActivity activity)
    {
        // A new dialog is built on every call, unlike the alert-window dialog kept in a field;
        // both button listeners hold the activity and this dialog.
        ReaderAlertDialog dialog = new ReaderAlertDialog(activity.activityContext, (byte) 0);
        dialog.setTitleRes(R.string.permission_dialog_title);
        // The permission name string is placed into the generic permission message through
        // String.format.
        dialog.setMessage(String.format(activity.activityContext.getResources().getString(R.string.permission_dialog_message),
                activity.activityContext.getResources().getString(R.string.permission_dialog_message_write_setting_permission)));
        dialog.setPositiveButton(R.string.permission_dialog_positive_button, new ReaderSettingConfirmClickListener(activity, dialog));
        dialog.setNegativeButton(R.string.permission_dialog_negative_button, new ReaderSettingCancelClickListener(activity, dialog));
        dialog.show();
        EventTracker.onEvent(activity, "CMReaderAlertDialog_onClick_WRITE_SETTINGS");
    }

    // 悬浮窗权限的授权弹窗，已显示时不重复弹出
    static void showAlertWindowPermissionDialog(ReaderSettingMoreActivity activity)
    {
        // The dialog is created once and reused; if it is already showing the call does nothing,
        // so repeated calls neither stack dialogs nor log the event twice.
        if (activity.permissionDialog == null)
        {
            activity.permissionDialog = new ReaderAlertDialog(activity, (byte) 0);
        }
        if (!activity.permissionDialog.isShowing())
        {
            activity.permissionDialog.setTitleRes(R.string.permission_dialog_title);
            String message = activity.getApplicationContext().getString(R.string.permission_dialog_message);
            String permissionName = activity.getApplicationContext()
                    .getString(R.string.permission_dialog_message_alert_window_permission);
            activity.permissionDialog.setMessage(String.format(message, permissionName));
            activity.permissionDialog.setPositiveButton(R.string.permission_dialog_positive_button, new OverlaySettingsListener(activity))
                    .setNegativeButton(R.string.permission_dialog_negative_button, new OverlayCancelListener(activity));
            // Back handling gets its own callback besides the two button listeners.
            activity.permissionDialog.setBackListener(new OverlayDialogCallback(activity));
            activity.permissionDialog.show();
            EventTracker.onEvent(activity, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW");
        }
    }

    /**
     * Always returns true after setting the flag.
     */
    static boolean markEyeProtectChanged(ReaderSettingMoreActivity activity)
    {
        activity.eyeProtectChanged = true;
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Any exception while binding views or building lists ends the activity with finish(),
        // leaving later fields unset; the null checks in onResume cover that case.
        try
        {
            this.setContentView(R.layout.reader_setting_more_layout);

            activityContext = this;

            titleLayout = (LinearLayout) findViewById(R.id.ll_read_setting_title);
            titleLayout.setVisibility(View.VISIBLE);
            this.setTitleBarText(getResources().getString(R.string.read_setting_title));
            new StringBuilder("setTitle : ").append(getClass());

            // 设置音量键翻屏
            volumeFlipCheckBox = (CheckBox) findViewById(R.id.volume_flip_checkbox);
            volumeFlipCheckBox.setOnClickListener(volumeFlipListener);
            backReadFlipCheckBox = (CheckBox) findViewById(R.id.back_read_flip_checkbox);
            backReadFlipCheckBox.setOnClickListener(backReadFlipListener);

            // 护眼模式的设置 start
            eyeProtectCheckBox = (CheckBox) findViewById(R.id.eyeprotect_checkbox);
            eyeProtectCheckBox.setOnClickListener(eyeProtectListener);
            // 屏幕超时的设置 start
            flipModeLayout = findViewById(R.id.flip_mode_layout);
            screenTimeLayout = findViewById(R.id.screen_time_layout);
            flipModeNameView = (TextView) findViewById(R.id.flip_mode_name_tv);
            screenTimeView = (TextView) findViewById(R.id.screen_time_tv);

            // 翻屏类型确认对话框 start
            flipModeLayout.setOnClickListener(flipModeClickListener);
            screenTimeLayout.setOnClickListener(screenTimeClickListener);
            // The lists are cleared before filling, so they hold exactly four flip items and five
            // timeout items. Flip items appear as smooth, simulate, translate, none but carry
            // values 2, 1, 3, 0; onResume maps the stored page mode back to a label by value, so a
            // stored mode of 3 shows the translate string.
            if (flipModeItems == null)
            {
                flipModeItems = new ArrayList<NameValuePair>();
            }
            flipModeItems.clear();
            flipModeItems.add(new NameValuePair(activityContext.getString(R.string.bookreader_pagemode_smooth), Integer.valueOf(2)));
            flipModeItems.add(new NameValuePair(activityContext.getString(R.string.bookreader_pagemode_simulate), Integer.valueOf(1)));
            flipModeItems.add(new NameValuePair(activityContext.getString(R.string.bookreader_pagemode_translate), Integer.valueOf(3)));
            flipModeItems.add(new NameValuePair(activityContext.getString(R.string.bookreader_pagemode_none), Integer.valueOf(0)));

            // 屏幕超时确认对话框 start

            if (screenTimeItems == null)
            {
                screenTimeItems = new ArrayList<NameValuePair>();
            }
            screenTimeItems.clear();
            // Timeout items are also matched by value; Integer.MAX_VALUE comes first, and the
            // others rise from 60000 to 600000.
            screenTimeItems.add(new NameValuePair(activityContext.getString(R.string.reader_setting_screenOffTimeout_item1), Integer.valueOf(Integer.MAX_VALUE)));
            screenTimeItems.add(new NameValuePair(activityContext.getString(R.string.reader_setting_screenOffTimeout_item2), Integer.valueOf(60000)));
            screenTimeItems.add(new NameValuePair(activityContext.getString(R.string.reader_setting_screenOffTimeout_item3), Integer.valueOf(180000)));
            screenTimeItems.add(new NameValuePair(activityContext.getString(R.string.reader_setting_screenOffTimeout_item4), Integer.valueOf(300000)));
            screenTimeItems.add(new NameValuePair(activityContext.getString(R.string.reader_setting_screenOffTimeout_item5), Integer.valueOf(600000)));

            // 护眼设置的权限授予情况
            if (isAtLeastMarshmallow())
            {
                // Disabling eye protection in storage here means the check box and working state
                // start off when overlays are not allowed.
                if (!Settings.canDrawOverlays(this))
                {
                    ReaderSettings.setEyeProtectEnabled(false);
                }
            }
            // 护眼设置初始化
            eyeProtectOn = ReaderSettings.isEyeProtectEnabled();
            blueFilterMode = ReaderSettings.getBlueFilterMode();
            brightnessMode = ReaderSettings.getBrightnessMode();
            blueFilterValue = ReaderSettings.getBlueFilterValue();
            brightnessValue = ReaderSettings.getBrightnessValue();

            // Snapshot of the loaded values into the saved fields.
            eyeProtectChanged = eyeProtectOn;
            savedBlueFilterMode = blueFilterMode;
            savedBrightnessMode = brightnessMode;
            savedBlueFilterValue = blueFilterValue;
            savedBrightnessValue = brightnessValue;

            // 护眼设置-蓝光过滤
            blueFilterPercentView = (TextView) findViewById(R.id.eye_protection_blue_filter_percent);
            blueFilterSeekBar = (SeekBar) findViewById(R.id.eye_protection_setting_seekbar_blue_filter);
            // Progress is set before the listener is attached, so the initial value does not reach
            // the listener; a stored 40 gives progress 40 and the label 40%.
            int i = ReaderSettings.getBlueFilterValue();
            blueFilterSeekBar.setProgress(i);
            blueFilterPercentView.setText(i + "%");
            blueFilterSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
            // 护眼设置-亮度控制
            brightnessPercentView = (TextView) findViewById(R.id.eye_protection_brightness_percent);
            brightnessSeekBar = (SeekBar) findViewById(R.id.eye_protection_setting_seekbar_brightness);
            i = ReaderSettings.getBrightnessValue();
            brightnessSeekBar.setProgress(i);
            brightnessPercentView.setText(i + "%");
            brightnessSeekBar.setOnSeekBarChangeListener(new ReaderSeekListener(this));

            View defaultSettingTxt = findViewById(R.id.default_Setting_txt);
            // Tapping the default-setting text goes to a newly built ReaderOptionClickListener.
            defaultSettingTxt.setOnClickListener(new ReaderOptionClickListener(this));

            IntentFilter filter = new IntentFilter();
            // The receiver registered for this action is unregistered in clear().
            filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
            registerReceiver(pluginUnzipReceiver, filter);

            settingsReady = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // 界面显示后更新亮度
        updateReaderBirght();
        // The check boxes show state through setSelected, and each is null-checked because
        // onCreate may have failed before binding it or clear() may already have run.
        if (ReaderSettings.isVolumeFlipEnabled())
        {
            if (volumeFlipCheckBox != null)
            {
                volumeFlipCheckBox.setSelected(true);
            }
        }
        else
        {
            if (volumeFlipCheckBox != null)
            {
                volumeFlipCheckBox.setSelected(false);
            }
        }
        if (ReaderSettings.isBackReadFlipEnabled())
        {
            if (backReadFlipCheckBox != null)
            {
                backReadFlipCheckBox.setSelected(true);
            }
        }
        else
        {
            if (backReadFlipCheckBox != null)
            {
                backReadFlipCheckBox.setSelected(false);
            }
        }
        if (ReaderSettings.isEyeProtectEnabled())
        {
            if (eyeProtectCheckBox != null)
            {
                eyeProtectCheckBox.setSelected(true);
            }

        }
        else
        {
            if (eyeProtectCheckBox != null)
            {
                eyeProtectCheckBox.setSelected(false);
            }
        }

        try
        {
            // Errors while looking up labels or touching the dialogs are printed and swallowed, so
            // resume carries on.
            int flipMode = ReaderSettings.getPageMode();
            if (flipModeNameView != null)
            {
                flipModeNameView.setText(NameValuePair.findLabelByValue(flipModeItems, Integer.valueOf(flipMode)));
            }

            if (flipModeDialog != null && flipModeDialog.isShowing())
            {
                flipModeDialog.selectByValue(Integer.valueOf(flipMode));
            }
            // 屏幕超时获取对应权限才可操作
            if (isAtLeastMarshmallow() && !Settings.System.canWrite(activityContext))
            {
                // 只在创建后的第一次显示时申请权限
                if (settingsReady)
                {
                    settingsReady = false;
                    requestOverlayPermission();
                }
            }
            else
            {
                // With permission, or below API 23, the stored timeout is mapped to its label the
                // same way as the flip mode.
                int screenTimeOut = ReaderSettings.getScreenOffTimeout();
                if (screenTimeView != null)
                {
                    screenTimeView.setText(NameValuePair.findLabelByValue(screenTimeItems, Integer.valueOf(screenTimeOut)));
                }
                if (screenTimeDialog != null && screenTimeDialog.isShowing())
                {
                    screenTimeDialog.selectByValue(Integer.valueOf(screenTimeOut));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        clear();
    }

    static boolean isAtLeastMarshmallow()
    {
        // API 23 is the level that added Settings.canDrawOverlays and Settings.System.canWrite,
        // both used behind this check.
        return android.os.Build.VERSION.SDK_INT >= 23;
    }

    final void requestOverlayPermission()
    {
        // Hands the check to PermissionHelper with settingChangeCallback as the result receiver.
        PermissionHelper.checkPermission(this, settingChangeCallback);
    }

    @Override
    public void clear()
    {
        super.clear();
        // unregisterReceiver throws if the receiver was never registered, for example when
        // onCreate failed first; the exception is caught, and nulling the field makes a second
        // clear() skip this block.
        if (pluginUnzipReceiver != null)
        {
            try
            {
                unregisterReceiver(pluginUnzipReceiver);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            pluginUnzipReceiver = null;
        }
        // After this, the activity object no longer holds its context, views or permission
        // callback.
        activityContext = null;
        volumeFlipCheckBox = null;
        eyeProtectCheckBox = null;
        blueFilterSeekBar = null;
        brightnessSeekBar = null;
        backReadFlipCheckBox = null;
        blueFilterPercentView = null;
        brightnessPercentView = null;
        settingChangeCallback = null;

        // The shared permission dialog is released before its reference is dropped.
        if (permissionDialog != null)
        {
            permissionDialog.release();
            permissionDialog = null;
        }

        flipModeClickListener = null;
        screenTimeClickListener = null;

        // Showing picker dialogs are dismissed before their references are dropped.
        if (flipModeDialog != null)
        {
            if (flipModeDialog.isShowing())
            {
                flipModeDialog.dismiss();
            }
            flipModeDialog = null;
        }

        if (screenTimeDialog != null)
        {
            if (screenTimeDialog.isShowing())
            {
                screenTimeDialog.dismiss();
            }
            screenTimeDialog = null;
        }
    }

    /**
     * Asks the main provider for a resource id by plugin id and parses the returned text; any
     * failure, such as a routing exception, null data or text like "abc" that Integer.parseInt
     * rejects, leaves the result 0.
     */
    final int getPluginResourceId(String id)
    {
        int resourceId = 0;
        RouterRequest request = RouterRequest.obtain(this).provider("provider_main")
                .action("plugin_resource_name_id").data("PLUGIN_ID_TAG", id);
        try
        {
            String strId = Router.getInstance(MaApplication.getInstance()).route(getApplicationContext(), request).getData();
            resourceId = Integer.parseInt(strId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return resourceId;
    }

    // 阅读翻屏的设置（音量键翻屏、左右滑动返回阅读页）
    public View.OnClickListener volumeFlipListener = new SwitchToggleListener(this);

    /**
     * Like the other listener fields here, this is created when the object is constructed, before
     * onCreate attaches it to its view, and holds this activity.
     */
    public View.OnClickListener backReadFlipListener = new SecondSwitchToggleListener(this);

    // 护眼模式的设置
    public View.OnClickListener eyeProtectListener = new EyeProtectionClickListener(this);

    // 权限情况回调
    private PermissionCallback settingChangeCallback = new PermissionResultListener(this);

    /**
     * Created lazily by showAlertWindowPermissionDialog, reused while it exists, and released in
     * clear().
     */
    ReaderAlertDialog permissionDialog = null;

    /**
     * 翻屏类型，更改按钮点击事件处理.
     * 
     */
    private View.OnClickListener flipModeClickListener = new FontSettingClickListener(this);

    /**
     * Attached to the screen-timeout row in onCreate and set to null in clear().
     */
    private View.OnClickListener screenTimeClickListener = new WriteSettingsClickListener(this);

    private View.OnTouchListener touchListener = new ConsumeTouchListener(this);

    private View.OnClickListener defaultClickListener = new ReaderOptionClickListener(this);

    /**
     * Registered in onCreate; clear() unregisters it and sets this field to null.
     */
    private BroadcastReceiver pluginUnzipReceiver = new PluginUnzipReceiver(this);
}
