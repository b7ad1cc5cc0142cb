/*
 * Shows and edits the app's system settings: storage location (phone or SD card), listening
 * download quality, comic page display, continue-play, background play, a memory-resident option,
 * WebView cache clearing and a full reset to defaults. onCreate binds the rows and attaches
 * listener objects built with this page. onResume calls refreshSettings, which loads values from
 * SettingsStore into fields and repaints the toggles. Package-level static helpers take the page
 * as an argument and act on its fields. On leaving, by the back key or a title-bar action,
 * checkStoreChanged compares the shown storeMode with savedStoreMode, and the page then discards
 * the change or saves a forced phone mode.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.BookshelfListener;
import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetworkState;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.network.callback.ResponseListener;
import com.obletec.bplusc.preferences.AppConfig;
import com.obletec.bplusc.preferences.SettingsStore;
import com.obletec.bplusc.presenter.RemindSettingPresenter;
import com.obletec.bplusc.presenter.usersetting.UploadSettingPresenter;
import com.obletec.bplusc.reader.config.ReaderConfigManager;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.shakelottery.CustomDialog;
import com.obletec.bplusc.util.ReaderFlags;
import com.obletec.bplusc.view.LoadingDialog;
import com.renvilia.reader.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemSettingPage extends SupportActivity {

    private Drawable highlightDrawable;
    /**
     * Right-hand arrow drawn on several rows; onCreate scales its bounds to the screen width
     * before any TextView uses it.
     */
    private Drawable arrowDrawable;
    
    Button phoneModeButton;
    Button sdModeButton;
    
    /**
     * Shows the label of the current download quality; refreshSettings picks the text through
     * qualityIndex.
     */
    TextView qualityResultText;
    
    TextView continuePlayView;
    TextView comicShowPageStatusView;
    TextView listeningBackgroundView;
    
    private TextView clearWebviewCacheText;
    
    private TextView memoryResidentText;
    
    ImageView standardImage;
    ImageView clearImage;
    ImageView highClearImage;
    RelativeLayout shareLayout;
    RelativeLayout deleteLayout;
    RelativeLayout folderLayout;

    private TextView defaultSettingText;
    private RelativeLayout defaultSettingLayout;
    private RelativeLayout memoryResidentLayout;
    private RelativeLayout clearWebviewCacheLayout;

    private boolean resumed = false;

    /**
     * Built fresh by showQualityDialog each time it opens; onDestroy dismisses it if it is still
     * showing.
     */
    CustomDialog qualityDialog;

    /**
     * Set on back ACTION_DOWN so that onKeyUp only reacts to a back press whose down event also
     * reached this activity.
     */
    private boolean backKeyDown = false;
    /**
     * Set to true by restoreDefaultSettings just before it sends the default rate;
     * resetQualityDialogShown clears it.
     */
    boolean qualityDialogShown = false;

    RemindSettingPresenter settingsPresenter;
    LoadingDialog loadingDialog;
    private RelativeLayout storePositionLayout;
    private TextView storePositionText;
    private TextView storeLabel;
    private RelativeLayout listenDownloadTipLayout;
    private TextView listenDownloadTipText;

    /**
     * Three quality labels, rebuilt on every refreshSettings; positions 0, 1 and 2 match the
     * indexes from qualityIndex.
     */
    List<String> qualityItems;
    boolean continuePlay;
    boolean listeningBackground;
    /**
     * Download rate as stored; 32, 64 and 128 map to quality options, and any other value is shown
     * as option 2.
     */
    int downloadRate;
    private boolean backToShelf;
    
    String cachedString;
    /**
     * Result of the last checkStoreChanged call.
     */
    private boolean storeChanged;
    /**
     * Set when an sdcard mode is found while the card is not mounted; on exit it makes the page
     * save storeMode and show a toast.
     */
    boolean storeChangedToPhone = false;
    /**
     * Store mode currently shown, either "phone" or "sdcard"; savedStoreMode holds the baseline it
     * is compared with on exit.
     */
    String storeMode;
    String savedValue;
    String pendingValue;
    
    private final String defaultValue = "0";
    private UploadSettingPresenter downloadPresenter;

    /**
     * True when external storage was MEDIA_SHARED at the last checkStoreChanged;
     * discardStoreChange then rewrites the saved mode.
     */
    boolean storageShared = false;
    private String savedStoreMode;

    boolean comicShowPageEnabled;

    /**
     * Each listener is built with this page. registerBookshelfListener adds the bookshelf one,
     * onCreate hands presenterListener to the download presenter, and restoreDefaultSettings gives
     * settingsListener to the reminder presenter.
     */
    BookshelfListener bookshelfListener = new BookshelfChangeListener(this);
    private ResponseListener presenterListener = new UploadSettingResponseListener(this);
    ResponseListener settingsListener = new RemindSettingResponseListener(this);

    /**
     * Drops the page's reference to the loading dialog without dismissing it. The return value is
     * always null.
     */
    static LoadingDialog clearLoadingDialog(SystemSettingPage page) {
        page.loadingDialog = null;
        return null;
    }

    /**
     * Gives access to the private qualityIndex, so it also marks the matching radio image when the
     * dialog views are bound.
     */
    static int selectQuality(SystemSettingPage page, int quality) {
        return page.qualityIndex(quality);
    }

    /**
     * Clears the stored reminder settings, then sets the same four flags that
     * restoreDefaultSettings sends to the server as "1", plus quiet hours from 23:00 to 7:00.
     */
    static void resetNotificationSettings() {
        SettingsStore.clearRemindSettings();
        SettingsStore.setSysMsgRemind(1);
        SettingsStore.setSnsMsgRemind(1);
        SettingsStore.setBookUpdateRemind(1);
        SettingsStore.setUndisturb(1);
        SettingsStore.setUndisturbStartTime("23:00");
        SettingsStore.setUndisturbEndTime("7:00");
    }

    /**
     * Always returns true after setting the flag.
     */
    static boolean markStoreChangedToPhone(SystemSettingPage page) {
        page.storeChangedToPhone = true;
        return true;
    }

    static void registerBookshelfListener(SystemSettingPage page) {
        BookshelfManager.getInstance().addListener(page.bookshelfListener);
    }

    /**
     * Inflates the quality dialog and stores its three radio images in page fields. These must be
     * assigned before the qualityIndex call below, or no option is marked as checked. The delete,
     * folder and share layouts act as the standard, clear and high-clear choices. For example, a
     * 1080 px wide screen gives a dialog width of 945 px.
     */
    static void showQualityDialog(SystemSettingPage page) {
        View view = LayoutInflater.from(page).inflate(R.layout.listen_book_download_quility_dialog, null);
        page.deleteLayout = (RelativeLayout)view.findViewById(R.id.delete_layout);
        page.folderLayout = (RelativeLayout)view.findViewById(R.id.folder_layout);
        page.shareLayout = (RelativeLayout)view.findViewById(R.id.share_layout);
        page.standardImage = (ImageView)view.findViewById(R.id.standard_image);
        page.clearImage = (ImageView)view.findViewById(R.id.clear_image);
        page.highClearImage = (ImageView)view.findViewById(R.id.high_clear_image);
        page.qualityDialog = new CustomDialog(page);
        // dialog takes 7/8 of the screen width
        int width = (int)(0.875 * page.getApplicationContext().getResources().getDisplayMetrics().widthPixels);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        page.qualityDialog.setCustomView(view);
        // Called only for its side effect of checking the radio image that matches the current
        // downloadRate.
        page.qualityIndex(page.downloadRate);
        page.qualityDialog.setCanceledOnTouchOutside(true);
        page.qualityDialog.show();
        page.deleteLayout.setOnClickListener(new QualityStandardClickListener(page));
        page.folderLayout.setOnClickListener(new QualityClearClickListener(page));
        page.shareLayout.setOnClickListener(new QualityHighClearClickListener(page));
    }

    /**
     * Always returns false after clearing the flag.
     */
    static boolean resetQualityDialogShown(SystemSettingPage page) {
        page.qualityDialogShown = false;
        return false;
    }

    // The WebView cache folder depends on the Android version; falls back to the whole cache dir
    static boolean clearWebviewCache(SystemSettingPage page) {
        // API 15 to 18 use cacheDir/webviewCacheChromium. API 19 and up use
        // /data/data/<package>/app_webview/Cache. Older versions use cacheDir/webviewCache.
        // clearDirectory returns false only when the chosen path is not an existing directory.
        Boolean cleared = page.clearDirectory(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                ? new File(page.getCacheDir() + "/webviewCacheChromium")
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new File("/data/data/" + page.getPackageName() + "/app_webview/Cache")
                : new File(page.getCacheDir() + "/webviewCache"));
        // When the version-specific folder is missing, everything under the app cache directory is
        // cleared instead.
        if (!cleared) {
            String cachePath = page.getApplicationContext().getCacheDir().getAbsolutePath();
            cleared = page.clearDirectory(new File(cachePath));
        }
        // True means a directory existed and its children were deleted; deletes of single files
        // are not reflected in this value.
        return cleared;
    }

    // Restores every setting to its default value
    static void restoreDefaultSettings(SystemSettingPage page) {
        // The global config is reset first; the reader display values below are then written on
        // top of it.
        AppConfig.resetConfig();
        SettingsStore.setDefaultRestored(true);
        DisplayMetrics metrics = new DisplayMetrics();
        page.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        float screenArea = metrics.heightPixels * widthPixels;
        if (screenArea != 921600.0F && screenArea != 2.0736E06F) {
            SettingsStore.setFontSize(19);
        } else {
            SettingsStore.setFontSize(19);
        }
        SettingsStore.setLineSpacing(1.34F);
        SettingsStore.setParagraphSpacing(0.4F);
        SettingsStore.setBrightness(-1.0F);
        SettingsStore.setCustomTextColor(-1);
        SettingsStore.setCustomBackgroundColor(-1);
        SettingsStore.setCustomBackgroundImage(-1);
        SettingsStore.setCustomTheme(-1);
        SettingsStore.setCustomLineSpacing(-1.0F);
        SettingsStore.setCustomFontIndex(-1);
        SettingsStore.setPageTurnMode(2);
        SettingsStore.setFontType("normal");
        SettingsStore.setReadMode(0);
        SettingsStore.clearCustomFont();
        ReaderFlags.settingsReset = true;
        SettingsStore.setFullScreen(false);
        SettingsStore.setShowStatusBar(false);
        SettingsStore.setNightShadeColor(1291845632);
        SettingsStore.setDayShadeColor(452931584);
        SettingsStore.setAutoScrollSpeed(40);
        SettingsStore.setAutoPageSpeed(30);
        // Reader config is reset before refreshSettings repaints the toggles from the store. The
        // storage buttons are styled again further down, once the new store mode is known.
        ReaderConfigManager.getInstance().reset();
        page.refreshSettings();
        SettingsStore.setVolumeKeyTurnPage(true);
        SettingsStore.setScreenTimeout(120);
        SettingsStore.resetBacklight();
        // onDestroy releases this presenter.
        page.settingsPresenter = new RemindSettingPresenter(page.settingsListener);
        // The server copy of the reminder flags is reset only when a network is available and the
        // user is logged in; otherwise no request is sent.
        if (NetworkState.getInstance().isNetworkAvailable() && LoginManager.isLoggedIn()) {
            String identifyId = AppConfig.getIdentifyId();
            Bundle bundle = new Bundle();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("x-obletec-msisdn", LoginManager.getMsisdn());
            bundle.putSerializable("hesders", headers);
            bundle.putString("identifyId", identifyId);
            bundle.putString("sysMsgRemindFlag", "1");
            bundle.putString("snsMsgRemindFlag", "1");
            bundle.putString("bookUpdateRemindFlag", "1");
            bundle.putString("undisturbFlag", "1");
            page.settingsPresenter.sendRequest(bundle);
        }
        // Memory resident is turned on with a 60000 ms interval, and the alarm is scheduled with
        // that same interval.
        SettingsStore.setMemoryResident(true);
        SettingsStore.setResidentInterval(60000);
        MemoryResidentAlarm.schedule(page, 60000);
        SettingsStore.resetResidentSettings();
        SettingsStore.setSpeechVoice("second2");
        SettingsStore.setSpeechEnabled(false);
        // Default storage is the SD card when it is mounted, otherwise the phone. The selected
        // button gets a null background and the plain text color; the other one gets the white
        // button look.
        if (isSdCardMounted()) {
            page.sdModeButton.setBackgroundDrawable(null);
            page.sdModeButton.setTextColor(ThemeResources.getColor(R.color.setting_custom_bplusc_textview_textcolor));
            page.phoneModeButton.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.setting_white_button_bg));
            page.phoneModeButton.setTextColor(ThemeResources.getColor(R.color.setting_custom_bplusc_button_textcolor));
            SettingsStore.setStoreMode("sdcard");
            page.storeMode = "sdcard";
        } else {
            page.sdModeButton.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.setting_white_button_bg));
            page.sdModeButton.setTextColor(ThemeResources.getColor(R.color.setting_custom_bplusc_button_textcolor));
            page.phoneModeButton.setBackgroundDrawable(null);
            page.phoneModeButton.setTextColor(ThemeResources.getColor(R.color.setting_custom_bplusc_textview_textcolor));
            SettingsStore.setStoreMode("phone");
            page.storeMode = "phone";
        }
        SettingsStore.setOnlyWifiDownload(false);
        SettingsStore.resetDownloadSettings();
        SettingsStore.setAutoUpdateCheck(true);
        SettingsStore.setComicPreload(true);
        SettingsStore.setComicShowPage(true);
        page.comicShowPageEnabled = true;
        page.comicShowPageStatusView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.open_button));
        SettingsStore.setContinuePlay(true);
        SettingsStore.setPlayNext(true);
        SettingsStore.setSleepTimer(false);
        page.continuePlay = true;
        page.continuePlayView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.open_button));
        // Local defaults are saved before the download-rate request goes out, so they persist
        // whatever the server replies.
        SettingsStore.save();
        // The loading dialog stays up until dismissLoadingDialog or clearLoadingDialog runs. Rate
        // 32 maps to index 0, the standard option.
        page.qualityDialogShown = true;
        page.showLoadingDialog();
        page.downloadRate = 32;
        page.sendDownloadRate();
        SettingsStore.setListenTimer(-1);
        if (page.listeningBackgroundView != null) {
            page.listeningBackgroundView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.open_button));
        }
        SettingsStore.setBookshelfListMode(false);
        // Broadcasts this action so receivers reload the bookshelf after the list mode was set to
        // false.
        Intent intent = new Intent("change_bookshelf_mode_broadcast");
        page.getApplicationContext().sendBroadcast(intent);
    }
    
    /**
     * True only when external storage reports MEDIA_MOUNTED; shared, removed and other states
     * count as not mounted.
     */
    static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsStore.addActivity(this);
        setContentView(R.layout.system_setting_custom);
        // Created before any call to sendDownloadRate, which quietly does nothing while this is
        // null.
        downloadPresenter = new UploadSettingPresenter(presenterListener);
        arrowDrawable = ThemeResources.getDrawable(R.drawable.setting_plugin_arrow_systemsetting);
        // Falls back to the app's own resource when the theme supplies no arrow drawable.
        if(arrowDrawable == null) {
        	arrowDrawable = getResources().getDrawable(R.drawable.setting_plugin_arrow_systemsetting);
        }
        DisplayMetrics metrics  = getResources().getDisplayMetrics();
        // A 1440x2392 screen gets double size. Otherwise, by width: 320 px or less gets half,
        // below 720 gets two thirds, above 800 gets one and a half, and 720 to 800 keeps the
        // intrinsic size. For example, a 30 px arrow on a 480 px wide screen becomes 20 px.
        if (metrics.heightPixels == 2392 && metrics.widthPixels==1440 ) {
        	arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth()*2, arrowDrawable.getIntrinsicHeight()*2);
        } else {
	        if (metrics.widthPixels <=320) {
	        	arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth()/2, arrowDrawable.getIntrinsicHeight()/2);
	        } else if(metrics.widthPixels < 720){
	            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth()*2/3, arrowDrawable.getIntrinsicHeight()*2/3);
	        } else if(metrics.widthPixels > 800){
	                arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth()*3/2, arrowDrawable.getIntrinsicHeight()*3/2);
	        }else {
	        	arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
	        }
        }
        
        // Baseline read before onResume runs refreshSettings; checkStoreChanged compares against
        // it on exit.
        savedStoreMode = SettingsStore.getStoreMode();
        
        clearWebviewCacheLayout = (RelativeLayout)findViewById(R.id.clear_webview_cache_layout);
        clearWebviewCacheText = (TextView)findViewById(R.id.clear_webview_cache_txt);
        clearWebviewCacheText.setCompoundDrawables(null, null, arrowDrawable, null);
        clearWebviewCacheText.setTextColor(ThemeResources.getColor(R.color.center_item_text_color));
        clearWebviewCacheLayout.setOnClickListener(new ClearWebviewCacheClickListener(this));
        storePositionLayout = 
        		(RelativeLayout)findViewById(R.id.store_position);
        storePositionLayout.setBackgroundDrawable(
        		ThemeResources.getDrawable(R.drawable.setting_item_head_bg));
        storePositionText = 
        		(TextView)findViewById(R.id.setting_store_position);
        sdModeButton = (Button)findViewById(R.id.sdMode);
        phoneModeButton = (Button)findViewById(R.id.phoneMode);
        
        StoreModeClickListener rightBtnListener = new StoreModeClickListener(this);
        if (!NetworkState.getInstance().isNetworkAvailable()) {
    		sdModeButton.setClickable(false);
    		phoneModeButton.setClickable(false);
    	} else {
    		sdModeButton.setClickable(true);
    		phoneModeButton.setClickable(true);
    	}
        
        sdModeButton.setOnClickListener(rightBtnListener);
        phoneModeButton.setOnClickListener(rightBtnListener);
        
        comicShowPageStatusView=(TextView)findViewById(R.id.comic_show_page_status);
        ComicShowPageClickListener comicShowPageListener = new ComicShowPageClickListener(this);
        comicShowPageStatusView.setOnClickListener(comicShowPageListener);

        continuePlayView=(TextView)findViewById(R.id.setting_continue_play);
        ContinuePlayClickListener continuePlayListener = new ContinuePlayClickListener(this);
        continuePlayView.setOnClickListener(continuePlayListener);

        listeningBackgroundView=(TextView)findViewById(R.id.setting_listening_radio_play_in_background_btn);
        BackgroundPlayClickListener listeningBackgroundListener = new BackgroundPlayClickListener(this);
        listeningBackgroundView.setOnClickListener(listeningBackgroundListener);
        
        memoryResidentLayout = (RelativeLayout)findViewById(R.id.memory_resident_setting);
        memoryResidentText = (TextView)findViewById(R.id.memory_resident_setting_txt);
        memoryResidentText.setCompoundDrawables(null, null, arrowDrawable, null);
        // The memory-resident row is hidden for logged-out users, but it still gets its click
        // listener.
        boolean islogin = LoginManager.isLoggedIn();
        if (!islogin) {
        	memoryResidentLayout.setVisibility(View.GONE);
        } 
        
        memoryResidentLayout.setOnClickListener(new MemoryResidentClickListener(this));
        
        listenDownloadTipLayout = (RelativeLayout)findViewById(R.id.listen_book_download_quility_tip);
        listenDownloadTipLayout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.setting_item_click_without_bottomline_bg));
        listenDownloadTipText = (TextView)findViewById(R.id.listen_book_download_quility_tip_txt);
        listenDownloadTipText.setCompoundDrawables(null, null, arrowDrawable, null);
		listenDownloadTipText.setTextColor(ThemeResources.getColor(R.color.center_item_text_color));
        qualityResultText=(TextView)findViewById(R.id.setting_quilityresult);
        qualityResultText.setTextColor(ThemeResources.getColor(R.color.setting_custom_bplusc_button_textcolor));
		
		listenDownloadTipLayout.setOnClickListener(new DownloadQualityClickListener(this));

        // 系统默认
        defaultSettingLayout = (RelativeLayout)findViewById(R.id.default_Setting);
        defaultSettingText = (TextView)findViewById(R.id.default_Setting_txt);
        // Unlike the other rows, the restore-defaults row has no arrow drawable.
        defaultSettingText.setCompoundDrawables(null, null, null, null);
        defaultSettingText.setTextColor(ThemeResources.getColor(R.color.eye_restore_mode));
        DefaultSettingClickListener defaultSettingListener = new DefaultSettingClickListener(this);
        defaultSettingLayout.setVisibility(View.VISIBLE);
        defaultSettingLayout.setClickable(true);
        defaultSettingLayout.setOnClickListener(defaultSettingListener);

        setTitleBarText(getString(R.string.menu_system_setting));
        new StringBuilder("setTitle : ").append(getClass());
    }
    
    /**
     * Maps 32 to 0, 64 to 1 and 128 to 2; any other value gives 2. When the dialog images are
     * bound, it checks the matching one. It never unchecks the others.
     */
    private int qualityIndex(int quality) {
        int index = 2;

        switch (quality) {
        case 32:
            index = 0;
            if (standardImage != null) {
                standardImage.setBackgroundDrawable(
                		ThemeResources.getDrawable(R.drawable.setting_radio_button_checked));
            }
            break;
        case 64:
            index = 1;
            if (clearImage != null) {
                clearImage.setBackgroundDrawable(
                		ThemeResources.getDrawable(R.drawable.setting_radio_button_checked));
            }
            break;
        case 128:
            index = 2;
            if (highClearImage != null) {
                highClearImage.setBackgroundDrawable(
                		ThemeResources.getDrawable(R.drawable.setting_radio_button_checked));
            }
            break;
        default:
            break;
        }

        return index;
    }
    
    /**
     * Sends one name/value pair. For example, a downloadRate of 64 gives names
     * ["downloadCodeRate"], values ["64"] and totalRecordCount 1.
     */
    final void sendDownloadRate() {
        String[] names = new String[1];
        String[] values = new String[1];
        names[0] = "downloadCodeRate";
        values[0] = String.valueOf(downloadRate);

        Bundle params = new Bundle();
        params.putInt("totalRecordCount", names.length);
        params.putStringArray("names", names);
        params.putStringArray("values", values);
        if (downloadPresenter != null) {
            downloadPresenter.sendRequest(params);
        }
    }
    
    /**
     * Deletes the children of filePath but keeps the directory itself. Returns true whenever the
     * directory existed, even if some children could not be removed.
     */
    private Boolean clearDirectory(File filePath) {
        boolean result = false;
        if (filePath.exists() && filePath.isDirectory()) {
            File[] files = filePath.listFiles();
            int arrayLength = files.length;

            for (int i = 0; i < arrayLength; i++) {
                deleteRecursively(files[i]);
            }

            result = true;
        }

        return result;
    }

    /**
     * Deletes depth first. Inside a directory it stops at the first child that fails, leaving the
     * remaining entries and the directory in place. It returns the result of the final delete.
     */
    private boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String files[] = file.list();
            for (int i = 0; i < files.length; i++) {
                boolean success = deleteRecursively(new File(file, files[i]));
                if (!success) {
                    return false;
                }
            }
        }

        boolean result = file.delete();

        return result;
    }

    @Override
    protected void onResume() {
        // The settings are reloaded before super.onResume, so the views are up to date when the
        // page becomes active again.
        refreshSettings();
        super.onResume();
    }

    /**
     * Loads the five stored values into fields, then resolves the store mode. An empty mode is
     * filled in from the mount state and written to both storeMode and savedStoreMode, so it never
     * counts as a user change on exit.
     */
    final void refreshSettings() {
        storeMode = SettingsStore.getStoreMode();
        continuePlay= SettingsStore.isContinuePlay();
        listeningBackground=SettingsStore.isBackgroundPlay();
        comicShowPageEnabled= SettingsStore.isComicShowPage();
        downloadRate = SettingsStore.getDownloadRate();
		if ("".equals(storeMode)) {
			if (isSdCardMounted()) {
				storePositionText.setBackgroundDrawable(ThemeResources
						.getDrawable(R.drawable.setting_blue_button_bg));
				sdModeButton.setBackgroundDrawable(null);
				sdModeButton.setTextColor(ThemeResources.getColor(
						R.color.setting_custom_bplusc_textview_textcolor));
				phoneModeButton.setBackgroundDrawable(ThemeResources
						.getDrawable(R.drawable.setting_white_button_bg));
				phoneModeButton.setTextColor(ThemeResources.getColor(
						R.color.setting_custom_bplusc_button_textcolor));
				savedStoreMode = "sdcard";
				storeMode = "sdcard";
			} else {
				storePositionText.setBackgroundDrawable(ThemeResources
						.getDrawable(R.drawable.setting_blue_button_bg));
				sdModeButton.setBackgroundDrawable(ThemeResources
						.getDrawable(R.drawable.setting_white_button_bg));
				sdModeButton.setTextColor(ThemeResources.getColor(
						R.color.setting_custom_bplusc_button_textcolor));
				phoneModeButton.setBackgroundDrawable(null);
				phoneModeButton.setTextColor(ThemeResources.getColor(
						R.color.setting_custom_bplusc_textview_textcolor));
				savedStoreMode = "phone";
				storeMode = "phone";
			}
		} else if ("phone".equals(storeMode)) {
			storePositionText.setBackgroundDrawable(ThemeResources
					.getDrawable(R.drawable.setting_blue_button_bg));
			sdModeButton
					.setBackgroundDrawable(ThemeResources
							.getDrawable(R.drawable.setting_white_button_bg));
			sdModeButton.setTextColor(ThemeResources.getColor(
					R.color.setting_custom_bplusc_button_textcolor));
			phoneModeButton.setBackgroundDrawable(null);
			phoneModeButton.setTextColor(ThemeResources.getColor(
					R.color.setting_custom_bplusc_textview_textcolor));
		} else if ("sdcard".equals(storeMode)) {
			storePositionText.setBackgroundDrawable(ThemeResources
					.getDrawable(R.drawable.setting_blue_button_bg));
			sdModeButton.setBackgroundDrawable(null);
			sdModeButton.setTextColor(ThemeResources.getColor(
					R.color.setting_custom_bplusc_textview_textcolor));
			phoneModeButton.setBackgroundDrawable(ThemeResources
					.getDrawable(R.drawable.setting_white_button_bg));
			phoneModeButton.setTextColor(ThemeResources.getColor(
					R.color.setting_custom_bplusc_button_textcolor));
		}
        // An unmounted card always forces phone mode. For example, if the stored mode is "sdcard"
        // and the card is removed, both fields become "phone" and storeChangedToPhone becomes
        // true, so exit saves "phone" and shows a toast.
        if (!isSdCardMounted()) {
        	storePositionText.setBackgroundDrawable(ThemeResources
					.getDrawable(R.drawable.setting_blue_button_bg));
			sdModeButton.setBackgroundDrawable(ThemeResources
					.getDrawable(R.drawable.setting_white_button_bg));
			sdModeButton.setTextColor(ThemeResources.getColor(
					R.color.setting_custom_bplusc_button_textcolor));
			phoneModeButton.setBackgroundDrawable(null);
			phoneModeButton.setTextColor(ThemeResources.getColor(
					R.color.setting_custom_bplusc_textview_textcolor));
        	if ("sdcard".equals(storeMode)) {
				storeChangedToPhone = true;
				}
        	storeMode = "phone";
        	savedStoreMode = "phone";
        	
        }
        
        if (comicShowPageEnabled) {

            comicShowPageStatusView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.open_button));

        } else {

            comicShowPageStatusView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.offline_close_background));
        }
        
        // The order here must match the indexes returned by qualityIndex.
        List<String> items = new ArrayList<String>();
        items.add(getString(R.string.settingqulity_download_item1));
        items.add(getString(R.string.settingqulity_download_item2));
        items.add(getString(R.string.settingqulity_download_item3));
        
        qualityItems = items;
        
        // For example, a rate of 64 gives index 1, which selects the second label.
        int index = qualityIndex(downloadRate);
        String result = qualityItems.get(index);

        if(result!=null){
            qualityResultText.setText(result);
        }
        
        if (SettingsStore.isNightMode()) {
            qualityResultText.setTextColor(ThemeResources.getColor(R.color.setting_page_textview_color));
        } else {
            qualityResultText.setTextColor(ThemeResources.getColor(R.color.setting_custom_bplusc_button_textcolor));
        }

        if(continuePlay){
        	continuePlayView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.open_button));
        } else {
        	continuePlayView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.offline_close_background));
        }
        
        
        if(listeningBackground){
        	listeningBackgroundView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.open_button));
        } else {
        	listeningBackgroundView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.offline_close_background));
        }
    }
    
    /**
     * A differing mode counts as a change, unless external storage is MEDIA_SHARED. In that case
     * the result is forced to false and storageShared is set for discardStoreChange.
     */
    private boolean checkStoreChanged() {
    	if (!storeMode.equals(savedStoreMode)) {
    		storeChanged = true;
    	} else {
    		storeChanged = false;
    	}
    	if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_SHARED)){
    		storeChanged = false;
    		storageShared = true;
    	} else {
    		storageShared = false;
    	}
    	return storeChanged;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if ((event.getAction() == KeyEvent.ACTION_UP) && backKeyDown) {
                backKeyDown = false;
                if (checkStoreChanged()) {
                	discardStoreChange();
                } else {
                	if (storeChangedToPhone) {
                		SettingsStore.setStoreMode(storeMode);
            			SettingsStore.save();
            			Toast.makeText(SystemSettingPage.this, R.string.settings_store_change_phone, Toast.LENGTH_SHORT).show();
                	}
                    finish();
                }
                
            }

        } else {
            result  = super.onKeyUp(keyCode, event);
            
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result  = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backKeyDown = true;
                
            }
            result = true;

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
    
    /**
     * If the saved mode is sdcard while the card is not mounted, it shows a toast and does not
     * finish. Otherwise it writes savedStoreMode back when storage was shared, then finishes. The
     * differing storeMode is not saved on either path.
     */
    private void discardStoreChange() {
    	String currentStoreMode = SettingsStore.getStoreMode();
    	if ("sdcard".equals(currentStoreMode) && (!isSdCardMounted())) {
    		Toast.makeText(SystemSettingPage.this, getString(R.string.settings_store_discard), Toast.LENGTH_SHORT).show();
    	} else {
    		if (storageShared) {
    			SettingsStore.setStoreMode(savedStoreMode);
    			SettingsStore.save();
    		}
    		finish();
    	}
    }

    /**
     * Any previous dialog is dismissed first, so at most one visible loading dialog is held at a
     * time.
     */
    final void showLoadingDialog() {
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(this, false);
        loadingDialog.setCancelCallback(new LoadingCancelListener(this));
        loadingDialog.showDialog();
    }
    
    /**
     * The reference is cleared only when the dialog is visible; a dialog that is not visible stays
     * referenced.
     */
    final void dismissLoadingDialog() {
        if ((loadingDialog != null && loadingDialog.isVisible())) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
           }
    }
    
    @Override
    protected void onDestroy() {
        highlightDrawable = null;
        arrowDrawable = null;
        qualityResultText = null;
        listenDownloadTipText = null;
        continuePlayView = null;
        storePositionText = null;
        standardImage = null;
        clearImage = null;
        storeLabel = null;
        defaultSettingText = null;
        defaultSettingText = null;
        clearWebviewCacheText = null;
        memoryResidentText = null;
        
        if (memoryResidentLayout != null) {
        	memoryResidentLayout.removeAllViews();
        	memoryResidentLayout.setBackgroundDrawable(null);
        	memoryResidentLayout = null;
        }
        
        if (settingsPresenter != null) {
            settingsPresenter.release();
            settingsPresenter = null;
        }
        
        if (clearWebviewCacheLayout != null) {
            clearWebviewCacheLayout.removeAllViews();
            clearWebviewCacheLayout.setBackgroundDrawable(null);
            clearWebviewCacheLayout = null;
        }
        
        if (downloadPresenter != null) {
            downloadPresenter = null;
        }
        if(qualityItems != null){
            qualityItems.clear();
            qualityItems=null;
        }
        if (storePositionLayout != null) {
        	storePositionLayout.removeAllViews();
        	storePositionLayout.setBackgroundDrawable(null);
        	storePositionLayout = null;
        }
        if (sdModeButton != null) {
        	sdModeButton.setBackgroundDrawable(null);
        	sdModeButton = null;
        }
        if (phoneModeButton != null) {
        	phoneModeButton.setBackgroundDrawable(null);
        	phoneModeButton = null;
        }
        if (defaultSettingLayout != null) {
        	defaultSettingLayout.removeAllViews();
        	defaultSettingLayout.setBackgroundDrawable(null);
        	defaultSettingLayout=null;
        }
        if (deleteLayout != null) {
        	deleteLayout.removeAllViews();
        	deleteLayout.setBackgroundDrawable(null);
        	deleteLayout=null;
        }
        if (folderLayout != null) {
        	folderLayout.removeAllViews();
        	folderLayout.setBackgroundDrawable(null);
        	folderLayout=null;
        }
        if (shareLayout != null) {
        	shareLayout.removeAllViews();
        	shareLayout.setBackgroundDrawable(null);
        	shareLayout=null;
        }
        
        if (listenDownloadTipLayout != null) {
        	listenDownloadTipLayout.removeAllViews();
        	listenDownloadTipLayout.setBackgroundDrawable(null);
        	listenDownloadTipLayout = null;
        }
        
        if (loadingDialog != null) {
            loadingDialog = null;
        }

        if (qualityDialog != null && qualityDialog.isShowing()) {
            qualityDialog.dismiss();
        }

        super.onDestroy();
    }

	@Override
	public void onBackClickListener() {
		exitPage();
	}

	@Override
	public void onBookStoreClickListener() {
		// The store mode is settled before the superclass handles the bookstore navigation.
		exitPage();
		super.onBookStoreClickListener();
	}

	@Override
	public void endToFinish() {
		exitPage();
	}

	/**
	 * Unlike onKeyUp, this always finishes, even after discardStoreChange has shown its toast and
	 * kept the page open.
	 */
	private void exitPage() {
		if (checkStoreChanged()) {
        	discardStoreChange();
        }	else if (storeChangedToPhone) {
        	SettingsStore.setStoreMode(storeMode);
    		SettingsStore.save();
    		Toast.makeText(SystemSettingPage.this, R.string.settings_store_change_phone, Toast.LENGTH_SHORT).show();
        }
		finish();
	}
}
