/*
 * Runs the reader's extra settings screen: page-flip animation, screen timeout, volume-key and
 * back-read flipping, and an eye-protection filter with blue-filter and brightness percentages.
 * onCreate finds the views and attaches listener objects that are built with the activity. Those
 * listeners reach its package-private fields, and static helpers here, such as applyPageFlipMode
 * or resetEyeProtection, write ReaderPreferences. onCreate also records starting copies of the
 * eye-protection preferences. onResume shows the stored preferences in the controls. From API 23,
 * the screen-timeout buttons are only set when system settings may be written; otherwise the
 * write-settings permission is requested once per creation. A broadcast receiver registered in
 * onCreate is removed in clear, which onDestroy calls.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.appcore.AppConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.config.action.ReaderAction;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.settings.ScreenTimeoutSetting;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.bplusc.util.dynPermissionMisc.PermissionCallback;
import com.obletec.bplusc.util.dynPermissionMisc.PermissionUtils;
import com.renvilia.reader.ui.R;

/**
 * this activity is for reader setting more
 */
public class ReaderSettingMoreActivity extends SupportActivity {
	/**
	 * Set to this in onCreate and nulled in clear; the static helpers and permission checks use
	 * it.
	 */
	Context context;
	private LinearLayout titleLayout;
	private RelativeLayout readSettingTitleLayout;
	Button backButton;
	View backLayout;

	private RadioGroup pageModeGroup;
	RadioButton smoothModeButton;
	RadioButton simulateModeButton;
	RadioButton translateModeButton;
	RadioButton noneModeButton;
	
	private RadioGroup brightnessGroup;
	RadioButton brightness1Button;
	RadioButton brightness2Button;
	RadioButton brightness3Button;
	RadioButton brightness4Button;
	RadioButton brightness5Button;
	
	CheckBox volumeFlipCheckBox;
	CheckBox backReadFlipCheckBox;
	CheckBox eyeProtectCheckBox;
	
	SeekBar blueFilterSeekBar;
	TextView blueFilterPercentView;
	
	SeekBar brightnessSeekBar;
	TextView brightnessPercentView;
	
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeThree = 3;
	
	private View.OnTouchListener touchListener = new BackTouchListener(this);

	private View.OnClickListener backClickListener = new BackClickListener(this);
	public View.OnClickListener volumeFlipListener = new VolumeFlipClickListener(this);
	public View.OnClickListener backReadFlipListener = new BackReadFlipClickListener(this);
	
	private RadioGroup.OnCheckedChangeListener pageModeListener = new PageModeCheckedListener(this);

	private RadioGroup.OnCheckedChangeListener brightnessListener = new BrightnessCheckedListener(this);
	
	/**
	 * Set true at the end of onCreate and cleared the first time onResume asks for write-settings
	 * permission, so one creation asks at most once.
	 */
	private boolean permissionPending;

	/**
	 * True from Android 6.0 (API 23), where writing system settings and drawing overlays need
	 * runtime grants.
	 */
	static boolean isMarshmallowOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
	
	private PermissionCallback permissionCallback = new WriteSettingPermissionCallback(this);

	final void requestWriteSettingPermission() {
		PermissionUtils.askForSysSetWritePermission(this, permissionCallback);
	}

	/**
	 * The initial* fields copy the eye-protection preferences as read in onCreate, and the saved*
	 * fields hold the same reads. The initial* fields are package-private so the listener classes
	 * can read or change them.
	 */
	boolean initialEyeProtect;
	private boolean eyeProtectEnabled;
	int initialOption1;
	private int savedOption1;
	int initialOption2;
	private int savedOption2;
	int initialBlueFilter;

	private int savedBlueFilter;
	int initialBrightness;
	private int savedBrightness;

	public View.OnClickListener eyeProtectListener = new EyeProtectClickListener(this);

	/**
	 * Stores the selected page flip mode and tracks the choice.
	 */
	static void applyPageFlipMode(ReaderSettingMoreActivity activity, ReaderAction flipMode) {
		// Maps the flip action to the stored mode number: simulate 1, smooth 2, none 0, translate
		// and anything else 3. onResume reverses the same numbers. Only simulate, translate and
		// none log a tracking event; for example, FLIPSMOOTH stores 2 silently.
		int mode = 3;
		switch (flipMode) {
			case FLIPSIMULATE:
				activity.startTrackOnEvent("book_dis_sumFlip", "");
				mode = 1;
				break;
			case FLIPTRANSLATE:
				activity.startTrackOnEvent("book_dis_traFlip", "");
				break;
			case FLIPNONE:
				activity.startTrackOnEvent("book_dis_noFlip", "");
				mode = 0;
				break;
			case FLIPSMOOTH:
				mode = 2;
				break;
			default:
				break;
		}
		ReaderPreferences.setPageFlipMode(mode);
		// Saves right away so the new mode is kept even if the screen closes next.
		ReaderPreferences.save();
	}

	static void applyScreenTimeout(ReaderSettingMoreActivity activity, int timeout) {
		ScreenTimeoutSetting.setScreenTimeout(activity.context, timeout);
	}

	static void requestFloatWindowPermission(ReaderSettingMoreActivity activity, int value) {
		// The permission request is hosted by CMActivity.getCurrentActivity() rather than this
		// activity. The chosen value travels inside the callback so it can be applied once the
		// result is known.
		PermissionUtils.askForFloatWindowPermission(CMActivity.getCurrentActivity(),
				new FloatWindowPermissionCallback(activity, value));
	}

	static void showWriteSettingPermissionDialog(ReaderSettingMoreActivity activity) {
		// A new dialog is built on every call, unlike the overlay dialog, which reuses the
		// alertDialog field.
		ReaderAlertDialog dialog = new ReaderAlertDialog(activity.context, (byte) 0);
		dialog.reset();
		// The generic permission message is a format string whose placeholder is filled with the
		// name of the write-settings permission.
		dialog.setMessage(String.format(AppConfig.getContext().getResources()
				.getString(R.string.permission_dialog_message),
				AppConfig.getContext().getResources()
				.getString(R.string.permission_dialog_message_write_setting_permission)));
		dialog.setPositiveButton(R.string.permission_dialog_positive_button,
				new WriteSettingDialogPositiveListener(activity, dialog));
		dialog.setNegativeButton(R.string.permission_dialog_negative_button,
				new WriteSettingDialogNegativeListener(activity, dialog));
		dialog.show();
		PerformanceTracker.trackEvent(activity, "CMReaderAlertDialog_onClick_WRITE_SETTINGS");
	}

	static void showAlertWindowPermissionDialog(ReaderSettingMoreActivity activity) {
		// Reusing one dialog and skipping the rest while it is showing keeps repeated requests
		// from stacking several copies.
		if (activity.alertDialog == null) {
			activity.alertDialog = new ReaderAlertDialog(activity, (byte) 0);
		}
		if (!activity.alertDialog.isShowing()) {
			activity.alertDialog.reset();
			String message = AppConfig.getContext().getResources()
					.getString(R.string.permission_dialog_message);
			String permissionName = AppConfig.getContext().getResources()
					.getString(R.string.permission_dialog_message_alert_window_permission);
			activity.alertDialog.setMessage(String.format(message, permissionName));
			activity.alertDialog.setPositiveButton(R.string.permission_dialog_positive_button,
					new AlertWindowDialogPositiveListener(activity))
					.setNegativeButton(R.string.permission_dialog_negative_button,
							new AlertWindowDialogNegativeListener(activity));
			activity.alertDialog.setDialogListener(new AlertWindowDialogListener(activity));
			activity.alertDialog.show();
			PerformanceTracker.trackEvent(activity, "CMReaderAlertDialog_onClick_SYSTEM_ALERT_WINDOW");
		}
	}

	/**
	 * Always returns true after marking eye protection as on at start.
	 */
	static boolean enableInitialEyeProtect(ReaderSettingMoreActivity activity) {
		activity.initialEyeProtect = true;
		return true;
	}

	/**
	 * Restores the default eye protection values.
	 */
	static void resetEyeProtection(ReaderSettingMoreActivity activity) {
		// Puts the labels, seek bars and stored preferences back to the default 40% blue filter
		// and 30% brightness together, so the screen and preferences agree. The two colour values
		// are stored as given.
		activity.blueFilterPercentView.setText("40%");
		activity.brightnessPercentView.setText("30%");
		activity.blueFilterSeekBar.setProgress(40);
		activity.brightnessSeekBar.setProgress(30);
		ReaderPreferences.setBlueFilterColor(1291845632);
		ReaderPreferences.setBrightnessColor(452931584);
		ReaderPreferences.setBlueFilterPercent(40);
		ReaderPreferences.setBrightnessPercent(30);
	}

	/**
	 * Checks the given bright button only when system settings may be written.
	 */
	static void updateBrightButtonState(ReaderSettingMoreActivity activity, int checkedId) {
		// An unknown id leaves button null, and then nothing changes; below API 23 nothing changes
		// either. For example, on API 23+ with bright3 and no write permission, bright3 ends up
		// unchecked.
		RadioButton button = null;
		switch (checkedId) {
			case R.id.reader_setting_bright1_btn:
				button = activity.brightness1Button;
				break;
			case R.id.reader_setting_bright2_btn:
				button = activity.brightness2Button;
				break;
			case R.id.reader_setting_bright3_btn:
				button = activity.brightness3Button;
				break;
			case R.id.reader_setting_bright4_btn:
				button = activity.brightness4Button;
				break;
			case R.id.reader_setting_bright5_btn:
				button = activity.brightness5Button;
				break;
			default:
				break;
		}
		if (button != null && isMarshmallowOrLater()) {
			if (!Settings.System.canWrite(activity.context)) {
				button.setChecked(false);
			} else {
				button.setChecked(true);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is printed and the screen closes.
		try {
			setContentView(R.layout.reader_setting_more_layout);
			context = this;
			
			Intent intent = getIntent();
			int type = intent.getIntExtra("type",0);
			titleLayout = (LinearLayout)findViewById(R.id.ll_read_setting_title);
			readSettingTitleLayout = (RelativeLayout)findViewById(R.id.rl_read_setting_title);
			// Type 1 (an Intent extra, default 0) shows the standard title bar; any other type
			// shows the custom title with its own back button and layout, sharing one click
			// listener and one touch listener.
			if (type == 1) {
				titleLayout.setVisibility(View.VISIBLE);
				readSettingTitleLayout.setVisibility(View.GONE);
				setTitleBarText(getResources().getString(R.string.read_setting_title));
				new StringBuilder("setTitle : ").append(getClass());
			} else {
				titleLayout.setVisibility(View.GONE);
				readSettingTitleLayout.setVisibility(View.VISIBLE);
				backButton = (Button) findViewById(R.id.back_layout_button);
				backLayout = findViewById(R.id.back_layout);
				backLayout.setOnClickListener(backClickListener);
				backButton.setOnClickListener(backClickListener);
				backButton.setOnTouchListener(touchListener);
				backLayout.setOnTouchListener(touchListener);
			}

			pageModeGroup = (RadioGroup) findViewById(R.id.reader_display_setting_pagemode_group);
			smoothModeButton = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_smooth);
			simulateModeButton = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_simulate);
			translateModeButton = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_translate);
			noneModeButton = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_none);
			
			// Each mode button carries its ReaderAction as a tag, the same value applyPageFlipMode
			// switches on.
			simulateModeButton.setTag(ReaderAction.FLIPSIMULATE);
			smoothModeButton.setTag(ReaderAction.FLIPSMOOTH);
			translateModeButton.setTag(ReaderAction.FLIPTRANSLATE);
			noneModeButton.setTag(ReaderAction.FLIPNONE);
			pageModeGroup.setOnCheckedChangeListener(pageModeListener);

			brightnessGroup = (RadioGroup) findViewById(R.id.reader_setting_bright_group);
			brightness1Button = (RadioButton) findViewById(R.id.reader_setting_bright1_btn);
			brightness2Button = (RadioButton) findViewById(R.id.reader_setting_bright2_btn);
			brightness3Button = (RadioButton) findViewById(R.id.reader_setting_bright3_btn);
			brightness4Button = (RadioButton) findViewById(R.id.reader_setting_bright4_btn);
			brightness5Button = (RadioButton) findViewById(R.id.reader_setting_bright5_btn);
			brightnessGroup.setOnCheckedChangeListener(brightnessListener);
			
			volumeFlipCheckBox = (CheckBox) findViewById(R.id.volume_flip_checkbox);
			volumeFlipCheckBox.setOnClickListener(volumeFlipListener);
			backReadFlipCheckBox = (CheckBox) findViewById(R.id.back_read_flip_checkbox);
			backReadFlipCheckBox.setOnClickListener(backReadFlipListener);

			eyeProtectCheckBox = (CheckBox) findViewById(R.id.eyeprotect_checkbox);
			eyeProtectCheckBox.setOnClickListener(eyeProtectListener);
			// On API 23+, without overlay permission, eye protection is switched off in
			// preferences before it is read, so the stored state never claims a filter that cannot
			// be drawn.
			if((Build.VERSION.SDK_INT >= 23)&&(!Settings.canDrawOverlays(this))){
				ReaderPreferences.setEyeProtectEnabled(false);
			}
			eyeProtectEnabled = ReaderPreferences.isEyeProtectEnabled();
			savedOption1 = ReaderPreferences.getBrightnessColor();
			savedOption2 = ReaderPreferences.getBlueFilterColor();
			savedBlueFilter = ReaderPreferences.getBlueFilterPercent();
			savedBrightness = ReaderPreferences.getBrightnessPercent();
			initialEyeProtect = eyeProtectEnabled;
			initialOption1 = savedOption1;
			initialOption2 = savedOption2;
			initialBlueFilter = savedBlueFilter;
			initialBrightness = savedBrightness;
			
			blueFilterPercentView = (TextView) findViewById(R.id.eye_protection_blue_filter_percent);
			blueFilterSeekBar = (SeekBar) findViewById( R.id.eye_protection_setting_seekbar_blue_filter );
			int blueFilter = ReaderPreferences.getBlueFilterPercent();
			blueFilterSeekBar.setProgress(blueFilter);
			blueFilterPercentView.setText(blueFilter+"%");

			blueFilterSeekBar.setOnSeekBarChangeListener(new BlueFilterSeekBarListener(this));

			
			brightnessPercentView = (TextView) findViewById(R.id.eye_protection_brightness_percent);
			brightnessSeekBar = (SeekBar) findViewById( R.id.eye_protection_setting_seekbar_brightness );
			int mBrightness = ReaderPreferences.getBrightnessPercent();
			brightnessSeekBar.setProgress(mBrightness);
			brightnessPercentView.setText(mBrightness+"%");
			brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));

			RelativeLayout mdefaultSetting = (RelativeLayout)findViewById(R.id.default_Setting);
			mdefaultSetting.setOnClickListener(new DefaultSettingClickListener(this));
			
			// The usable width is the screen width less twice the side margin; four flip-mode
			// buttons share it, and five timeout buttons share it. Example: 1080 px wide with a 30
			// px margin gives 1020, so 255 px per mode button and 204 px per timeout button, using
			// integer division.
			int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			int width = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.mnPaper_light_marginLeft)*2;
			smoothModeButton.getLayoutParams().width = width/4;
			simulateModeButton.getLayoutParams().width = width/4;
			translateModeButton.getLayoutParams().width = width/4;
			noneModeButton.getLayoutParams().width = width/4;
			brightness1Button.getLayoutParams().width = width/5;
			brightness2Button.getLayoutParams().width = width/5;
			brightness3Button.getLayoutParams().width = width/5;
			brightness4Button.getLayoutParams().width = width/5;
			brightness5Button.getLayoutParams().width = width/5;
			
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
			// Unregistered in clear; pluginUnzipReceiver is nulled there so this registration is
			// undone only once.
			this.registerReceiver(pluginUnzipReceiver, intentFilter);
			permissionPending=true;
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// These toggles use setSelected rather than setChecked, so their look follows the stored
		// preference on every resume.
		if (ReaderPreferences.isVolumeFlipEnabled()) {
			if (volumeFlipCheckBox != null) {
				volumeFlipCheckBox.setSelected(true);
			}
		} else {
			if (volumeFlipCheckBox != null) {
				volumeFlipCheckBox.setSelected(false);
			}
		}

		if (ReaderPreferences.isBackReadFlipEnabled()) {
			if (backReadFlipCheckBox != null) {
				backReadFlipCheckBox.setSelected(true);
			}
		} else {
			if (backReadFlipCheckBox != null) {
				backReadFlipCheckBox.setSelected(false);
			}
		}
		if (ReaderPreferences.isEyeProtectEnabled()) {
			if (eyeProtectCheckBox != null) {
				eyeProtectCheckBox.setSelected(true);
			}
		} else {
			if (eyeProtectCheckBox != null) {
				eyeProtectCheckBox.setSelected(false);
			}
		}
		try {
			// Reverses the mode numbers written by applyPageFlipMode; a value outside 0 to 3
			// leaves the radio group as it was.
			switch(ReaderPreferences.getPageFlipMode()){
			case 0:
				noneModeButton.setChecked(true);
				break;
			case 1:
				simulateModeButton.setChecked(true);
				break;
			case 2:
				smoothModeButton.setChecked(true);
				break;
			case 3:
				translateModeButton.setChecked(true);
				break;
			}
			// Equivalent to: below API 23, or write-settings permission granted.
			if((!isMarshmallowOrLater()) || (isMarshmallowOrLater() && Settings.System.canWrite(context))) {
				int time=ReaderPreferences.getScreenTimeout();
				// Timeouts are in milliseconds. -1 or Integer.MAX_VALUE checks the first button,
				// and 60000, 180000, 300000 and 600000 check buttons two to five. Any other value,
				// such as 120000, falls back to the second button.
				switch(time){
				case -1:
				case Integer.MAX_VALUE:
					brightness1Button.setChecked(true);
					break;
				case 60*1000:
					brightness2Button.setChecked(true);
					break;
				case 3*60*1000:
					brightness3Button.setChecked(true);
					break;
				case 5*60*1000:
					brightness4Button.setChecked(true);
					break;
				case 10*60*1000:
					brightness5Button.setChecked(true);
					break;
				default:
					brightness2Button.setChecked(true);
				}
			}	
			else
				if (permissionPending) {
					permissionPending=false;
					requestWriteSettingPermission();
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}
	}
	
	/**
	 * Created lazily by showAlertWindowPermissionDialog, and released and nulled in clear.
	 */
	ReaderAlertDialog alertDialog = null;

	/**
	 * Built with this activity; registered in onCreate and unregistered in clear.
	 */
	private BroadcastReceiver pluginUnzipReceiver = new PluginUnzipReceiver(this);
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Releases the receiver, views and dialog after the framework has destroyed the activity.
		clear();
	}
	
	@Override
	public void clear() {
		super.clear();
		// Unregistering is wrapped because it throws if the receiver was never registered, for
		// example when onCreate failed before registering it.
		if (pluginUnzipReceiver != null) {
			try {
				unregisterReceiver(pluginUnzipReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			pluginUnzipReceiver = null;
		}
		// Dropping the view and context references lets this destroyed activity be freed even if
		// listeners or callbacks still hold it.
		context = null;
		pageModeGroup = null;
		smoothModeButton = null;
		simulateModeButton = null;
		translateModeButton = null;
		noneModeButton = null;
		brightnessGroup = null;
		brightness1Button = null;
		brightness2Button = null;
		brightness3Button = null;
		brightness4Button = null;
		brightness5Button = null;
		volumeFlipCheckBox = null;
		eyeProtectCheckBox = null;
		blueFilterSeekBar = null;
		brightnessSeekBar = null;
		backReadFlipCheckBox = null;
		blueFilterPercentView = null;
		brightnessPercentView = null;
		permissionCallback=null;
		// The reused overlay dialog is released and nulled so a later clear skips it.
		if (alertDialog != null) {
			alertDialog.release();
			alertDialog = null;
		}
		
	}
}
