/*
 * Builds the system settings screen: onCreate finds the rows and switches, sizes the row arrow to
 * the screen width and binds click listeners, and each onResume runs loadSettings to copy
 * ReaderSettings values into fields and widgets. Storage location is tracked by two fields,
 * storageType (the current choice) and savedStorageType (the baseline read at start or forced by
 * loadSettings). Every exit path (back key, title back, book store, swipe) compares the two and
 * may write the type back before the page closes. Download quality is a code whose values 32, 64
 * and 128 map to three labels. restoreDefaultSettings rewrites many reader, push, screen, storage
 * and playback settings, then sends quality 32 through the Router behind a loading dialog, falling
 * back to the stored code when offline.
 */
package com.obletec.settings.systemsetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.settings.R;
import com.obletec.uilib.dialog.NameValuePair;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dialog.ListSelectDialog;
import com.obletec.uilib.dialog.PopupDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.uilib.theme.ThemeManager;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.net.Refreshable;
import com.obletec.utils.net.NetworkUtils.NetworkManager;
import com.obletec.utils.net.NetworkUtils.TimeoutHelper;
import com.obletec.utils.ActivityUtil.AppSettings;
import com.obletec.utils.ActivityUtil.ReaderSettings;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.reader.ReaderState;

import java.util.ArrayList;
import java.util.List;

public class SystemSettingPage extends SupportActivity {

	/**
	 * Each switch's on or off state is shown by the background drawable that loadSettings or
	 * restoreDefaultSettings sets, next to the matching boolean field.
	 */
	CheckBox backgroundPlaySwitch;
	CheckBox continuePlaySwitch;
	boolean backgroundPlay;
	boolean continuePlay;
	private RelativeLayout qualityTipLayout;
	ImageView standardImage;
	ImageView clearImage;
	ImageView highClearImage;
	private TextView qualityTipText;
	TextView qualityResultText;
	private RelativeLayout pageLayout;
	private RelativeLayout contentLayout;
	RelativeLayout deleteLayout;
	RelativeLayout folderLayout;
	RelativeLayout shareLayout;
	/**
	 * Storage choice currently shown, either "phone" or "sdcard"; exit paths compare it with
	 * savedStorageType and may write it to ReaderSettings.
	 */
	String storageType;
	String storageName;
	String storageValue;
	String qualityText;
	CheckBox pageStatusSwitch;
	boolean pageStatusOn;
	RelativeLayout storagePositionLayout;
	TextView storagePositionText;
	List<NameValuePair> storageOptions = new ArrayList<>();
	private final String initialValue = "0";
	/**
	 * Set when the stored type must be rewritten on exit without going through confirmExit, as
	 * when loadSettings finds "sdcard" stored but no card mounted; also set through
	 * markStorageChanged.
	 */
	boolean storageChanged = false;
	/**
	 * Holds the last result of isStoreChanged: true when storageType differs from savedStorageType
	 * and external storage is not shared.
	 */
	private boolean qualityChanged = false;
	/**
	 * Set by isStoreChanged when the external storage state is "shared"; confirmExit then stores
	 * savedStorageType instead of storageType.
	 */
	boolean externalShared = false;
	private boolean dialogShown = false;
	/**
	 * Baseline for the exit check: the type read in onCreate, or the type loadSettings fell back
	 * to.
	 */
	private String savedStorageType;
	private RelativeLayout clearCacheLayout;
	private TextView clearCacheText;
	private RelativeLayout defaultSettingLayout;
	private TextView defaultSettingText;
	ListSelectDialog qualityDialog;
	List<String> qualityOptions;
	PopupDialog bottomDialog;
	Context context;
	/**
	 * Download quality code; 32, 64 and 128 select option index 0, 1 and 2, and any other value
	 * falls to index 2.
	 */
	int qualityCode;
	LoadingDialog loadingDialog;
	private boolean cacheCleared = false;
	private TextView titleText;
	private Drawable arrowDrawable;
	private Drawable placeholderDrawable;
	/**
	 * True between a back-key down and its up, so onKeyUp acts only on a back press that began in
	 * this page.
	 */
	private boolean backKeyDown = false;
	/**
	 * Set true by restoreDefaultSettings just before the loading dialog shows, and cleared through
	 * clearDialogShowing.
	 */
	boolean dialogShowing = false;
	String trackEventName;
	String trackEventValue;
	/**
	 * Each listener and callback is built once with this page so it can reach the page's fields;
	 * they serve the storage row, the login request, the quality upload and the push-setting
	 * request.
	 */
	private View.OnClickListener storageClickListener = new StorageClickListener(this);
	Refreshable loginCallback = new SystemSettingActionCallback(this);
	private RequestCallback qualityUploadCallback = new RestoreDefaultsResponseHandler(this);
	RequestCallback pushSettingCallback = new PushSwitchDefaultResponseHandler(this);

	public SystemSettingPage() {

	}

	/**
	 * Lets code holding the page drop its loadingDialog reference; the return value is always
	 * null.
	 */
	static LoadingDialog clearLoadingDialog(SystemSettingPage page) {
		page.loadingDialog = null;
		return null;
	}

	/**
	 * Clears the schedule, sets its start, end, repeat and enable options each to 1, and sets the
	 * window "23:00" to "7:00", a span that crosses midnight.
	 */
	static void resetScheduleSettings() {
		ReaderSettings.clearSchedule();
		ReaderSettings.setScheduleStartOption(1);
		ReaderSettings.setScheduleEndOption(1);
		ReaderSettings.setScheduleRepeatOption(1);
		ReaderSettings.setScheduleEnableOption(1);
		ReaderSettings.setScheduleStartTime("23:00");
		ReaderSettings.setScheduleEndTime("7:00");
	}

	/**
	 * Flags the page so the next exit writes storageType back; always returns true.
	 */
	static boolean markStorageChanged(SystemSettingPage page) {
		page.storageChanged = true;
		return true;
	}

	// 请求登录，结果回调到 loginCallback
	static void requestLogin(SystemSettingPage page) {
		Refreshable callback = page.loginCallback;
		// Routing errors are printed and swallowed, so a failure never reaches the caller.
		try {
			RouterRequest request = RouterRequest.obtain(page).provider("provider_main")
					.action("action_main_requestLogin").callback(callback);
			Router.getInstance(MaApplication.getInstance()).route(page, request).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 弹出伴听下载音质选择对话框
	static void showQualityOptionDialog(SystemSettingPage page) {
		View view = LayoutInflater.from(page).inflate(R.layout.listen_book_download_quility_dialog, null);
		// The option rows and check images are stored on the page so updateQualityIcon can mark
		// the current code and onDestroy can release them; they stay set after the sheet closes.
		page.deleteLayout = (RelativeLayout) view.findViewById(R.id.delete_layout);
		page.folderLayout = (RelativeLayout) view.findViewById(R.id.folder_layout);
		page.shareLayout = (RelativeLayout) view.findViewById(R.id.share_layout);
		page.standardImage = (ImageView) view.findViewById(R.id.standard_image);
		page.clearImage = (ImageView) view.findViewById(R.id.clear_image);
		page.highClearImage = (ImageView) view.findViewById(R.id.high_clear_image);
		page.bottomDialog = new PopupDialog(page);
		// The sheet spans the full screen width.
		int width = (int) (1.0 * page.getApplicationContext().getResources().getDisplayMetrics().widthPixels);
		view.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		Window window = page.bottomDialog.getWindow();
		// The sheet sits at the bottom of the screen.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		page.bottomDialog.setDialogView(view);
		// Marks the current qualityCode before showing; updateQualityIcon only makes one image
		// visible and never hides the other two.
		page.updateQualityIcon(page.qualityCode);
		// Touching outside the sheet cancels it with no option chosen.
		page.bottomDialog.setCanceledOnTouchOutside(true);
		page.bottomDialog.show();
		// Each row gets its own listener built with the page, bound after the sheet is shown.
		page.deleteLayout.setOnClickListener(new ModeOption32ClickListener(page));
		page.folderLayout.setOnClickListener(new ModeOption64ClickListener(page));
		page.shareLayout.setOnClickListener(new ModeOption128ClickListener(page));
	}

	/**
	 * Clears the dialogShowing flag set by restoreDefaultSettings; always returns false.
	 */
	static boolean clearDialogShowing(SystemSettingPage page) {
		page.dialogShowing = false;
		return false;
	}

	// 恢复默认设置
	static void restoreDefaultSettings(SystemSettingPage page) {
		AppSettings.resetReaderState();
		ReaderSettings.setUseSystemBrightness(true);
		DisplayMetrics metrics = new DisplayMetrics();
		page.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		float screenArea = metrics.heightPixels * widthPixels;
		if (screenArea != 921600.0F && screenArea != 2.0736E06F) {
			ReaderSettings.setFontSize(19);
		} else {
			ReaderSettings.setFontSize(19);
		}
		ReaderSettings.setLineSpacing(1.34F);
		ReaderSettings.setParagraphSpacing(0.4F);
		// The custom spacing, margin, paragraph-spacing and indent settings all receive -1, while
		// the standard line spacing 1.34, paragraph spacing 0.4 and indent 2 are set explicitly.
		ReaderSettings.setCustomLineSpacing(-1.0F);
		ReaderSettings.setMarginLeft(-1);
		ReaderSettings.setMarginTop(-1);
		ReaderSettings.setMarginRight(-1);
		ReaderSettings.setMarginBottom(-1);
		ReaderSettings.setCustomParagraphSpacing(-1.0F);
		ReaderSettings.setCustomIndent(-1);
		ReaderSettings.setIndentSize(2);
		ReaderSettings.setFontStyle("normal");
		ReaderSettings.setTypefaceIndex(0);
		ReaderSettings.resetTypeface();
		// Raises the shared ReaderState flag so code that reads it sees that settings changed.
		ReaderState.settingsChanged = true;
		ReaderSettings.setCustomTextColorEnabled(false);
		ReaderSettings.setCustomBackgroundEnabled(false);
		ReaderSettings.setTextShadowColor(1291845632);
		ReaderSettings.setMaskColor(452931584);
		ReaderSettings.setBrightness(40);
		ReaderSettings.setNightBrightness(30);
		ThemeManager.getInstance().resetTheme();
		// loadSettings runs midway, after the theme reset, to redraw switches and labels from the
		// values written so far; the later storage, page-status and continue-play steps then
		// update their widgets directly.
		page.loadSettings();
		ReaderSettings.setVolumeKeyPaging(true);
		ReaderSettings.setAutoScrollSpeed(120);
		ReaderSettings.resetPushSettings();
		// Push settings are reset locally, then the change is routed through provider_main with
		// pushSettingCallback; a routing error is printed and the remaining defaults still apply.
		RequestCallback callback = page.pushSettingCallback;
		try {
			RouterRequest request = RouterRequest.obtain(page).provider("provider_main")
					.action("action_main_changePushSetting").callback(callback);
			Router.getInstance(MaApplication.getInstance()).route(page, request).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ReaderSettings.setKeepScreenOn(true);
		// 60000 ms is both stored as the timeout and applied to this page at once through
		// TimeoutHelper.
		ReaderSettings.setScreenTimeout(60000);
		TimeoutHelper.applyTimeout(page, 60000);
		ReaderSettings.resetOrientation();
		ReaderSettings.setPageTurnMode("second2");
		ReaderSettings.setFullScreen(false);
		// Default storage follows mount state; storageType is updated but savedStorageType is not,
		// so if they now differ the next exit goes through confirmExit.
		if (isSdcardMounted()) {
			page.storagePositionText.setText(R.string.settingpref_store_sdcard_name);
			ReaderSettings.setStorageType("sdcard");
			page.storageType = "sdcard";
		} else {
			page.storagePositionText.setText(R.string.settingpref_store_phone_name);
			ReaderSettings.setStorageType("phone");
			page.storageType = "phone";
		}
		ReaderSettings.setShowReadingProgress(false);
		ReaderSettings.resetListenSettings();
		ReaderSettings.setShowNotes(true);
		ReaderSettings.setShowTips(true);
		ReaderSettings.setShowPageStatus(true);
		page.pageStatusOn = true;
		page.pageStatusSwitch.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.list_switch_on));
		ReaderSettings.setAutoDownload(true);
		ReaderSettings.setContinuePlay(true);
		ReaderSettings.setSleepTimerEnabled(false);
		page.continuePlay = true;
		page.continuePlaySwitch.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.list_switch_on));
		// Commits what has been set so far; the bookshelf settings below are set after this
		// commit.
		ReaderSettings.commit();
		// Shows the loading dialog, then sends quality 32; offline, uploadQualityRate closes the
		// dialog and restores the stored code, so the label reverts to the stored quality.
		page.dialogShowing = true;
		page.showQualityDialog();
		page.qualityCode = 32;
		page.uploadQualityRate();
		ReaderSettings.setBookshelfMode(-1);
		AppSettings.setBookshelfModeName("");
		page.backgroundPlay = true;
		if (page.backgroundPlaySwitch != null) {
			page.backgroundPlaySwitch.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.list_switch_on));
		}
		ReaderSettings.setBookshelfListMode(false);
		// Broadcast lets any registered receiver react to the bookshelf mode just reset.
		Intent intent = new Intent("change_bookshelf_mode_broadcast");
		page.getApplicationContext().sendBroadcast(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ReaderSettings is initialised before any getter below or in loadSettings reads from it.
		ReaderSettings.init(this);
		setContentView(R.layout.system_setting_custom);
		this.context = this;
		// Takes the arrow from ResourceUtils and falls back to the app resources when that returns
		// null.
		this.arrowDrawable = ResourceUtils.getDrawable(R.drawable.setting_plugin_arrow_systemsetting);
		if (this.arrowDrawable == null) {
			arrowDrawable = this.getResources().getDrawable(R.drawable.setting_plugin_arrow_systemsetting);
		}

		// Bounds are needed because setCompoundDrawables draws with the drawable's bounds. Exactly
		// 1440x2392 doubles the size, width 320 or less halves it, under 720 takes 2/3, over 800
		// takes 3/2, and 720 to 800 keeps it; e.g. a 30 px arrow at width 480 gets 30*2/3 = 20 px.
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		if(dm.heightPixels==2392&&dm.widthPixels==1440){
			int intrinsicWidth = arrowDrawable.getIntrinsicWidth();
			int intrinsicHeight = arrowDrawable.getIntrinsicHeight();
			arrowDrawable.setBounds(0, 0, intrinsicWidth * 2, intrinsicHeight * 2);
		}else{
			if (dm.widthPixels <= 320) {
				int intrinsicWidth = arrowDrawable.getIntrinsicWidth();
				int intrinsicHeight = arrowDrawable.getIntrinsicHeight();
				arrowDrawable.setBounds(0, 0, intrinsicWidth / 2, intrinsicHeight / 2);
			} else if (dm.widthPixels < 720) {
				int intrinsicWidth = arrowDrawable.getIntrinsicWidth();
				int intrinsicHeight = arrowDrawable.getIntrinsicHeight();
				arrowDrawable.setBounds(0, 0, intrinsicWidth * 2 / 3, intrinsicHeight * 2 / 3);
			} else if (dm.widthPixels > 800) {
				int intrinsicWidth = arrowDrawable.getIntrinsicWidth();
				int intrinsicHeight = arrowDrawable.getIntrinsicHeight();
				arrowDrawable.setBounds(0, 0, intrinsicWidth * 3 / 2, intrinsicHeight * 3 / 2);
			} else {
				arrowDrawable
						.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
			}
		}

		// Baseline for isStoreChanged; loadSettings may still overwrite it when the stored type is
		// empty or no card is mounted.
		savedStorageType = ReaderSettings.getStorageType();
		// 清缓存
		this.clearCacheLayout = (RelativeLayout) this.findViewById(R.id.clear_webview_cache_layout);
		this.clearCacheText = (TextView) this.findViewById(R.id.clear_webview_cache_txt);
		this.clearCacheText.setCompoundDrawables(null, null, arrowDrawable, null);
		// 字体颜色随皮肤变化
		this.clearCacheText.setTextColor(ResourceUtils.getColor(R.color.center_item_text_color));

		this.clearCacheLayout.setOnClickListener(new ClearCacheClickListener(this));

		// 存储位置
		this.storagePositionLayout = (RelativeLayout) this.findViewById(R.id.store_position);
		this.storagePositionText = ((TextView) this.findViewById(R.id.setting_store_position));
		// Clickability reflects network state only at creation; loadSettings does not recheck it
		// on resume.
		if (!NetworkManager.getInstance().isNetworkAvailable())
			this.storagePositionLayout.setClickable(false);
		else
			this.storagePositionLayout.setClickable(true);
		this.storagePositionLayout.setOnClickListener(this.storageClickListener);

		// 初始化存储位置的选项菜单
		if (this.storageOptions == null)
			this.storageOptions = new ArrayList<NameValuePair>();
		// Cleared before adding so the list always holds just the phone and sdcard entries, in
		// that order.
		this.storageOptions.clear();

		this.storageOptions.add(new NameValuePair(context.getString(R.string.settingpref_store_phone_name), "phone"));
		this.storageOptions.add(new NameValuePair(context.getString(R.string.settingpref_store_sdcard_name), "sdcard"));

		// 页码状态显示
		this.pageStatusSwitch = ((CheckBox) this.findViewById(R.id.comic_show_page_status));
		// Each switch gets a listener built with the page; loadSettings draws each switch's state
		// as its background drawable.
		SwitchToggleClickListener pageStatusOnClickListener = new SwitchToggleClickListener(this);
		pageStatusSwitch.setOnClickListener(pageStatusOnClickListener);

		// 连续播放
		this.continuePlaySwitch = ((CheckBox) this.findViewById(R.id.setting_continue_play));
		ContinuousPlayToggleClickListener continuePlayOnClickListener = new ContinuousPlayToggleClickListener(this);
		continuePlaySwitch.setOnClickListener(continuePlayOnClickListener);

		// 后台播放
		backgroundPlaySwitch = ((CheckBox) this.findViewById(R.id.setting_listening_radio_play_in_background_btn));
		BackgroundPlayToggleClickListener backgroundPlayOnClickListner = new BackgroundPlayToggleClickListener(this);
		backgroundPlaySwitch.setOnClickListener(backgroundPlayOnClickListner);

		// 伴听下载质量提示
		this.qualityTipLayout = (RelativeLayout) this.findViewById(R.id.listen_book_download_quility_tip);
		this.qualityTipLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.setting_item_click_without_bottomline_bg));
		this.qualityTipText = (TextView) this.findViewById(R.id.listen_book_download_quility_tip_txt);
		this.qualityTipText.setCompoundDrawables(null, null, arrowDrawable, null);
		// 字体颜色随皮肤变化
		this.qualityTipText.setTextColor(ResourceUtils.getColor(R.color.center_item_text_color));
		this.qualityResultText = (TextView) this.findViewById(R.id.setting_quilityresult);
		// 字体颜色随皮肤变化
		qualityResultText.setTextColor(ResourceUtils.getColor(R.color.setting_custom_bplusc_button_textcolor));

		this.qualityTipLayout.setOnClickListener(new SystemSettingActionClickListener(this));

		//恢复默认设置
		this.defaultSettingLayout = ((RelativeLayout) this.findViewById(R.id.default_Setting));
		this.defaultSettingText = ((TextView) this.findViewById(R.id.default_Setting_txt));
		// The restore row shows no arrow, unlike the clear-cache and quality rows.
		this.defaultSettingText.setCompoundDrawables(null, null, null, null);
		// 字体颜色随皮肤变化
		this.defaultSettingText.setTextColor(ResourceUtils.getColor(R.color.main_theme_color));
		RestoreDefaultsClickListener defaultSettingClickListener = new RestoreDefaultsClickListener(this);
		this.defaultSettingLayout.setVisibility(View.VISIBLE);
		this.defaultSettingLayout.setClickable(true);
		this.defaultSettingLayout.setOnClickListener(defaultSettingClickListener);
		this.setTitleBarText(getString(R.string.menu_system_setting));
		new StringBuilder("setTitle : ").append(getClass());

	}
	/**
	 * "mounted" is the value of Environment.MEDIA_MOUNTED, so this is true only when external
	 * storage is mounted with read and write access.
	 */
	static boolean isSdcardMounted() {
		if ("mounted".equals(Environment.getExternalStorageState()))
			return true;
		else
			return false;
	}
	// 显示所选音质的图标，返回其在音质选项中的位置
	final int updateQualityIcon(int qualityCode) {
		// Example: code 64 shows clearImage and returns 1, so the second label is shown; code 0
		// changes no image and returns 2. The images stay null until showQualityOptionDialog
		// inflates the sheet, so before that only the index is computed.
		int index;
		switch (qualityCode) {
			case 32:
				index = 0;
				if (this.standardImage != null) {
					this.standardImage.setVisibility(View.VISIBLE);
					this.standardImage.invalidate();
				}

				break;

			case 64:
				index = 1;
				if (this.clearImage != null) {
					this.clearImage.setVisibility(View.VISIBLE);
					this.clearImage.invalidate();
				}

				break;

			case 128:
				index = 2;
				if (this.highClearImage != null) {
					this.highClearImage.setVisibility(View.VISIBLE);
					this.highClearImage.invalidate();
				}

				break;

			default:
				index = 2;
				break;
		}
		return index;
	}
	/**
	 * Needs qualityOptions, which loadSettings sets, because the offline branch indexes it.
	 */
	final void uploadQualityRate() {
		String[] names = { "downloadCodeRate" };
		String[] values = { String.valueOf(qualityCode) };
		Bundle param = new Bundle();
		param.putInt("totalRecordCount", 1);
		param.putStringArray("names", names);
		param.putStringArray("values", values);
		// Online, the code goes as a string (32 becomes "32") with a name and a count of 1, and
		// the loading dialog is left up here for qualityUploadCallback.
		if (NetworkManager.getInstance().isNetworkAvailable()) {
			// 到服务器端，更新下载音质
			RequestCallback callback = this.qualityUploadCallback;
			String qualityValue = String.valueOf(qualityCode);
			try {
				RouterRequest request = RouterRequest.obtain(this).provider("provider_main")
						.action("action_main_uploadListeningBookQuality").callback(callback)
						.param("listeningbook_quality_name", "downloadCodeRate").param("listeningbook_quality_value", qualityValue)
						.param("listeningbook_quality_count", "1");
				Router.getInstance(MaApplication.getInstance()).route(this, request).execute();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Offline: close the dialog, go back to the stored code and redraw its label, so an
			// unsent choice is not shown as applied.
			dismissQualityDialog();
			qualityCode = ReaderSettings.getDownloadQuality();
			int index = updateQualityIcon(qualityCode);
			qualityText = qualityOptions.get(index);
			if (qualityText != null) {
				index = updateQualityIcon(qualityCode);
				String text = qualityOptions.get(index);
				if (text != null) {
					qualityResultText.setText(text);
				}
			}
			ToastUtils.show(SystemSettingPage.this, this.getString(R.string.network_error_hint), 1);
		}
	}
	@Override
	protected void onResume() {
		// Settings are reloaded before super.onResume on every return to the page, so changes made
		// elsewhere show up.
		this.loadSettings();

		super.onResume();
}
	final void loadSettings() {
		// load store type
		this.storageType = ReaderSettings.getStorageType();

		this.continuePlay = ReaderSettings.isContinuePlay();

		this.backgroundPlay = ReaderSettings.isPlayInBackground();

		this.pageStatusOn = ReaderSettings.isShowPageStatus();

		this.qualityCode = ReaderSettings.getDownloadQuality();

		// 存储位置

		if ("".equals(this.storageType)) {

			if (isSdcardMounted()) {
				this.storagePositionText.setText(R.string.settingpref_store_sdcard_name);

				this.savedStorageType = "sdcard";
				storageType = "sdcard";
			} else {
				this.storagePositionText.setText(R.string.settingpref_store_phone_name);
				this.savedStorageType = "phone";
				storageType = "phone";
			}

		} else {
			if ("phone".equals(this.storageType)) {
				this.storagePositionText.setText(R.string.settingpref_store_phone_name);
			} else if ("sdcard".equals(this.storageType)) {
				this.storagePositionText.setText(R.string.settingpref_store_sdcard_name);
			}
		}
		// Without a mounted card phone is always forced. Example: stored "sdcard" and card removed
		// gives storageType and savedStorageType both "phone" and sets storageChanged, so exit
		// skips confirmExit and writes "phone" with a toast.
		if (!isSdcardMounted()) {
			this.storagePositionText.setText(R.string.settingpref_store_phone_name);

			if ("sdcard".equals(this.storageType)) {
				this.storageChanged = true;
			}

			storageType = "phone";
			this.savedStorageType = "phone";
		}

		if (this.pageStatusOn == true) {
			this.pageStatusSwitch.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.list_switch_on));
		} else {
			this.pageStatusSwitch.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.list_switch_off));
		}

		// quality load
		List<String> options = new ArrayList<>();
		options.add(this.getString(R.string.settingqulity_download_item1));
		options.add(this.getString(R.string.settingqulity_download_item2));
		options.add(this.getString(R.string.settingqulity_download_item3));
		this.qualityOptions = options;
		int index = updateQualityIcon(qualityCode);
		String text = qualityOptions.get(index);
		if (text != null) {
			qualityResultText.setText(text);
		}

		// The result label's colour follows the night theme, applied after its text.
		if (ReaderSettings.isNightTheme()) {
			qualityResultText.setTextColor(ResourceUtils.getColor(R.color.setting_page_textview_color));
		} else {
			// 字体颜色随皮肤变化
			qualityResultText.setTextColor(ResourceUtils.getColor(R.color.setting_custom_bplusc_button_textcolor));
		}

		if (this.continuePlay == true) {
			this.continuePlaySwitch.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.list_switch_on));
		} else {
			this.continuePlaySwitch.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.list_switch_off));
		}

		if (this.backgroundPlay == true) {
			this.backgroundPlaySwitch.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.list_switch_on));
		} else {
			this.backgroundPlaySwitch.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.list_switch_off));
		}
}
	/**
	 * "shared" is Environment.MEDIA_SHARED, external storage shared over USB. Example: saved
	 * "phone", current "sdcard" and state "mounted" returns true; the same pair with state
	 * "shared" returns false and sets externalShared.
	 */
	private boolean isStoreChanged() {
		if (!this.storageType.equals(this.savedStorageType))
			qualityChanged = true;
		else
			qualityChanged = false;

		if (Environment.getExternalStorageState().equals("shared")) {
			qualityChanged = false;
			externalShared = true;
		} else {
			externalShared = false;
		}
		return qualityChanged;
}
	// 返回键抬起时，保存设置并退出
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only back is handled here; other keys go to the superclass. A back up without its own
		// down is consumed and ignored.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP && backKeyDown) {
				backKeyDown = false;
				// A changed storage type goes through confirmExit, which may keep the page open;
				// otherwise a pending storageChanged is written with a toast and the page
				// finishes.
				if (this.isStoreChanged()) {
					confirmExit();
				} else {
					if (this.storageChanged) {
						ReaderSettings.setStorageType(this.storageType);
						ReaderSettings.commit();
						ToastUtils.show(SystemSettingPage.this, this.getString(R.string.settings_store_change_phone));
					}

					this.finish();
				}
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}

		return true;
}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back down only arms backKeyDown, and the exit itself runs on key up; the menu key is
		// consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				backKeyDown = true;
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
}

	/**
	 * If the stored type is sdcard while no card is mounted, this only shows a toast and leaves
	 * the page open; otherwise the type chosen is stored (the saved one while the card is shared)
	 * and the page finishes.
	 */
	private void confirmExit() {
		if ("sdcard".equals(ReaderSettings.getStorageType()) && !isSdcardMounted()) {
			ToastUtils.show(SystemSettingPage.this, this.getString(R.string.settings_store_discard));
		} else {
			// externalShared holds whatever the latest isStoreChanged call left.
			if (externalShared)
			{
				ReaderSettings.setStorageType(this.savedStorageType);

				ReaderSettings.commit();
			}
			else
			{
				ReaderSettings.setStorageType(this.storageType);
				ReaderSettings.commit();
			}

			this.finish();
		}
	}
	/**
	 * Closes a showing dialog before replacing the reference, so only one loading dialog is
	 * tracked.
	 */
	final void showQualityDialog() {
		dismissQualityDialog();
		loadingDialog = new LoadingDialog(SystemSettingPage.this, false);
		loadingDialog.setCancelListener(new DialogCallback(this));
		loadingDialog.showDialog();
}

	/**
	 * Only a showing dialog is dismissed and cleared; a created but hidden one keeps its
	 * reference.
	 */
	final void dismissQualityDialog() {
		if ((loadingDialog != null) && loadingDialog.isDialogShowing()) {
			loadingDialog.dismissDialog();
			loadingDialog = null;
		}
}
	@Override
	protected void onDestroy() {
		// Drops drawable and view references, and strips each layout still held of its children
		// and background before releasing it.
		placeholderDrawable=null;
		arrowDrawable=null;
		qualityResultText=null;
		qualityTipText=null;
		continuePlaySwitch=null;
		storagePositionText=null;
		standardImage=null;
		clearImage=null;
		titleText=null;
		defaultSettingText=null;
		defaultSettingText=null;
		clearCacheText=null;
		if(clearCacheLayout!=null){
			clearCacheLayout.removeAllViews();
			clearCacheLayout.setBackgroundDrawable(null);
			clearCacheLayout = null;
		}
		if(qualityOptions!=null){
			qualityOptions.clear();
			qualityOptions=null;
		}
		if(storagePositionLayout!=null){
			storagePositionLayout.removeAllViews();
			storagePositionLayout.setBackgroundDrawable(null);
			storagePositionLayout=null;
		}
		if(contentLayout!=null){
			contentLayout=null;
		}
		if(pageLayout!=null){
			pageLayout=null;
		}
		if(defaultSettingLayout!=null){
			defaultSettingLayout.removeAllViews();
			defaultSettingLayout.setBackgroundDrawable(null);
			defaultSettingLayout = null;
		}
		if(deleteLayout!=null){
			deleteLayout.removeAllViews();
			deleteLayout.setBackgroundDrawable(null);
			deleteLayout = null;
		}
		if(folderLayout!=null){
			folderLayout.removeAllViews();
			folderLayout.setBackgroundDrawable(null);
			folderLayout=null;
		}
		if(shareLayout!=null){
			shareLayout.removeAllViews();
			shareLayout.setBackgroundDrawable(null);
			shareLayout=null;
		}
		if(qualityTipLayout!=null){
			qualityTipLayout.removeAllViews();
			qualityTipLayout.setBackgroundDrawable(null);
			qualityTipLayout=null;
		}
		// dismissQualityDialog clears only a showing dialog, so the reference is nulled here for a
		// hidden one as well.
		if(loadingDialog!=null){
			dismissQualityDialog();
			loadingDialog=null;
		}
		super.onDestroy();
	}
	/**
	 * The title back button, the book store button and swipe-to-finish all leave through exitPage.
	 */
	@Override
	public void onBackClickListener() {
		exitPage();
	}
	@Override
	public void onBookStoreClickListener() {
		exitPage();
		super.onBookStoreClickListener();
	}

	/**
	 * 用户手势滑动退出当前Activity时，调用该方法
	 */
	@Override
	public void endToFinish() {
		exitPage();
	}

	//退出当前Activity
	private void exitPage() {
		// Same storage check as the back key, but finish runs after either branch, so the page
		// closes even when confirmExit only showed its toast.
		if (this.isStoreChanged()) {
			confirmExit();
		} else if (this.storageChanged) {
			ReaderSettings.setStorageType(this.storageType);
			ReaderSettings.commit();
			ToastUtils.show(SystemSettingPage.this, this.getString(R.string.settings_store_change_phone));
		}

		this.finish();

	}
}
