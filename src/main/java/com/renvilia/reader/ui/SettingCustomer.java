/*
 * Edits the reader's stored preferences. onCreate snapshots every stored value into the init*
 * fields and initView copies them into mCur* working fields; widget listeners and dialogs change
 * only the working fields. On leaving, compareOfSettingValue diffs the two sets to decide whether
 * to prompt, and setValue or doNotSave then writes the working or the snapshot values into
 * ReaderPreferences. Changes to the update-reminder type or the page id are also posted to the
 * server, and handleResult(int) applies the reply, rolling back through doNotSave on failure. A
 * check-for-update flow asks for an update URL, downloads the package with download commands,
 * follows progress in handleResult(CM_FeedBackBase) and hands the file to the installer.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_DownloadClient;
import com.renvilia.reader.midlayer.CM_FeedBackBase;
import com.renvilia.reader.midlayer.CM_FeedBackDownload;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.SmartLayoutSettingBlock;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.NightSeekbar;
import com.renvilia.reader.ui.content.Register_ClientInfo;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.io.File;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

/**
 * One instance is published through the static mself, so Instance() returns the most recently
 * created screen, or null before any onCreate. Both handleResult overloads are public entry points
 * that receive replies to requests this screen sends with CM_ActivityList.SETTINGCUSTOMER.
 */
public class SettingCustomer extends ScreenManager {
    private final static String Tag = "SettingCustomer";
    private static final boolean DEBUG = false;
    /**
     * Dialog ids are passed to showDialog and dispatched in onCreateDialog. They must stay
     * distinct, because the activity caches one dialog per id until removeDialog is called for it.
     */
    private static final int FONTSIZE_VIEW = 1;// 字体大小
    private static final int READER_MODE_VIEW = 2;// 阅读模式
    private static final int DEFAULT_SETTING_VIEW = 3; // 默认设置
    private static final int UPDATEDIALOG = 4; // 在云中书城更新阅读器的进度条
    private static final int SHOWUPDATE = 5; // 更新提示对话框
    private static final int CANCELDIALOG = 6;// 线程下载取消提示
    private static final int SMARTLAYOUTSETTING = 7;// 智能排版
    private static final int LOGOUT_VIEW = 8;// 注销
    private CheckBox setting_auto_login_checkbox, setting_openaudio_indicate, setting_openvibra_indicate,
            setting_show_hint_window_indicate, setting_anim_on_checkbox, asynchronous_notify_checkbox;
    private LinearLayout fontsize, cmReadermode, setting_auto_login, setting_openaudio,
            setting_openvibra, setting_show_hint_window, check_version, default_Setting,
            smart_layout_Setting, setting_anim_on, setting_logout, asynchronous_notify_layout;
    private TextView show_hint_window_message, auto_login_message, openaudio_message, openvibra_message,
            anim_on_message, asynchronous_notify_message;
    private ImageView check_version_image, logout_setting_image, default_Setting_image,
            smart_layout_Setting_image;
    public TextView smart_layout_Setting_message;
    private RadioGroup setting_line_space, setting_store_position, setting_auto_play, setting_reserve_update_time_title;
    private RadioButton line_space_big, line_space_Medium, line_space_small, auto_play_quick,
            auto_play_Medium, auto_play_slow, phoneMode, sdMode, reserve_update_immediate,
            reserve_update_timing, reserve_update_24;
    private FontSizeDialog fontdialog;
    private CMReaderModeDialog readerMode;
    private DefaultSetDialog defaultSetDialog;
    private UpdateSetDialog logoutSetting;
    private UpdateSetDialog updateSetting;
    private SmartLayoutSettingBlock smartLayoutSetting;
    private ProgressDialog processsDialog;
    private ProgressBar mProgressBarForUpdate;
    private WindowManager wm;
    private WindowManager.LayoutParams lp;
    private XML.Doc mAuthenXML;
    private TextView mDownloadsize, mDownloadpercent;
    private LinearLayout reserve_update_time_layout, store_position;
    private String sendURL = null;
    private int count = 0;
    /**
     * Per-setting change flags are recomputed on every compareOfSettingValue call. Between calls
     * they keep the result of the last comparison, and JudgeSdcardLocation and handleResult read
     * them in that state.
     */
    private boolean fontSizeChangeStatus = false;
    private boolean lineSpaceChangeStatus = false;
    private boolean cmReaderChangeStatus = false;
    private boolean showHintWindowStatus = false;
    private boolean autoLoginStatus = false;
    private boolean animOnStatus = false;
    private boolean openAudioChangeStatus = false;
    private boolean openVibraChangeStatus = false;
    private boolean autoPlayChangeStatus = false;
    private boolean storPositonChangeStatus = false;
    private boolean reserveChangeStatus = false;
    /**
     * True when the reserve-update type or the page id differs from its snapshot. setValue uses it
     * to choose between posting to the server and saving locally only.
     */
    private boolean isNeedSendRequest = false;
    /**
     * Keeps the weak-signal toast in the download progress handler to a single showing per
     * instance of this screen.
     */
    private boolean isShowWeakSignal = true;
    private boolean asynchronousNotifyChanged = false;
    /**
     * Set when the saved store position was "sdcard" but no card is mounted. Leaving the screen
     * then writes the phone position to preferences even when no other change is detected.
     */
    private boolean mResetStorePos = false;
    private CenterMenuItem mCenterMenuItem;
    private CenterMenuPanel mCenterMenuPanel;

    /**
     * Assigned in onCreate and never cleared, so it still refers to this instance after finish().
     */
    private static SettingCustomer mself;

    public static SettingCustomer Instance(){
    	return mself;
    }
    
    /**
     * Each init* field holds the value read from preferences at creation or written by
     * backToDefault. The matching mCur* field holds the user's pending choice, and a difference
     * between the two counts as a change.
     */
    private boolean initAutoLoginValue, mCurAutoLoginValue, initAnimOnValue, mCurAnimOnValue,
            initReaderMode, mCurReaderMode, initOpenAudioValue, mCurOpenAudioValue,
            initOpenVibraValue, mCurOpenVibraValue, initShowHintWindowValue, mCurShowHintWindowValue,
            initAsynchronousNotify, mCurAsynchronousNotify;
    private float initLineSpaceValue, mCurLineSpaceValue;
    private int initFontSizeValue, mCurFontSizeValue, initNightValue, mCurNightValue;
    private String initAutoPlay, mCurAutoPlay, initStorPositionvalue, mCurStorPositionvalue,
            initReserveUpdateValue, mCurReserveUpdateValue, initSmartLayoutValue;
    /**
     * Line spacing is compared with == against these floats in lineSpaceSetting. A stored value
     * such as 1.25f matches none of them, so no radio button is checked until the user picks one.
     */
    public final static float SETTING_LINESPACE_MEDIUM = 1.3f;
    private final static float SETTING_LINESPACE_BIG = 1.6f;
    private final static float SETTING_LINESPACE_SAMLL = 1.0f;
    /**
     * The auto-play and store constants are the exact strings written to preferences. The
     * reserve-update codes are also sent to the server as UpdateType by
     * sendReserveUpdateStyleAndSmartLayout.
     */
    private final static String SETTING_AUTO_PLAY_QUICK = "second2",
            SETTING_AUTO_PLAY_MEDIUM = "second4",
            SETTING_AUTO_PLAY_SLOW = "second6",
            SETTING_STORE_PHONE = "phone",
            SETTING_STORE_SDCARD = "sdcard",
            SETTING_RESERVE_UPDATE_24 = "3",
            SETTING_RESERVE_UPDATE_IMMEDIATE = "2",
            SETTING_RESERVE_UPDATE_TIMING = "1";
    /**
     * Replaced in onCreate by parsePageListFromXML. That can be null when the authentication
     * document is missing, or empty when it lists no pages, so every use checks both.
     */
    public ArrayList<BaseBlock.Entry> mPageList = new ArrayList<BaseBlock.Entry>();
    private String filename;
    /**
     * Store position saved just before an update download forces "sdcard". changeStorePosition
     * restores "phone" from it. It stays "" until a download path runs, so changeStorePosition
     * does nothing before then.
     */
    private String mPath = "";
    /**
     * Set by onKeyDown. onKeyUp acts on BACK only when this flag is set, so a key-up whose
     * key-down went elsewhere is ignored.
     */
    private boolean isKeyDown = false;
    private boolean smartLayoutChanged = false;
    public AlertDialog mSmartLayoutAlertDialog;
    /**
     * Working page id for the smart layout setting. It is public through the getter and setter,
     * and compareOfSettingValue, setValue and the post to the server use whatever value is stored
     * here.
     */
    private String mCurSmartLayoutValue = "";
    public String getmCurSmartLayoutValue() {
		return mCurSmartLayoutValue;
	}

	public void setmCurSmartLayoutValue(String mCurSmartLayoutValue) {
		this.mCurSmartLayoutValue = mCurSmartLayoutValue;
	}

	/**
	 * True between onResume and onPause. showUpateDialog and the error dialog for request 4 only
	 * appear while it is true.
	 */
	private boolean mAlertDialog = true;
    private boolean mShowDisconnectDialog = true;// Indicates whether the
                                                // DisconnectDialog should show.
    private boolean hasBackToDefault = false;
    private String defaultPageName = "";// name of the page with id "1"
    /**
     * Set by compareOfSettingValue when external storage is shared. setValue and handleResult then
     * restore the old store position and show a failure toast.
     */
    boolean mediaSharedStatus = false;
    int currentStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mself = this;
        // Preferences must be loaded before backupInitValue reads them, and backupInitValue must
        // run before initView copies the snapshot into the working fields.
        ReaderPreferences.load(this);
        // The custom title feature has to be requested before setContentView. setFeatureInt then
        // installs the title layout after the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.setting_customer);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        backupInitValue();
        // The page list comes from the stored authentication document. With no document the list
        // is null, and the smart layout row is hidden later in smartLayoutSetting.
        mAuthenXML = CM_Utility.getDocFromAuthenFile();
        mPageList = parsePageListFromXML(mAuthenXML);
        // The page picker block is built only when pages exist. The null check keeps a second
        // onCreate on the same object from rebuilding it.
        if (mPageList != null && !mPageList.isEmpty() && smartLayoutSetting == null) {
            smartLayoutSetting = new SmartLayoutSettingBlock(this, mPageList, null,
                    ReaderPreferences.getPageIdForLocal());
            // Looks up the name of the page whose id is "1", which backToDefault writes as the
            // default page name. If several entries have that id the last one wins, and if none
            // has it the name stays "".
            int j = mPageList.size();
            for (int i = 0; i < j; i++) {
                if (mPageList.get(i).id.equals("1"))
                    defaultPageName = mPageList.get(i).name.toString();
            }
            if (defaultPageName == null) {
                defaultPageName = "";
            }
        }
        // These dialog views are built once and handed to AlertDialog builders in onCreateDialog.
        // The lazy checks keep the same view objects when onCreate runs again on this object.
        if (fontdialog == null) {
            fontdialog = new FontSizeDialog(this);
        }
        if (readerMode == null) {
            readerMode = new CMReaderModeDialog(this, this);
        }
        if (logoutSetting == null) {
            logoutSetting = new UpdateSetDialog(this);
        }
        if (updateSetting == null) {
            updateSetting = new UpdateSetDialog(this);
        }
        if (defaultSetDialog == null) {
            defaultSetDialog = new DefaultSetDialog(this);
        }
        initView(); // 初始化界面
        // status() reports 1 once creation finished and 0 before.
        status = 1;
        backToDefaultValue = false;
    }

    /**
     * Captures every stored value this screen edits. doNotSave writes these back on cancel or
     * server failure, and compareOfSettingValue measures changes against them.
     */
    private void backupInitValue() {
        initFontSizeValue = ReaderPreferences.getFontSize();
        initLineSpaceValue = ReaderPreferences.getLineSpace();
        initNightValue = ReaderPreferences.getNightValue();
        initReaderMode = ReaderPreferences.getReaderModeValue();
        initShowHintWindowValue = ReaderPreferences.getShowHintWindow();
        initAutoLoginValue = ReaderPreferences.getAutoLogin();
        initAnimOnValue = ReaderPreferences.getBookReaderAnimOn();
        initOpenAudioValue = ReaderPreferences.getOpenAudio();
        initOpenVibraValue = ReaderPreferences.getOpenVibra();
        initAutoPlay = ReaderPreferences.getAutoPlay();
        initStorPositionvalue = ReaderPreferences.getStorePosition();
        initReserveUpdateValue = ReaderPreferences.getReserveUpdate();
        initSmartLayoutValue = ReaderPreferences.getPageIdForLocal();
        initAsynchronousNotify = ReaderPreferences.getAsynchronousNotify();
    }

    /**
     * The working fields must be filled before the row setup methods run, because each method
     * checks its widgets from the mCur* value. storePositionSetting may rewrite both the init and
     * the mCur store position when no card is mounted or none was ever stored.
     */
    private void initView() {
        mCurFontSizeValue = initFontSizeValue;
        mCurLineSpaceValue = initLineSpaceValue;
        mCurNightValue = initNightValue;
        mCurReaderMode = initReaderMode;
        mCurShowHintWindowValue = initShowHintWindowValue;
        mCurAutoLoginValue = initAutoLoginValue;
        mCurAnimOnValue = initAnimOnValue;
        mCurOpenAudioValue = initOpenAudioValue;
        mCurOpenVibraValue = initOpenVibraValue;
        mCurAutoPlay = initAutoPlay;
        mCurStorPositionvalue = initStorPositionvalue;
        mCurReserveUpdateValue = initReserveUpdateValue;
        mCurSmartLayoutValue = initSmartLayoutValue;
        mCurAsynchronousNotify = initAsynchronousNotify;
        fontsizeSetting();
        lineSpaceSetting();
        cmReaderSetting();
        showHintWindowSetting();
        showAutoLoginSetting();
        logoutSetting(); // 注销
        animOnSetting();
        openAudioSetting();
        openVibraSetting();
        autoPlaySetting();
        storePositionSetting();
        reserveUpdateTimeSetting();
        smartLayoutSetting();
        asynchronousNotifySetting();
        defaultSetting();
        checkVersionSetting();
    }

    @Override
    protected void onResume() {
        mAlertDialog = true;
        // Reserve-update choices can only be changed with network access, because a change must be
        // posted to the server. Clickability is recomputed on each resume since connectivity may
        // have changed.
        if (AirplaneMode.isNetworkAvailable(this)) {
            reserve_update_24.setClickable(true);
            reserve_update_immediate.setClickable(true);
            reserve_update_timing.setClickable(true);
        } else {
            reserve_update_24.setClickable(false);
            reserve_update_immediate.setClickable(false);
            reserve_update_timing.setClickable(false);
        }
        // When NightSeekbar reports a system night status of 0, the stored night value is
        // reapplied to the screen on every resume.
        if (NightSeekbar.getSystemNinghtStatus(SettingCustomer.this) == 0) {
            NightSeekbar.updateScreenNight(SettingCustomer.this, ReaderPreferences.getNightValue());
        }
        // Resets the reader mode view's seek bar state with false. The click listener in
        // cmReaderSetting passes true just before opening the dialog.
        if (readerMode != null) {
            readerMode.changeSeekBarStatus(this, false);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so update prompts and the error dialog for request 4 are not shown while the
        // screen is paused.
        mAlertDialog = false;
    }

    private void fontsizeSetting() {
        fontsize = (LinearLayout) findViewById(R.id.fontsize);
        OnClickListener fontsizeClickListener = new OnClickListener() {
            @Override
            public void onClick(View dialog) {
                // The font size dialog is created once and cached, so its view is reset to the
                // working value before each showing. Otherwise it would show the last value left
                // by a cancelled edit.
                fontdialog.setFontsizeProgress(mCurFontSizeValue);
                showDialog(FONTSIZE_VIEW);
            }
        };
        fontsize.setOnClickListener(fontsizeClickListener);
    }

    private void lineSpaceSetting() {
        setting_line_space = (RadioGroup) findViewById(R.id.setting_line_space);
        line_space_big = (RadioButton) findViewById(R.id.line_space_big);
        line_space_Medium = (RadioButton) findViewById(R.id.line_space_Medium);
        line_space_small = (RadioButton) findViewById(R.id.line_space_small);
        // Exact float comparison selects the button. A value matching none of the three constants
        // leaves all buttons unchecked and mCurLineSpaceValue unchanged.
        if (mCurLineSpaceValue == SETTING_LINESPACE_SAMLL) {
            line_space_small.setChecked(true);
        } else if (mCurLineSpaceValue == SETTING_LINESPACE_MEDIUM) {
            line_space_Medium.setChecked(true);
        } else if (mCurLineSpaceValue == SETTING_LINESPACE_BIG) {
            line_space_big.setChecked(true);
        }
        // Only the working value changes here. Preferences are written later by setValue or
        // backToDefault.
        RadioGroup.OnCheckedChangeListener lineSpaceChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == line_space_big.getId()) {
                    mCurLineSpaceValue = SETTING_LINESPACE_BIG;
                } else if (checkedId == line_space_Medium.getId()) {
                    mCurLineSpaceValue = SETTING_LINESPACE_MEDIUM;
                } else if (checkedId == line_space_small.getId()) {
                    mCurLineSpaceValue = SETTING_LINESPACE_SAMLL;
                }
            }
        };
        setting_line_space.setOnCheckedChangeListener(lineSpaceChangeListener);
    }

    private void cmReaderSetting() {
        cmReadermode = (LinearLayout) findViewById(R.id.creadermode);
        OnClickListener cmReaderClickListener = new OnClickListener() {
            @Override
            public void onClick(View dialog) {
                // The seek bar state is set with true and the dialog shown before a fresh seek bar
                // listener is handed to readerMode on each click.
                readerMode.changeSeekBarStatus(SettingCustomer.this, true);
                showDialog(READER_MODE_VIEW);
                OnSeekBarChangeListener seekBarChangeListener = new OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Brightness is previewed live only when the system night status is 0.
                        // readerMode.seekBarChange supplies the value that updateScreenNight maps
                        // to a window brightness.
                        if (NightSeekbar.getSystemNinghtStatus(SettingCustomer.this) == 0) {
                            updateScreenNight(readerMode.seekBarChange(seekBar, progress));
                        }
                    }
                };
                readerMode.setCloseListener(seekBarChangeListener);
            }
        };
        cmReadermode.setOnClickListener(cmReaderClickListener);
    }

    /**
     * Auto-login has two listeners. The row listener toggles the checkbox by reading its state. A
     * click on the checkbox itself has already toggled it, so that listener only flips the working
     * value and updates the message.
     */
    private void showAutoLoginSetting() {
        setting_auto_login = (LinearLayout) findViewById(R.id.setting_auto_login_layout);
        setting_auto_login_checkbox = (CheckBox) findViewById(R.id.setting_auto_login);
        auto_login_message = (TextView) findViewById(R.id.auto_login_message);
        if (mCurAutoLoginValue) {
            setting_auto_login_checkbox.setChecked(true);
            auto_login_message.setText(R.string.settingpref_auto_login_dex1);
        } else {
            setting_auto_login_checkbox.setChecked(false);
            auto_login_message.setText(R.string.settingpref_auto_login_dex);
        }
        OnClickListener autoLoginListener = new OnClickListener() {
            @Override
            public void onClick(View autoLoginView) {
                if (setting_auto_login_checkbox.isChecked()) {
                    setting_auto_login_checkbox.setChecked(false);
                    mCurAutoLoginValue = false;
                    auto_login_message.setText(R.string.settingpref_auto_login_dex);
                } else {
                    setting_auto_login_checkbox.setChecked(true);
                    mCurAutoLoginValue = true;
                    auto_login_message.setText(R.string.settingpref_auto_login_dex1);
                }
            }
        };
        OnClickListener autoLoginListenerCheckBox = new OnClickListener() {
            @Override
            public void onClick(View autoLoginView) {
                // The working value is negated rather than read from the checkbox, so it stays
                // correct only while the two remain in step, which initial setup ensures.
                mCurAutoLoginValue = !mCurAutoLoginValue;
                if (mCurAutoLoginValue) {
                    auto_login_message.setText(R.string.settingpref_auto_login_dex1);
                } else {
                    auto_login_message.setText(R.string.settingpref_auto_login_dex);
                }
            }
        };
        // The row is disabled offline, when the password is not remembered, or when the proxy type
        // is neither WIFI nor NET. The checkbox is shown unchecked, but mCurAutoLoginValue keeps
        // its stored value, so no change is detected for this row.
        if (getIntent().getBooleanExtra("COME_FROM_OFFLINE", false)
                || !ReaderPreferences.getRememberPassword()
                || (CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI
                        && CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_NET)) {
            setting_auto_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_offline));
            setting_auto_login.setEnabled(false);
            setting_auto_login_checkbox.setEnabled(false);
            setting_auto_login_checkbox.setChecked(false);
            auto_login_message.setText(R.string.settingpref_auto_login_dex2);
        }
        setting_auto_login.setOnClickListener(autoLoginListener);
        setting_auto_login_checkbox.setOnClickListener(autoLoginListenerCheckBox);
    }

    /**
     * Uses the same row/checkbox listener pair as auto-login, but is disabled only when the
     * offline extra is set.
     */
    private void asynchronousNotifySetting() {
        asynchronous_notify_layout = (LinearLayout) findViewById(R.id.asynchronous_notify_layout);
        asynchronous_notify_checkbox = (CheckBox) findViewById(R.id.asynchronous_notify_checkbox);
        asynchronous_notify_message = (TextView) findViewById(R.id.asynchronous_notify_message);
        if (mCurAsynchronousNotify) {
            asynchronous_notify_checkbox.setChecked(true);
            asynchronous_notify_message.setText(R.string.asynchronous_notify_dex1);
        } else {
            asynchronous_notify_checkbox.setChecked(false);
            asynchronous_notify_message.setText(R.string.asynchronous_notify_dex);
        }
        OnClickListener asynchronousNotifyListener = new OnClickListener() {
            @Override
            public void onClick(View showHintWindowView) {
                if (asynchronous_notify_checkbox.isChecked()) {
                    asynchronous_notify_checkbox.setChecked(false);
                    mCurAsynchronousNotify = false;
                    asynchronous_notify_message.setText(R.string.asynchronous_notify_dex);
                } else {
                    asynchronous_notify_checkbox.setChecked(true);
                    mCurAsynchronousNotify = true;
                    asynchronous_notify_message.setText(R.string.asynchronous_notify_dex1);
                }
            }
        };
        OnClickListener asynchronousNotifyListenerCheckBox = new OnClickListener() {
            @Override
            public void onClick(View showHintWindowView) {
                mCurAsynchronousNotify = !mCurAsynchronousNotify;
                if (mCurAsynchronousNotify) {
                    asynchronous_notify_message.setText(R.string.asynchronous_notify_dex1);
                } else {
                    asynchronous_notify_message.setText(R.string.asynchronous_notify_dex);
                }
            }
        };
        // When offline, the checkbox is forced unchecked and the disabled message is shown, while
        // mCurAsynchronousNotify keeps the stored value.
        if (getIntent().getBooleanExtra("COME_FROM_OFFLINE", false)) {
            asynchronous_notify_layout.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.list_offline));
            asynchronous_notify_layout.setEnabled(false);
            asynchronous_notify_checkbox.setEnabled(false);
            asynchronous_notify_checkbox.setChecked(false);
            asynchronous_notify_message.setText(R.string.asynchronous_notify_dex2);
        }
        asynchronous_notify_layout.setOnClickListener(asynchronousNotifyListener);
        asynchronous_notify_checkbox.setOnClickListener(asynchronousNotifyListenerCheckBox);
    }

    /**
     * Uses the same row/checkbox listener pair as auto-login. The row is disabled only for the
     * offline extra.
     */
    private void showHintWindowSetting() {
        setting_show_hint_window = (LinearLayout) findViewById(R.id.setting_show_hint_window);
        setting_show_hint_window_indicate = (CheckBox) findViewById(R.id.setting_show_hint_window_indicate);
        show_hint_window_message = (TextView) findViewById(R.id.show_hint_window_message);
        if (mCurShowHintWindowValue) {
            setting_show_hint_window_indicate.setChecked(true);
            show_hint_window_message.setText(R.string.settingpref_show_hint_window_dex1);
        } else {
            setting_show_hint_window_indicate.setChecked(false);
            show_hint_window_message.setText(R.string.settingpref_show_hint_window_dex);
        }
        OnClickListener showHintWindowListener = new OnClickListener() {
            @Override
            public void onClick(View showHintWindowView) {
                if (setting_show_hint_window_indicate.isChecked()) {
                    setting_show_hint_window_indicate.setChecked(false);
                    mCurShowHintWindowValue = false;
                    show_hint_window_message.setText(R.string.settingpref_show_hint_window_dex);
                } else {
                    setting_show_hint_window_indicate.setChecked(true);
                    mCurShowHintWindowValue = true;
                    show_hint_window_message.setText(R.string.settingpref_show_hint_window_dex1);
                }
            }
        };
        OnClickListener showHintWindowListenerCheckBox = new OnClickListener() {
            @Override
            public void onClick(View showHintWindowView) {
                mCurShowHintWindowValue = !mCurShowHintWindowValue;
                if (mCurShowHintWindowValue) {
                    show_hint_window_message.setText(R.string.settingpref_show_hint_window_dex1);
                } else {
                    show_hint_window_message.setText(R.string.settingpref_show_hint_window_dex);
                }
            }
        };
        if (getIntent().getBooleanExtra("COME_FROM_OFFLINE", false)) {
            setting_show_hint_window.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.list_offline));
            setting_show_hint_window.setEnabled(false);
            setting_show_hint_window_indicate.setEnabled(false);
            setting_show_hint_window_indicate.setChecked(false);
            show_hint_window_message.setText(R.string.settingpref_show_hint_window_dex2);
        }
        setting_show_hint_window.setOnClickListener(showHintWindowListener);
        setting_show_hint_window_indicate.setOnClickListener(showHintWindowListenerCheckBox);
    }

    /**
     * Uses the same row/checkbox listener pair, with no offline disabling, so the row stays active
     * in every mode.
     */
    private void animOnSetting() {
        setting_anim_on = (LinearLayout) findViewById(R.id.setting_anim_on);
        setting_anim_on_checkbox = (CheckBox) findViewById(R.id.setting_anim_on_checkbox);
        anim_on_message = (TextView) findViewById(R.id.anim_on_message);
        if (mCurAnimOnValue) {
            setting_anim_on_checkbox.setChecked(true);
            anim_on_message.setText(R.string.settingpref_anim_on_dex1);
        } else {
            setting_anim_on_checkbox.setChecked(false);
            anim_on_message.setText(R.string.settingpref_anim_on_dex);
        }
        OnClickListener animOnListener = new OnClickListener() {
            @Override
            public void onClick(View showHintWindowView) {
                if (setting_anim_on_checkbox.isChecked()) {
                    setting_anim_on_checkbox.setChecked(false);
                    mCurAnimOnValue = false;
                    anim_on_message.setText(R.string.settingpref_anim_on_dex);
                } else {
                    setting_anim_on_checkbox.setChecked(true);
                    mCurAnimOnValue = true;
                    anim_on_message.setText(R.string.settingpref_anim_on_dex1);
                }
            }
        };
        OnClickListener animOnCheckboxListener = new OnClickListener() {
            @Override
            public void onClick(View showHintWindowView) {
                mCurAnimOnValue = !mCurAnimOnValue;
                if (mCurAnimOnValue) {
                    anim_on_message.setText(R.string.settingpref_anim_on_dex1);
                } else {
                    anim_on_message.setText(R.string.settingpref_anim_on_dex);
                }
            }
        };
        setting_anim_on.setOnClickListener(animOnListener);
        setting_anim_on_checkbox.setOnClickListener(animOnCheckboxListener);
    }

    /**
     * Uses the same row/checkbox listener pair as the animation row. It is always enabled.
     */
    private void openAudioSetting() {
        setting_openaudio = (LinearLayout) findViewById(R.id.setting_openaudio);
        setting_openaudio_indicate = (CheckBox) findViewById(R.id.setting_openaudio_indicate);
        openaudio_message = (TextView) findViewById(R.id.openaudio_message);
        if (mCurOpenAudioValue) {
            setting_openaudio_indicate.setChecked(true);
            openaudio_message.setText(R.string.settingpref_open_audio_dex1);
        } else {
            setting_openaudio_indicate.setChecked(false);
            openaudio_message.setText(R.string.settingpref_open_audio_dex);
        }
        OnClickListener openAudioListener = new OnClickListener() {
            @Override
            public void onClick(View openAudioView) {
                if (setting_openaudio_indicate.isChecked()) {
                    setting_openaudio_indicate.setChecked(false);
                    mCurOpenAudioValue = false;
                    openaudio_message.setText(R.string.settingpref_open_audio_dex);
                } else {
                    setting_openaudio_indicate.setChecked(true);
                    mCurOpenAudioValue = true;
                    openaudio_message.setText(R.string.settingpref_open_audio_dex1);
                }
            }
        };
        OnClickListener openAudioListenerCheckBox = new OnClickListener() {
            @Override
            public void onClick(View openAudioView) {
                mCurOpenAudioValue = !mCurOpenAudioValue;
                if (mCurOpenAudioValue) {
                    openaudio_message.setText(R.string.settingpref_open_audio_dex1);
                } else {
                    openaudio_message.setText(R.string.settingpref_open_audio_dex);
                }
            }
        };
        setting_openaudio.setOnClickListener(openAudioListener);
        setting_openaudio_indicate.setOnClickListener(openAudioListenerCheckBox);
    }

    /**
     * Uses the same listener pair for vibration feedback. It is always enabled, and backToDefault
     * resets it to off.
     */
    private void openVibraSetting() {
        setting_openvibra = (LinearLayout) findViewById(R.id.setting_openvibra);
        setting_openvibra_indicate = (CheckBox) findViewById(R.id.setting_openvibra_indicate);
        openvibra_message = (TextView) findViewById(R.id.openvibra_message);
        if (mCurOpenVibraValue) {
            setting_openvibra_indicate.setChecked(true);
            openvibra_message.setText(R.string.settingpref_open_vibra_dex1);
        } else {
            setting_openvibra_indicate.setChecked(false);
            openvibra_message.setText(R.string.settingpref_open_vibra_dex);
        }
        OnClickListener openVibraListener = new OnClickListener() {
            @Override
            public void onClick(View openAudioView) {
                if (setting_openvibra_indicate.isChecked()) {
                    setting_openvibra_indicate.setChecked(false);
                    mCurOpenVibraValue = false;
                    openvibra_message.setText(R.string.settingpref_open_vibra_dex);
                } else {
                    setting_openvibra_indicate.setChecked(true);
                    mCurOpenVibraValue = true;
                    openvibra_message.setText(R.string.settingpref_open_vibra_dex1);
                }
            }
        };
        OnClickListener openVibraListenerCheckBox = new OnClickListener() {
            @Override
            public void onClick(View openAudioView) {
                mCurOpenVibraValue = !mCurOpenVibraValue;
                if (mCurOpenVibraValue) {
                    openvibra_message.setText(R.string.settingpref_open_vibra_dex1);
                } else {
                    openvibra_message.setText(R.string.settingpref_open_vibra_dex);
                }
            }
        };
        setting_openvibra.setOnClickListener(openVibraListener);
        setting_openvibra_indicate.setOnClickListener(openVibraListenerCheckBox);
    }

    private void autoPlaySetting() {
        setting_auto_play = (RadioGroup) findViewById(R.id.setting_auto_play);
        auto_play_quick = (RadioButton) findViewById(R.id.auto_play_quick);
        auto_play_Medium = (RadioButton) findViewById(R.id.auto_play_Medium);
        auto_play_slow = (RadioButton) findViewById(R.id.auto_play_slow);

        // equals is called on the constant, so a null or unknown stored value leaves no button
        // checked without throwing.
        if (SETTING_AUTO_PLAY_QUICK.equals(mCurAutoPlay)) {
            auto_play_quick.setChecked(true);
        } else if (SETTING_AUTO_PLAY_MEDIUM.equals(mCurAutoPlay)) {
            auto_play_Medium.setChecked(true);
        } else if (SETTING_AUTO_PLAY_SLOW.equals(mCurAutoPlay)) {
            auto_play_slow.setChecked(true);
        } 

        RadioGroup.OnCheckedChangeListener autoPlayChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == auto_play_quick.getId()) {
                    mCurAutoPlay = SETTING_AUTO_PLAY_QUICK;
                } else if (checkedId == auto_play_Medium.getId()) {
                    mCurAutoPlay = SETTING_AUTO_PLAY_MEDIUM;
                } else if (checkedId == auto_play_slow.getId()) {
                    mCurAutoPlay = SETTING_AUTO_PLAY_SLOW;
                }
            }
        };
        setting_auto_play.setOnCheckedChangeListener(autoPlayChangeListener);
    }

    private void storePositionSetting() {
        store_position = (LinearLayout) findViewById(R.id.store_position);
        setting_store_position = (RadioGroup) findViewById(R.id.setting_store_position);
        sdMode = (RadioButton) findViewById(R.id.sdMode);
        phoneMode = (RadioButton) findViewById(R.id.phoneMode);
        // currentStatus starts as the SD card button id and follows whichever button is checked
        // below.
        currentStatus = sdMode.getId();
        // An empty stored position has never been chosen. The default (sdcard if mounted,
        // otherwise phone) goes into both the snapshot and the working field, so it does not count
        // as a user change.
        if ("".equals(mCurStorPositionvalue)) {
            if (getSDCardStatus()) {
                sdMode.setChecked(true);
                currentStatus = sdMode.getId();
                initStorPositionvalue = SETTING_STORE_SDCARD;
                mCurStorPositionvalue = SETTING_STORE_SDCARD;
            } else {
                phoneMode.setChecked(true);
                currentStatus = phoneMode.getId();
                initStorPositionvalue = SETTING_STORE_PHONE;
                mCurStorPositionvalue = SETTING_STORE_PHONE;
            }
        } else {
            if (SETTING_STORE_PHONE.equals(mCurStorPositionvalue)) {
                phoneMode.setChecked(true);
                currentStatus = phoneMode.getId();
            } else if (SETTING_STORE_SDCARD.equals(mCurStorPositionvalue)) {
                sdMode.setChecked(true);
                currentStatus = sdMode.getId();
            } 
        }
        // With no mounted card the SD option is hidden and phone is forced. If the snapshot said
        // "sdcard", mResetStorePos makes the back key or menu save write "phone". Example: stored
        // "sdcard" with the card removed gives mResetStorePos true and both fields "phone".
        if (!getSDCardStatus()) {
            sdMode.setVisibility(View.GONE);
            phoneMode.setChecked(true);
            // the saved position was the missing SD card, so it has to be reset
            if (SETTING_STORE_SDCARD.equals(initStorPositionvalue)) {
                mResetStorePos = true;
            }
            mCurStorPositionvalue = SETTING_STORE_PHONE;
            initStorPositionvalue = SETTING_STORE_PHONE;
        } else {
            sdMode.setVisibility(View.VISIBLE);
        }
        RadioGroup.OnCheckedChangeListener storePositionChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Card state is checked again on every change, because it can be removed while the
                // screen is open.
                if (getSDCardStatus()) {
                    sdMode.setVisibility(View.VISIBLE);
                    if (sdMode.isChecked()) {
                        mCurStorPositionvalue = SETTING_STORE_SDCARD;
                    } else if (phoneMode.isChecked()) {
                        mCurStorPositionvalue = SETTING_STORE_PHONE;
                    }
                } else {
                    // Calling setChecked here re-enters this listener. On the second pass
                    // mCurStorPositionvalue is already "phone", so the discard toast appears at
                    // most once.
                    phoneMode.setChecked(true);
                    sdMode.setVisibility(View.GONE);
                    if (SETTING_STORE_SDCARD.equals(mCurStorPositionvalue)) {
                    	NLog.i(Tag, "storePosition operation :settings_store_discard");
                        Toast.makeText(SettingCustomer.this,
                                getString(R.string.settings_store_discard), Toast.LENGTH_SHORT)
                                .show();
                        mResetStorePos = true;
                    }
                    mCurStorPositionvalue = SETTING_STORE_PHONE;
                }
            }
        };
        // Offline, both buttons are disabled and unchecked. This runs before the group listener is
        // attached on the last line, so the working store position is not changed by it.
        if (getIntent().getBooleanExtra("COME_FROM_OFFLINE", false)) {
            store_position.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.list_offline));
            sdMode.setEnabled(false);
            phoneMode.setEnabled(false);
            sdMode.setChecked(false);
            phoneMode.setChecked(false);
        }
        setting_store_position.setOnCheckedChangeListener(storePositionChangeListener);
    }

    private boolean getSDCardStatus() {
        // Only MEDIA_MOUNTED counts as available. States such as shared or read-only mounted are
        // treated as no card.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void reserveUpdateTimeSetting() {

        reserve_update_time_layout = (LinearLayout) findViewById(R.id.reserve_update_time_layout);
        setting_reserve_update_time_title = (RadioGroup) findViewById(R.id.setting_reserve_update_time_title);
        reserve_update_24 = (RadioButton) findViewById(R.id.reserve_update_24);
        reserve_update_immediate = (RadioButton) findViewById(R.id.reserve_update_immediate);
        reserve_update_timing = (RadioButton) findViewById(R.id.reserve_update_timing);
        // The initial choice is read straight from preferences and shown only with network access.
        // Without network no button is checked, while the working value keeps the stored code.
        if (AirplaneMode.isNetworkAvailable(this)) {
            if (SETTING_RESERVE_UPDATE_24.equals(ReaderPreferences.getReserveUpdate())) {
                reserve_update_24.setChecked(true);
            } else if (SETTING_RESERVE_UPDATE_IMMEDIATE.equals(ReaderPreferences.getReserveUpdate())) {
                reserve_update_immediate.setChecked(true);
            } else if (SETTING_RESERVE_UPDATE_TIMING.equals(ReaderPreferences.getReserveUpdate())) {

                reserve_update_timing.setChecked(true);
            }

        }
        // Each choice sets the working code and shows a toast with that mode's text. The code is
        // sent to the server only when the user saves.
        RadioGroup.OnCheckedChangeListener reserveUpdateChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == reserve_update_24.getId()) {
                    mCurReserveUpdateValue = SETTING_RESERVE_UPDATE_24;
                    Toast.makeText(SettingCustomer.this,
                            getString(R.string.settingpref_remind_update_style_3), Toast.LENGTH_LONG).show();
                } else if (checkedId == reserve_update_immediate.getId()) {
                    mCurReserveUpdateValue = SETTING_RESERVE_UPDATE_IMMEDIATE;
                    Toast.makeText(SettingCustomer.this,
                            getString(R.string.settingpref_remind_update_style_1), Toast.LENGTH_LONG)
                            .show();
                } else if (checkedId == reserve_update_timing.getId()) {
                    mCurReserveUpdateValue = SETTING_RESERVE_UPDATE_TIMING;
                    Toast.makeText(SettingCustomer.this,
                            getString(R.string.settingpref_remind_update_style_2), Toast.LENGTH_LONG)
                            .show();
                }
            }
        };
        if (getIntent().getBooleanExtra("COME_FROM_OFFLINE", false)) {
            reserve_update_time_layout.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.list_offline));
            reserve_update_24.setEnabled(false);
            reserve_update_immediate.setEnabled(false);
            reserve_update_timing.setEnabled(false);
        }
        setting_reserve_update_time_title.setOnCheckedChangeListener(reserveUpdateChangeListener);
    }

    private void smartLayoutSetting() {
        smart_layout_Setting = (LinearLayout) findViewById(R.id.smart_layout_Setting);
        // The row exists only when the authentication document listed pages. Otherwise it is
        // hidden and smart_layout_Setting_message stays null.
        if (mPageList != null && !mPageList.isEmpty()) {
            smart_layout_Setting_image = (ImageView) findViewById(R.id.smart_layout_Setting_image);
            smart_layout_Setting_message = (TextView) findViewById(R.id.smart_layout_Setting_message);
            smart_layout_Setting_message.setText(ReaderPreferences.getPageNameForLocal());
            OnClickListener smartLayoutSettingListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 初始化SmartLayoutBlock界面
                    if (mCurSmartLayoutValue != null && !mCurSmartLayoutValue.equals("")) {
                        smartLayoutSetting.setmSmartLayoutPageID(mCurSmartLayoutValue);
                    } else {
                        smartLayoutSetting.setmSmartLayoutPageID("");
                    }
                    showDialog(SMARTLAYOUTSETTING);
                }
            };

            if (getIntent().getBooleanExtra("COME_FROM_OFFLINE", false)) {
                smart_layout_Setting_image.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.setting_anniu_offline));
                smart_layout_Setting.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.list_offline));
                smart_layout_Setting.setEnabled(false);
            }
            smart_layout_Setting.setOnClickListener(smartLayoutSettingListener);
        } else {
            smart_layout_Setting.setVisibility(View.GONE);
        }
    }

    private void logoutSetting() {
        setting_logout = (LinearLayout) findViewById(R.id.setting_logout_layout);
        logout_setting_image = (ImageView) findViewById(R.id.logout_Setting_image);

        OnClickListener logoutSettingListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(LOGOUT_VIEW);
            }
        };

        // Logout is disabled offline or when the proxy type is neither WIFI nor NET. Otherwise a
        // click opens the LOGOUT_VIEW confirmation dialog.
        if (getIntent().getBooleanExtra("COME_FROM_OFFLINE", false)
                || (CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI
                        && CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_NET)) {
            logout_setting_image.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.setting_anniu_offline));
            setting_logout.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_offline));
            setting_logout.setEnabled(false);
        }
        setting_logout.setOnClickListener(logoutSettingListener);
    }

    private void defaultSetting() {
        default_Setting = (LinearLayout) findViewById(R.id.default_Setting);
        default_Setting_image = (ImageView) findViewById(R.id.default_Setting_image);

        OnClickListener defaultSettingListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DEFAULT_SETTING_VIEW);
            }
        };

        // When offline, both the row and its button image switch to the offline drawables and the
        // row is disabled.
        if (getIntent().getBooleanExtra("COME_FROM_OFFLINE", false)) {
            default_Setting_image.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.setting_anniu_offline));
            default_Setting.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_offline));
            default_Setting.setEnabled(false);
        }
        default_Setting.setOnClickListener(defaultSettingListener);
    }

    /**
     * True from the start of backToDefault until the reset is reported as successful. handleResult
     * reads it to choose the defaults message for a successful post.
     */
    private boolean backToDefaultValue = false;

    /**
     * Writes each default straight into preferences and into both the init and mCur fields.
     * Afterwards compareOfSettingValue sees no change for these settings, and leaving the screen
     * does not prompt.
     */
    private void backToDefault() {
        backToDefaultValue = true;
        boolean needSendRequest = false;
        // Decided from the working values before they are reset. Example: reserve code "2" with
        // page "1" needs a request; reserve "3" with page "1" does not.
        if (!SETTING_RESERVE_UPDATE_24.equals(mCurReserveUpdateValue)
                || !"1".equals(mCurSmartLayoutValue))
            needSendRequest = true;
        // The page id is reset only when the picker exists and the network is available, since the
        // change must also reach the server.
        if (smartLayoutSetting != null && AirplaneMode.isNetworkAvailable(this)) {
            smartLayoutSetting.setmSmartLayoutPageID("1");
            ReaderPreferences.setPageIdForLocal("1");
            ReaderPreferences.setPageNameForLocal(defaultPageName);
            ReaderPreferences.save();
            initSmartLayoutValue = "1";
            mCurSmartLayoutValue = initSmartLayoutValue;
            smart_layout_Setting_message.setText(defaultPageName);
            smartLayoutSetting.refreshRadioCheckedStatus(mCurSmartLayoutValue);
        }
        // Font size 21, medium line spacing, night value 60 and reader mode off are written one
        // after another, each with its own save.
        fontdialog.setFontsizeProgress(21);
        ReaderPreferences.setFontSize(21);
        ReaderPreferences.save();
        initFontSizeValue = 21;
        mCurFontSizeValue = initFontSizeValue;
        line_space_Medium.setChecked(true);
        ReaderPreferences.setLineSpace(SETTING_LINESPACE_MEDIUM);
        ReaderPreferences.save();
        initLineSpaceValue = SETTING_LINESPACE_MEDIUM;
        mCurLineSpaceValue = initLineSpaceValue;
        readerMode.setNightValueProgress(60);
        ReaderPreferences.setNightValue(60);
        ReaderPreferences.save();
        initNightValue = 60;
        mCurNightValue = initNightValue;
        readerMode.setCMReaderModeStatus(false);
        ReaderPreferences.setReaderModeValue(false);
        ReaderPreferences.save();
        initReaderMode = false;
        mCurReaderMode = initReaderMode;
        // The night value of 60 is applied to the screen immediately, under the same system night
        // status condition used in onResume.
        if (NightSeekbar.getSystemNinghtStatus(SettingCustomer.this) == 0) {
            NightSeekbar.updateScreenNight(SettingCustomer.this, 60);
        }
        setting_show_hint_window_indicate.setChecked(true);
        show_hint_window_message.setText(R.string.settingpref_show_hint_window_dex1);
        ReaderPreferences.setShowHintWindow(true);
        ReaderPreferences.save();
        initShowHintWindowValue = true;
        mCurShowHintWindowValue = initShowHintWindowValue;
        // The notify checkbox is checked even when its row is disabled offline. Only the message
        // differs, showing the disabled text in that case.
        asynchronous_notify_checkbox.setChecked(true);
        if (!asynchronous_notify_layout.isEnabled()) {
            asynchronous_notify_message.setText(R.string.asynchronous_notify_dex2);
        } else {
            asynchronous_notify_message.setText(R.string.asynchronous_notify_dex1);
        }
        ReaderPreferences.setAsynchronousNotify(true);
        ReaderPreferences.save();
        initAsynchronousNotify = true;
        mCurAsynchronousNotify = initAsynchronousNotify;
        // Auto-login is saved as true. When the row is disabled the checkbox is unchecked again
        // and the disabled message is kept, matching showAutoLoginSetting.
        setting_auto_login_checkbox.setChecked(true);
        if (!setting_auto_login.isEnabled()) {
            auto_login_message.setText(R.string.settingpref_auto_login_dex2);
            setting_auto_login_checkbox.setChecked(false);
        } else {
            auto_login_message.setText(R.string.settingpref_auto_login_dex1);
        }
        ReaderPreferences.setAutoLogin(true);
        ReaderPreferences.save();
        initAutoLoginValue = true;
        mCurAutoLoginValue = initAutoLoginValue;
        setting_anim_on_checkbox.setChecked(true);
        anim_on_message.setText(R.string.settingpref_anim_on_dex1);
        ReaderPreferences.setBookReaderAnimOn(true);
        ReaderPreferences.save();
        initAnimOnValue = true;
        mCurAnimOnValue = initAnimOnValue;
        setting_openaudio_indicate.setChecked(true);
        openaudio_message.setText(R.string.settingpref_open_audio_dex1);
        ReaderPreferences.setOpenAudio(true);
        ReaderPreferences.save();
        initOpenAudioValue = true;
        mCurOpenAudioValue = initOpenAudioValue;
        setting_openvibra_indicate.setChecked(false);
        openvibra_message.setText(R.string.settingpref_open_vibra_dex);
        ReaderPreferences.setOpenVibra(false);
        ReaderPreferences.save();
        // Vibration is reset to off, and the snapshot is read back from preferences after the
        // write.
        initOpenVibraValue = ReaderPreferences.getOpenVibra();
        mCurOpenVibraValue = initOpenVibraValue;
        auto_play_quick.setChecked(true);
        ReaderPreferences.setAutoPlay(SETTING_AUTO_PLAY_QUICK);
        ReaderPreferences.save();
        initAutoPlay = SETTING_AUTO_PLAY_QUICK;
        mCurAutoPlay = initAutoPlay;
        // Without network the reserve type is left as stored and its buttons become unclickable,
        // as in onResume.
        if (AirplaneMode.isNetworkAvailable(this)) {
            reserve_update_24.setClickable(true);
            reserve_update_immediate.setClickable(true);
            reserve_update_timing.setClickable(true);
            reserve_update_24.setChecked(true);
            ReaderPreferences
                    .setReserveUpdate(SETTING_RESERVE_UPDATE_24);
            ReaderPreferences.save();
            initReserveUpdateValue = SETTING_RESERVE_UPDATE_24;
            mCurReserveUpdateValue = initReserveUpdateValue;
        } else {
            reserve_update_24.setClickable(false);
            reserve_update_immediate.setClickable(false);
            reserve_update_timing.setClickable(false);
        }
        // The default store position is sdcard when a card is mounted, otherwise phone with the SD
        // option hidden.
        if (getSDCardStatus()) {
            sdMode.setVisibility(View.VISIBLE);
            sdMode.setChecked(true);
            ReaderPreferences.setStorePosition(SETTING_STORE_SDCARD);
            ReaderPreferences.save();
            initStorPositionvalue = SETTING_STORE_SDCARD;
            mCurStorPositionvalue = initStorPositionvalue;
        } else {
            sdMode.setVisibility(View.GONE);
            phoneMode.setChecked(true);
            ReaderPreferences.setStorePosition(SETTING_STORE_PHONE);
            ReaderPreferences.save();
            initStorPositionvalue = SETTING_STORE_PHONE;
            mCurStorPositionvalue = initStorPositionvalue;
        }
        // JudgeSdcardLocation uses storPositonChangeStatus as left by the last
        // compareOfSettingValue call, not a comparison made here. Before any such call the flag is
        // false and nothing happens.
        JudgeSdcardLocation();
        ReaderPreferences.save();
        // Without network, a reset that needed the server leaves backToDefaultValue true and shows
        // the airplane toast. With network it posts the reserve type and page id, and handleResult
        // reports success for request 9 with status "0".
        if (!AirplaneMode.isNetworkAvailable(this)) {
            if (!needSendRequest) {
                Toast.makeText(this, R.string.settingPref_backto_default_success, Toast.LENGTH_SHORT)
                        .show();
                backToDefaultValue = false;
            } else {
                Toast.makeText(this, R.string.settings_saveMofify_airplane, Toast.LENGTH_SHORT).show();
            }

        } else {
            if (needSendRequest) {
                sendReserveUpdateStyleAndSmartLayout();
            } else {
                Toast.makeText(this, R.string.settingPref_backto_default_success, Toast.LENGTH_SHORT)
                        .show();
                backToDefaultValue = false;
            }
        }
        // Marks that defaults were applied, which suppresses the "nothing modified" toast when the
        // user leaves.
        hasBackToDefault = true;
    }

    private void checkVersionSetting() {
        check_version = (LinearLayout) findViewById(R.id.check_version);
        check_version_image = (ImageView) findViewById(R.id.check_version_image);

        OnClickListener checkVersionListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog stays up until handleResult receives the reply to request 4.
                // Every exit of that branch dismisses it.
                showProgressDialog();
                CM_Utility.Get(4, null,
                        CM_ActivityList.SETTINGCUSTOMER);
            }
        };

        if (getIntent().getBooleanExtra("COME_FROM_OFFLINE", false)) {
            check_version_image.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.setting_anniu_offline));
            check_version.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_offline));
            check_version.setEnabled(false);
        }
        check_version.setOnClickListener(checkVersionListener);
    }

    /**
     * Recomputes every change flag from the working and snapshot values and returns whether any
     * differs. It also sets isNeedSendRequest and mediaSharedStatus, which setValue and
     * handleResult read afterwards.
     */
    private boolean compareOfSettingValue() {
        if (mCurFontSizeValue != initFontSizeValue) {
            fontSizeChangeStatus = true;
        } else {
            fontSizeChangeStatus = false;
        }
        if (mCurLineSpaceValue != initLineSpaceValue) {
            lineSpaceChangeStatus = true;
        } else {
            lineSpaceChangeStatus = false;
        }
        // Night value and reader mode share one flag, so a change to either counts as a reader
        // mode change.
        if (mCurNightValue == initNightValue && mCurReaderMode == initReaderMode) {
            cmReaderChangeStatus = false;
        } else {
            cmReaderChangeStatus = true;
        }
        if (mCurShowHintWindowValue != initShowHintWindowValue) {
            showHintWindowStatus = true;
        } else {
            showHintWindowStatus = false;
        }
        if (mCurAsynchronousNotify != initAsynchronousNotify) {
            asynchronousNotifyChanged = true;
        } else {
            asynchronousNotifyChanged = false;
        }
        if (mCurAutoLoginValue != initAutoLoginValue) {
            autoLoginStatus = true;
        } else {
            autoLoginStatus = false;
        }
        if (mCurAnimOnValue != initAnimOnValue) {
            animOnStatus = true;
        } else {
            animOnStatus = false;
        }
        if (mCurOpenAudioValue != initOpenAudioValue) {
            openAudioChangeStatus = true;
        } else {
            openAudioChangeStatus = false;
        }
        if (mCurOpenVibraValue != initOpenVibraValue) {
            openVibraChangeStatus = true;
        } else {
            openVibraChangeStatus = false;
        }
        // Auto-play is compared with the value in preferences rather than initAutoPlay, and a
        // difference also triggers a preferences save.
        if (!ReaderPreferences.getAutoPlay().equals(mCurAutoPlay)) {
            autoPlayChangeStatus = true;
            ReaderPreferences.save();
        } else {
            autoPlayChangeStatus = false;
        }
        if (!mCurStorPositionvalue.equals(initStorPositionvalue)) {
            storPositonChangeStatus = true;
        } else {
            storPositonChangeStatus = false;
        }
        // While external storage is shared, a store change is not reported, and mediaSharedStatus
        // makes the save paths restore the old position with a failure toast.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)) {
            storPositonChangeStatus = false;
            mediaSharedStatus = true;
        } else {
            mediaSharedStatus = false;
        }
        // Both server-side values are checked together. Example: reserve code unchanged with page
        // "1" changed to "2" gives smartLayoutChanged true, reserveChangeStatus false and
        // isNeedSendRequest true.
        if (mCurReserveUpdateValue.equals(initReserveUpdateValue)
                && mCurSmartLayoutValue.equals(initSmartLayoutValue)) {
            isNeedSendRequest = false;
            reserveChangeStatus = false;
            smartLayoutChanged = false;
        } else {
            if (!mCurReserveUpdateValue.equals(initReserveUpdateValue)) {
                reserveChangeStatus = true;
            } else {
                reserveChangeStatus = false;
            }
            if (!mCurSmartLayoutValue.equals(initSmartLayoutValue)) {
                smartLayoutChanged = true;
            } else {
                smartLayoutChanged = false;
            }
            isNeedSendRequest = true;
        }

        // isNeedSendRequest is not in the result, but it is true only when reserveChangeStatus or
        // smartLayoutChanged is, so the result already covers it.
        return (fontSizeChangeStatus || lineSpaceChangeStatus || cmReaderChangeStatus
                || showHintWindowStatus || animOnStatus || openAudioChangeStatus
                || openVibraChangeStatus || autoPlayChangeStatus || autoLoginStatus
                || storPositonChangeStatus || reserveChangeStatus || smartLayoutChanged || asynchronousNotifyChanged);
    }
    @SuppressWarnings("static-access")
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every BACK event is consumed. The screen closes only through the branches below, and
        // other keys go to the superclass.
        if (event.getKeyCode() == event.KEYCODE_BACK) {
            if (event.getAction() == event.ACTION_UP && isKeyDown) {
                isKeyDown = false;
                // With pending changes, a question dialog offers save (saveSetting) or cancel
                // (cancelSetting). Dismissing it any other way leaves the screen open with the
                // working values intact.
                if (compareOfSettingValue()) {
                    View dialogView = LayoutInflater.from(this).inflate(
                            R.layout.alert_dialog_no_title, null);
                    TextView message = (TextView) dialogView.findViewById(R.id.alert_text);
                    ImageView icon = (ImageView) dialogView.findViewById(R.id.alert_icon);
                    message.setText(getString(R.string.myspace_per_save_alert) + "           ");
                    icon.setImageResource(R.drawable.cmcc_dialog_question);
                    new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(
                            getString(R.string.settingPref_button_save),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    saveSetting();
                                }
                            }).setNegativeButton(getString(R.string.button_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    cancelSetting();
                                }
                            }).show();
                    return true;
                } else {
                    // A forced phone position is written even though nothing else changed, then
                    // the screen closes.
                    if (mResetStorePos) {
                        ReaderPreferences.setStorePosition(mCurStorPositionvalue);
                        ReaderPreferences.save();
                        Toast.makeText(this, R.string.settings_store_change_phone, Toast.LENGTH_SHORT).show();
                    } else {
                        // The "nothing modified" toast is skipped right after a reset to defaults,
                        // whether finished or still waiting on the server.
                        if (!mResetStorePos && !hasBackToDefault && !backToDefaultValue) {
                            Toast.makeText(this, R.string.settings_saveMofify_nothing,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    finish();
                }
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @SuppressWarnings("static-access")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only records the BACK press. All handling happens on key-up, so both halves of the event
        // are consumed.
        if (event.getKeyCode() == event.KEYCODE_BACK) {
            if (event.getAction() == event.ACTION_DOWN) {
                isKeyDown = true;
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Writes every working value and saves before deciding on the server request. The notification
     * timer is started or stopped to match the saved notify flag.
     */
    public void setValue() {
        ReaderPreferences.setFontSize(mCurFontSizeValue);
        ReaderPreferences.setLineSpace(mCurLineSpaceValue);
        ReaderPreferences.setNightValue(mCurNightValue);
        ReaderPreferences.setReaderModeValue(mCurReaderMode);
        ReaderPreferences.setShowHintWindow(mCurShowHintWindowValue);
        ReaderPreferences.setAutoLogin(mCurAutoLoginValue);
        ReaderPreferences.setBookReaderAnimOn(mCurAnimOnValue);
        ReaderPreferences.setAutoPlay(mCurAutoPlay);
        ReaderPreferences.setOpenAudio(mCurOpenAudioValue);
        ReaderPreferences.setOpenVibra(mCurOpenVibraValue);
        ReaderPreferences.setStorePosition(mCurStorPositionvalue);
        ReaderPreferences.setReserveUpdate(mCurReserveUpdateValue);
        ReaderPreferences.setPageIdForLocal(mCurSmartLayoutValue);
        ReaderPreferences.setAsynchronousNotify(mCurAsynchronousNotify);
        ReaderPreferences.save();
        if (mCurAsynchronousNotify) {
        	CM_Utility.startTimer();
        }else {
        	CM_Utility.stopTimer();
        }
        // Without network, changed server-side values cannot be posted, so the reserve type and
        // page id are written back from the snapshot and the airplane toast is shown.
        if (!AirplaneMode.isNetworkAvailable(this)) {
        	if (!isNeedSendRequest) { 
        		if(mediaSharedStatus){
        			ReaderPreferences.setStorePosition(initStorPositionvalue);
        			ReaderPreferences.save();
        			Toast.makeText(this, R.string.settingpref_save_store_failed,Toast.LENGTH_SHORT).show();
        		}else{
        			Toast.makeText(this, R.string.settings_saveMofify_success, Toast.LENGTH_SHORT).show();
        		}
        	} else {
        		ReaderPreferences.setReserveUpdate(initReserveUpdateValue);
        		ReaderPreferences.setPageIdForLocal(initSmartLayoutValue);
        		ReaderPreferences.save();
        		Toast.makeText(this, R.string.settings_saveMofify_airplane, Toast.LENGTH_SHORT)
        		.show();
        	}
        } else {
        	// With network, a needed request is posted, and its reply in handleResult shows the
        	// outcome toast. Otherwise the local result is shown here.
        	if (isNeedSendRequest) {
        		sendReserveUpdateStyleAndSmartLayout();
        	} else {
        		if(mediaSharedStatus){
        			ReaderPreferences.setStorePosition(initStorPositionvalue);
        			ReaderPreferences.save();
        			Toast.makeText(this, R.string.settingpref_save_store_failed,Toast.LENGTH_SHORT).show();
        		}else{
        			Toast.makeText(this, R.string.settings_saveMofify_success, Toast.LENGTH_SHORT).show();
        		}
        	}
        }
    }

    private void saveSetting() {
        // The stored position, not the working one, is checked. If preferences say sdcard while no
        // card is mounted, nothing is saved and the screen stays open after the toast.
        if (SETTING_STORE_SDCARD.equals(ReaderPreferences.getStorePosition()) && !getSDCardStatus()) {
            Toast.makeText(this, getString(R.string.settings_store_discard), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Suppresses the disconnect dialog in handleResult, because the screen finishes right
            // after this save.
            mShowDisconnectDialog = false;
            setValue();
            hasBackToDefault = false;
            // JudgeSdcardLocation is called only after a detected store position change. It
            // repeats the same test itself.
            if(mCurStorPositionvalue!= null && storPositonChangeStatus){
            	JudgeSdcardLocation();
            }
            finish();
        }
    }

    private void cancelSetting() {
        doNotSave();
        finish();
    }

    /**
     * Rewrites the preferences listed here from the snapshot, including the server-side reserve
     * type and page id. handleResult also calls it to undo a failed post.
     */
    private void doNotSave() {
        ReaderPreferences.setFontSize(initFontSizeValue);
        ReaderPreferences.setLineSpace(initLineSpaceValue);
        ReaderPreferences.setNightValue(initNightValue);
        ReaderPreferences.setReaderModeValue(initReaderMode);
        ReaderPreferences.setOpenAudio(initOpenAudioValue);
        ReaderPreferences.setOpenVibra(initOpenVibraValue);
        ReaderPreferences.setAutoLogin(initAutoLoginValue);
        ReaderPreferences.setStorePosition(initStorPositionvalue);
        ReaderPreferences.setReserveUpdate(initReserveUpdateValue);
        ReaderPreferences.setAsynchronousNotify(initAsynchronousNotify);
        ReaderPreferences.setPageIdForLocal(initSmartLayoutValue);
        // The page name is looked up by the snapshot id. If several entries match, the last one
        // wins; if none matches or the list is null or empty, "" is stored.
        String initSmartLayoutName = "";
        if (mPageList != null && !mPageList.isEmpty()) {
            int j = mPageList.size();
            for (int i = 0; i < j; i++) {
                if (mPageList.get(i).id.equals(initSmartLayoutValue))
                    initSmartLayoutName = mPageList.get(i).name.toString();
            }
        }
        ReaderPreferences.setPageNameForLocal(initSmartLayoutName);
        ReaderPreferences.save();
    }

    private void JudgeSdcardLocation() {
        // With network, all running downloads are paused before the storage flags change.
        if (mCurStorPositionvalue != null && storPositonChangeStatus) { 
            if(AirplaneMode.isNetworkAvailable(this)){
                Toast.makeText(this, R.string.setting_sdcard_location, Toast.LENGTH_SHORT).show();
                CM_DownloadClient.Instance().pauseAll(
                        (CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_PAUSEALL), null);
            }
            // The flags follow the stored position and the mount state. Example: stored "phone"
            // with a mounted card gives setMIsStorageSdcard(true) and hasChangeStorage(true);
            // stored "sdcard" with a mounted card gives false and false.
            if (ReaderPreferences.getStorePosition().trim() != null
                    && ReaderPreferences.getStorePosition().trim()
                            .equals(SETTING_STORE_SDCARD)) {
                DownloadNewTest.setMIsStorageSdcard(false);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    DownloadNewTest.hasChangeStorage(false);
                } else {
                    DownloadNewTest.hasChangeStorage(true);
                }
            } else {
                DownloadNewTest.setMIsStorageSdcard(true);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    DownloadNewTest.hasChangeStorage(true);
                } else {
                    DownloadNewTest.hasChangeStorage(false);
                }
            }
        }
    }
    
    /**
     * Handles replies for request 9 (the post of reserve type and page id) and request 4 (the
     * update check). Request 0 and unmatched statuses fall through to true. The only false return
     * is status "7016" on request 4.
     */
    public synchronized boolean handleResult(int request) {
        if (request == 0) {
        } else {
        	NLog.e("SettingCustomer", "request =" + request);
            if (request == 9) {
                String status = CM_Utility.getResponseCode(request);
                NLog.e("SettingCustomer", "status =" + status);
                if (status != null) {
                    if (status.length() > 0) {
                        // For "-1" or "7071" the pending server-side values are rolled back with
                        // doNotSave. A disconnect dialog appears unless a save suppressed it or
                        // one is already showing. Its retry resends the post, and its give-up path
                        // finishes the screen.
                        if (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071")) {
                            doNotSave();
                            if (mShowDisconnectDialog && !ErrorDialog.isDisconnectDialogShowing()) {
                                ErrorDialog error = new ErrorDialog(this);
                                error.showDisconnectDialog(true, status, new ErrorDialogCallback() {
                                    public void resendRequest(boolean isConnected) {
                                        if (isConnected) {
                                            sendReserveUpdateStyleAndSmartLayout();
                                        } else {
                                            finish();
                                        }
                                    }

                                });
                            }
                            return true;
                        } else if (status.equals("-2")) {
                            doNotSave();
                            Toast.makeText(
                                    this,
                                    getString(R.string.settings_sendRequest_Error),
                                    Toast.LENGTH_SHORT).show();
                            finish();
                            return true;
                        }

                        else if ("0".equals(status)) {
                            // The comparison is re-run only to refresh mediaSharedStatus for the
                            // toast choice. A successful reset to defaults shows its own message
                            // and clears backToDefaultValue.
                            compareOfSettingValue();
                            if (!backToDefaultValue) {
                            	if(mediaSharedStatus){
                            		Toast.makeText(this, R.string.settingpref_save_store_failed,Toast.LENGTH_SHORT).show();
                            	}else{
                            		Toast.makeText(this, getString(R.string.settings_saveMofify_success),
                            				Toast.LENGTH_SHORT).show();
                            	}
                            } else {
                                Toast.makeText(this, R.string.settingPref_backto_default_success,
                                        Toast.LENGTH_SHORT).show();
                                backToDefaultValue = false;
                            }
                            return true;
                        }
                    }
                }
            }
            if (request == 4) {
                String status = CM_Utility.getResponseCode(request);
                // A missing response code ends the check with the server-busy toast.
                if (status == null) {
                    if (processsDialog != null && processsDialog.isShowing()) {
                        processsDialog.dismiss();
                    }
                    String toast_fail = getString(R.string.server_busy);
                    Toast.makeText(this, toast_fail, Toast.LENGTH_LONG).show();
                    return true;
                }
                if (status != null
                        && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
                    if (processsDialog != null && processsDialog.isShowing()) {
                        processsDialog.dismiss();
                    }
                    if (!ErrorDialog.isDisconnectDialogShowing()) {
                        ErrorDialog error = new ErrorDialog(this);
                        error.showDisconnectDialog(true, status, new ErrorDialogCallback() {
                            public void resendRequest(boolean isConnected) {
                                if (isConnected) {
                                    showProgressDialog();
                                    CM_Utility.Get(4, null,
                                            CM_ActivityList.SETTINGCUSTOMER);
                                }
                            }
                        });
                    }
                    return true;
                }
                else if (status.equals("-2")) {
                    if (processsDialog != null && processsDialog.isShowing()) {
                        processsDialog.dismiss();
                    }
                    Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT)
                            .show();
                    return true;
                } else {
                    if (processsDialog != null && processsDialog.isShowing()) {
                        processsDialog.dismiss();
                    }
                    // "7016" opens the error dialog built with 401, only while the screen is
                    // resumed.
                    if (status.equalsIgnoreCase("7016")) {
                        if (processsDialog != null && processsDialog.isShowing()) {
                            processsDialog.dismiss();
                        }
                        if (mAlertDialog) {
                            ErrorDialog errordialog = new ErrorDialog(this, 401);
                            errordialog.showErrorDialog2(true);
                        }
                        return false;
                    }

                    XML.Doc doc = CM_Utility.getSaxData(4,
                            "null");
                    if (doc == null) {
                        if (processsDialog != null && processsDialog.isShowing()) {
                            processsDialog.dismiss();
                        }
                        return true;
                    }
                    // parseClientInfoFromXml can return an object with no URL when the document
                    // lacks fields, which the null check below catches.
                    sendURL = parseClientInfoFromXml(doc).getUpdateURL();
                    if (sendURL == null) {
                        NLog.e("SettingCustomer", "send URL is null!");
                        if (processsDialog != null && processsDialog.isShowing()) {
                            processsDialog.dismiss();
                        }
                        return true;
                    }
                    NLog.e("SettingCustomer", "URL : " + sendURL);
                    URL url = null;
                    try {
                        url = new URL(sendURL);
                    } catch (Exception e) {
                    	NLog.e("SettingCustomer", sendURL + " is not a URL");
                    }

                    // For the mobile WAP proxy type, the proxy is set in JVM system properties.
                    // These apply to every later HttpURLConnection in the process, not just this
                    // one.
                    CM_ConstDef.CM_ProxyType mProxyType = CM_Utility.getProxyType();
                    switch (mProxyType) {
                        case PROXY_NET:
                        case PROXY_WIFI:
                            break;
                        case PROXY_MOBILE_WAP:
                            String proxy = "10.0.0.172";
                            String port = "80";
                            Properties systemProperties = System.getProperties();
                            systemProperties.setProperty("http.proxyHost", proxy);
                            systemProperties.setProperty("http.proxyPort", port);
                            break;
                        default:
                            break;
                    }
                    // getResponseCode performs the request, and getURL then gives the address
                    // after any redirects, which replaces sendURL for the download. Failures are
                    // only logged, and sendURL keeps the parsed address.
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) url.openConnection();
                        NLog.e("SettingCustomer", "response code : " + conn.getResponseCode());
                        NLog.e("SettingCustomer", "URL is : " + conn.getURL().toString());
                        sendURL = conn.getURL().toString();
                    } catch (Exception e) {
                    	NLog.e("SettingCustomer", "get connecntion error");

                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    // openConnection does not connect, so this logs the URL as parsed, not a
                    // redirected one.
                    try {
                        NLog.e("SettingCustomer", ((HttpURLConnection) url.openConnection())
                                .getURL().toString());

                    } catch (Exception e) {
                        NLog.e("SettingCustomer", "openURL error: " + e.toString());
                    }
                    filename = CM_Utility.getBookPath()
                            + CM_Utility.getImageName(sendURL);
                    // The current position is kept in mPath and "sdcard" is forced for the update
                    // download. changeStorePosition restores "phone" on every end of the download
                    // flow.
                    mPath = ReaderPreferences.getStorePosition();
                    if (!mPath.equals(SETTING_STORE_SDCARD)) {
                        ReaderPreferences.setStorePosition(SETTING_STORE_SDCARD);
                        ReaderPreferences.save();
                    }
                    // The SHOWUPDATE prompt is shown only while resumed. Its confirm button starts
                    // downloading sendURL.
                    SettingCustomer.this.showUpateDialog();
                    if (sendURL == null) {
                        if (processsDialog != null && processsDialog.isShowing()) {
                            processsDialog.dismiss();
                        }
                        return true;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Fields are filled in order: version, URL, mustUpdate, message. A missing element throws and
     * stops filling, so the object keeps only the fields set before it. Example: no updateURL
     * leaves version set and the other three unset.
     */
    private Register_ClientInfo parseClientInfoFromXml(XML.Doc doc) {
        Register_ClientInfo register_ClientInfo = new Register_ClientInfo();
        try {
            XML.Doc.Element element = doc.get("Response.CheckUpdateRsp.ClientInfo").get(0);
            register_ClientInfo.setUpdateVersion(element.get("updateVersion").get(0).getValue());
            register_ClientInfo.setUpdateURL(element.get("updateURL").get(0).getValue());
            register_ClientInfo
                    .setMustUpdate(Boolean.valueOf(element.get("mustUpdate").get(0).getValue()));
            register_ClientInfo.setUpdateMessage(element.get("updateMessage").get(0).getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return register_ClientInfo;
    }

    /**
     * The message comes from preferences. Confirm requires a mounted card and more than 5 MiB free
     * before it opens the progress dialog and starts the download; otherwise an alert explains
     * which check failed.
     */
    public void showUpadteDialog() {
        String msg = ReaderPreferences.getUpdateMessage();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.error_dialog, null);
        TextView tv = (TextView) dialogView.findViewById(R.id.DialogText);
        tv.setText(msg + "     ");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.Text_size_M));
        new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(
                R.string.bookstore_reserve_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (checkSDCard()) {
                            NLog.i(Tag, " sdcard......" + checkSDCard());
                            if (checkFreeSpace()) {
                                showDialog(UPDATEDIALOG);
                                getDownloadFile();
                            } else {
                                String message = getString(R.string.no_free_space_alert);
                                showNoSDCardAlert(message);
                            }
                        } else {
                            showNoSDCardAlert();
                        }
                    }
                }).setNegativeButton(R.string.bookstore_reserve_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    public void getDownloadFile() {

        // The URL comes from preferences, and the local sendURL shadows the field. The redirect
        // resolution below updates only the local value, which is the one sent with the download
        // start command.
        String sendURL = ReaderPreferences.getUpdateUrl();
        if (sendURL == null) {
            NLog.e("SettingCustomer", "send URL is null!");
            processsDialog.dismiss();
            Toast.makeText(this, getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
        } else {
            NLog.e("SettingCustomer", "URL : " + sendURL);
            URL url = null;
            try {
                url = new URL(sendURL);
            } catch (Exception e) {
            	NLog.e("SettingCustomer", sendURL + " is not a URL");
            }

            CM_ConstDef.CM_ProxyType mProxyType = CM_Utility.getProxyType();
            switch (mProxyType) {
                case PROXY_NET:
                case PROXY_WIFI:
                    break;
                case PROXY_MOBILE_WAP:
                    String proxy = "10.0.0.172";
                    String port = "80";
                    Properties systemProperties = System.getProperties();
                    systemProperties.setProperty("http.proxyHost", proxy);
                    systemProperties.setProperty("http.proxyPort", port);
                    break;
                default:
                    break;
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                NLog.e("SettingCustomer", "response code : " + conn.getResponseCode());
                NLog.e("SettingCustomer", "URL is : " + conn.getURL().toString());
                sendURL = conn.getURL().toString();
            } catch (Exception e) {
            	NLog.e("SettingCustomer", "get connecntion error");
            }
            try {
                NLog.e("SettingCustomer", ((HttpURLConnection) url.openConnection()).getURL()
                        .toString());

            } catch (Exception e) {
                NLog.e("SettingCustomer", "openURL error: " + e.toString());
            }
            // As in handleResult, the old position goes into mPath and "sdcard" is forced, so
            // changeStorePosition can restore "phone" later.
            mPath = ReaderPreferences.getStorePosition();
            if (!mPath.equals(SETTING_STORE_SDCARD)) {
                ReaderPreferences.setStorePosition(SETTING_STORE_SDCARD);
                ReaderPreferences.save();
            }
         
            filename = "/sdcard/" + CM_Utility.getImageName(sendURL);
            // Starts the download. Progress and completion arrive through
            // handleResult(CM_FeedBackBase).
            CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_START, sendURL,
                    CM_ActivityList.SETTINGCUSTOMER);
            NLog.i(Tag, "sendURL: " + sendURL);
            NLog.i(Tag, "filename: " + filename);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 弹出中间菜单
        if (mCenterMenuPanel == null) {
            // The center menu panel is built once, on first use, and kept. The window layout
            // params are centered and sized from the panel's adapter width.
            mCenterMenuItem = new CenterMenuItem();
            mCenterMenuItem.initMenuItem(30);
            mCenterMenuPanel = new CenterMenuPanel(mContext, mCenterMenuItem.getCenterMenuImageIds(),
                    mCenterMenuItem.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
            mCenterMenuPanel.setVisibility(View.VISIBLE);
            wm = this.getWindowManager();
            mCenterMenuPanel.setWM(wm);
            lp = new WindowManager.LayoutParams(
            		mCenterMenuPanel.getCenterMenuAdapterWidth(mContext),
            		LayoutParams.WRAP_CONTENT, 
                    0, 0, 1000,
                    LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            lp.gravity = Gravity.CENTER; // 默认在中间
            mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each menu key press toggles the panel: it is removed from the window manager when
        // attached and added otherwise.
        if (mCenterMenuPanel != null) {
            if (mCenterMenuPanel.getParent() != null) {
                wm.removeView(mCenterMenuPanel);
            } else {
                wm.addView(mCenterMenuPanel, lp);
            }
        } else {
            // If the panel was never built, it is built and this method runs once more. The second
            // pass finds the panel and adds it.
            onCreateOptionsMenu(menu);
            onPrepareOptionsMenu(menu);
            return super.onPrepareOptionsMenu(menu);
        }
        return true;
    }

    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Tags are parsed as integers. 19 saves and leaves like the back key but without
            // asking, and 20 discards changes and leaves.
            switch (Integer.parseInt(v.getTag().toString())) {
                case 19:
                    mCenterMenuPanel.hidePopMenu();
                    if (compareOfSettingValue()) {
                        saveSetting();
                    } else if(mResetStorePos){
                    	ReaderPreferences.setStorePosition(mCurStorPositionvalue);
                    	ReaderPreferences.save();
                    	Toast.makeText(SettingCustomer.this, R.string.settings_store_change_phone, Toast.LENGTH_SHORT).show();
                    }else{
                    	if (!backToDefaultValue) {
                    		Toast.makeText(SettingCustomer.this,
                    				R.string.settings_saveMofify_nothing, Toast.LENGTH_SHORT)
                    				.show();
                    	}
                    }
                    // finish() runs on every path of this case, including after saveSetting has
                    // refused to save because the stored SD card is missing.
                    finish();
                    break;
                case 20:
                    mCenterMenuPanel.hidePopMenu();
                    cancelSetting();
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
    	// Drops references to widgets, dialog views and the page picker before superclass
    	// teardown. The center menu panel and item get clear() calls before they are released.
    	if(mSmartLayoutAlertDialog!=null){
    		mSmartLayoutAlertDialog=null;
    	}
    	if(smart_layout_Setting_message != null){
        	smart_layout_Setting_message = null;
        }
    	if(setting_line_space !=null){
    		setting_line_space = null;
    	}
    	if(line_space_big!=null){
    		line_space_big = null;
    	}
    	if(line_space_Medium!=null){
    		line_space_Medium = null;
    	}
    	if(line_space_small!=null){
    		line_space_small = null;
    	}
    	if(cmReadermode !=null){
    		cmReadermode = null;
    	}
    	if(setting_openaudio!=null){
    		setting_openaudio = null;
    	}
    	if(setting_openaudio_indicate!=null){
    		setting_openaudio_indicate = null;
    	}
    	if(setting_openvibra!=null){
    		setting_openvibra = null;
    	}
    	if(setting_openvibra_indicate!=null){
    		setting_openvibra_indicate = null;
    	}
    	if(setting_auto_play!=null){
    		setting_auto_play = null;
    	}
    	if(auto_play_quick!=null){
    		auto_play_quick = null;
    	}
    	if(auto_play_Medium!=null){
    		auto_play_Medium = null;
    	}
    	if(auto_play_slow!=null){
    		auto_play_slow = null;
    	}
    	if(store_position!=null){
    		store_position = null;
    	}
    	if(setting_store_position!=null){
    		setting_store_position = null;
    	}
    	if(sdMode!=null){
    		sdMode = null;
    	}
    	if(phoneMode!=null){
    		phoneMode = null;
    	}
    	if(setting_reserve_update_time_title!=null){
    		setting_reserve_update_time_title = null;
    	}
    	if(reserve_update_immediate!=null){
    		reserve_update_immediate = null;
    	}
    	if(reserve_update_timing!=null){
    		reserve_update_timing = null;
    	}
    	if(check_version!=null){
    		check_version = null;
    	}
    	if(default_Setting!=null){
    		default_Setting = null;
    	}
    	if(fontdialog!=null){
    		fontdialog = null;
    	}
    	if(readerMode!=null){
    		readerMode = null;
    	}
    	if(defaultSetDialog!=null){
    		defaultSetDialog = null;
    	}
    	if(logoutSetting!=null){
    		logoutSetting = null;
    	}
    	if(updateSetting!=null){
    		updateSetting = null;
    	}
    	if(smartLayoutSetting!=null){
    		smartLayoutSetting = null;
    	}
    	if(asynchronous_notify_message!=null){
    		asynchronous_notify_message = null;
    	}
    	if(asynchronous_notify_checkbox!=null){
    		asynchronous_notify_checkbox = null;
    	}
    	if(asynchronous_notify_layout!=null){
    		asynchronous_notify_layout = null;
    	}
	    if (mCenterMenuPanel != null) {
            mCenterMenuPanel.clear();
            mCenterMenuPanel = null;
        }
        if (mCenterMenuItem != null) {
            mCenterMenuItem.clear();
            mCenterMenuItem = null;
        }
   
        super.onDestroy();
    }
    /**
     * 0 until onCreate completes, then 1, as read through status().
     */
    private int status = 0;

    public int status() {
        return status;
    }
    
    /**
     * Sends two name/value pairs with request 9. Example: working values "2" and "5" send
     * UpdateType=2 and PageId=5. The reply is handled by handleResult(int).
     */
    private void sendReserveUpdateStyleAndSmartLayout() {
        String[] names = new String[2];
        String[] values = new String[2];
        names[0] = "UpdateType";
        values[0] = mCurReserveUpdateValue;
        names[1] = "PageId";
        values[1] = mCurSmartLayoutValue;
        CM_Utility.Post(9,
                CM_Utility.buildModifyUserInfoParam(2, names, values),
                CM_ActivityList.SETTINGCUSTOMER);
    }

    private boolean checkSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Both factors are widened to long before multiplying, so large cards do not overflow int.
     * Example: 10000 available blocks of 4096 bytes give 40,960,000 bytes.
     */
    private long getSDFreeSpace() {
        StatFs stat = new StatFs("/sdcard/");
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    private boolean checkFreeSpace() {
        // 5 MiB is 5,242,880 bytes. Free space must be strictly greater than that.
        long size = 5 * 1024 * 1024;
        if (getSDFreeSpace() > size) {
            return true;
        }
        return false;
    }

    /**
     * The alert is not cancelable, so only its confirm button closes it. The overload without
     * arguments shows the fixed no-card text.
     */
    private void showNoSDCardAlert(String messageStr) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_no_title, null);
        TextView message = (TextView) dialogView.findViewById(R.id.alert_text);
        ImageView icon = (ImageView) dialogView.findViewById(R.id.alert_icon);
        message.setText(messageStr);
        icon.setImageResource(R.drawable.cmcc_dialog_notice);
        new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(
                R.string.button_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
    }

    private void showProgressDialog() {
        // Later setters override earlier ones, so the dialog ends up indeterminate, not cancelable
        // and showing the searching-for-update message.
        processsDialog = new ProgressDialog(this);
        processsDialog.setMessage(getString(R.string.boutique_reserve_progress_info));
        processsDialog.setIndeterminate(true);
        processsDialog.setCancelable(true);
        processsDialog.setMax(5);
        processsDialog.setCancelable(false);
        processsDialog.setMessage(getString(R.string.search_updating));
        processsDialog.setIndeterminate(true);
        processsDialog.show();

    }

    private void showNoSDCardAlert() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_no_title, null);
        TextView message = (TextView) dialogView.findViewById(R.id.alert_text);
        ImageView icon = (ImageView) dialogView.findViewById(R.id.alert_icon);
        message.setText(R.string.no_sccard_alert);
        icon.setImageResource(R.drawable.cmcc_dialog_notice);
        new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(
                R.string.button_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
    }

    /**
     * Rounds half-up to two decimals. BigDecimal(double) keeps the exact binary value, so 1.005
     * (stored as 1.00499...) becomes 1.0, while 2.5 becomes 2.5.
     */
    public double Number2(double d) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Receives download progress for the update package. The cast assumes the feedback is a
     * download feedback.
     */
    public boolean handleResult(CM_FeedBackBase Info) {
    	NLog.v(Tag, "this is Loading update handleResult !!!");
        CM_FeedBackDownload feedback = (CM_FeedBackDownload) Info;
        long filesize = feedback.info.totalSize;
        long downsize = feedback.info.downloadedSize;
        // Byte counts become MiB. Example: 3,145,728 bytes gives 3.0 and 1,572,864 gives 1.5.
        double downloadSizeOfDouble = Double.valueOf(String.valueOf(downsize)) / (1024 * 1024);
        double downloadFullSizeOfDouble = Double.valueOf(String.valueOf(filesize))
                / (1024 * 1024);
        double hasDownloadSize = Number2(downloadSizeOfDouble);
        double fullSizeM = Number2(downloadFullSizeOfDouble);
        NLog.v(Tag, "this is Loading downsize !!!" + downsize);
        NLog.v(Tag, "this is Loading filesize !!!" + filesize);

        // The percentage uses integer division. Example: 1,572,864 of 3,145,728 bytes gives 50. A
        // zero size on either side shows 0.
        if (downsize != 0 && filesize != 0) {
            long size = (100 * downsize) / filesize;
            NLog.e(Tag, "ProgressBar size is " + size);
            count = (int) size;
        } else {
            count = 0;
        }
        NLog.e(Tag, "ProgressBar count is " + count);
        // Below 3%, with the weak-signal flag set, one toast warns about a weak signal.
        if (count < 3 && isShowWeakSignal && CM_Utility.mWeekSignal) {
            Toast.makeText(SettingCustomer.this, R.string.show_weak_signal, Toast.LENGTH_LONG)
                    .show();
            isShowWeakSignal = false;
        }
        if (count <= 100) {
            // mProgressBarForUpdate is set only when the UPDATEDIALOG dialog is first created.
            // Without it, the download is deleted, its dialog removed, the store position
            // restored, and false returned.
            if (mProgressBarForUpdate == null) {
            	NLog.e(Tag,"feedback.info.url : "+feedback.info.url);
                CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_DELETE,
                        feedback.info.url, CM_ActivityList.SETTINGCUSTOMER);
                removeDialog(UPDATEDIALOG);
                changeStorePosition();

                return false;
            }
            mProgressBarForUpdate.setProgress(count);
        }
        // Shows downloaded and total size with two decimals, for example "1.5M/3.0M   ", and the
        // percentage next to it.
        String downloadSize = hasDownloadSize + "M" + "/" + fullSizeM + "M   ";
        mDownloadsize.setText(downloadSize);
        String percent = count + "%";
        mDownloadpercent.setText(percent);
        NLog.e(Tag, "ProgressBar feedback.feedback  " + feedback.feedback);
        // On completion the progress dialog is removed, the downloaded file is handed to the
        // installer, and the store position is restored.
        if (feedback.feedback == CM_ConstDef.CM_FeedBack.CM_DOWNLOAD_FINISH) {// 如果更新安装包下载成功，则安装新版本
            try {
                NLog.i(Tag, "dev CM_GET_DOWNLOAD begin......");
                String downloadFilePath = feedback.info.filename;
                NLog.e(Tag, "filename is " + downloadFilePath);
                try {
                    NLog.d(Tag, "change mode");
                    NLog.d(Tag, "root");
                    NLog.d(Tag, "chmod 777 " + filename);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                removeDialog(UPDATEDIALOG);
                startUpdateCMReader(downloadFilePath);
                changeStorePosition();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (feedback.feedback == CM_ConstDef.CM_FeedBack.CM_DOWNLOAD_ERROR_CONNECT) {
            //网络错误提示稍后重试
            CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_DELETE,
                    feedback.info.url, CM_ActivityList.SETTINGCUSTOMER);
            Toast.makeText(this, getString(R.string.client_tip_message_6), Toast.LENGTH_SHORT).show();
            removeDialog(UPDATEDIALOG);
            changeStorePosition();
            return true;
        } else if (feedback.feedback == CM_ConstDef.CM_FeedBack.CM_DOWNLOAD_ERROR_SDCARD_FULL) {
          //SDCard满，提示用户没有空间
            CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_DELETE,
                    feedback.info.url, CM_ActivityList.SETTINGCUSTOMER);
            Toast.makeText(this, getString(R.string.no_free_space_alert), Toast.LENGTH_SHORT).show();
            removeDialog(UPDATEDIALOG);
            changeStorePosition();
            return true;
        }
        return true;
    }
    
    /**
     * A VIEW intent with the package-archive MIME type on a file URI asks the system to install
     * the downloaded package.
     */
    public void startUpdateCMReader(String filePath) {
        NLog.e(Tag, "startUpdateCMReader begin");
        String fullPath = filePath;
        File file = new File(fullPath);
        NLog.i(Tag, "dev file.length: " + file.length());
        Uri packageUri = Uri.fromFile(file);
        NLog.i(Tag, "dev packageUri: " + packageUri.toString());
        NLog.e(Tag, "startUpdateCMReader begin" + filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW, packageUri);
        intent.setDataAndType(packageUri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * The activity calls this once per id and caches the result until removeDialog, so reused
     * views such as fontdialog keep their state between showings.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;
        switch (id) {
            case FONTSIZE_VIEW:
                View dialogView = fontdialog;
                result = new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(
                        R.string.bookstore_reserve_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The first assignment is overwritten at once. The confirmed size
                                // is what the dialog view reports.
                                mCurFontSizeValue = ReaderPreferences.getFontSize();
                                mCurFontSizeValue = fontdialog.getFontsize();
                                NLog.i(Tag, "fontdialogProgress = " + mCurFontSizeValue);
                            }
                        }).setNegativeButton(R.string.bookstore_reserve_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Cancelling puts the dialog view back to the working value, so
                                // the next showing starts from it.
                                fontdialog.setFontsizeProgress(mCurFontSizeValue);
                                NLog.i(Tag, "fontdialogProgress = " + mCurFontSizeValue);
                            }
                        }).setCancelable(true).create();
                break;
            case SMARTLAYOUTSETTING:
                View smartDialogView = smartLayoutSetting;
                // This dialog is shown here as well as by the activity and kept in a public field.
                // It has only a cancel button, which resets the block to the working page id.
                mSmartLayoutAlertDialog = new AlertDialog.Builder(this).setView(smartDialogView)
                        .setNegativeButton(R.string.bookstore_reserve_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        smartLayoutSetting.setmSmartLayoutPageID(mCurSmartLayoutValue);
                                    }
                                }).setCancelable(true).show();
                result = mSmartLayoutAlertDialog;
                break;
            case READER_MODE_VIEW:
                View readerModeDialogView = readerMode;
                result = new AlertDialog.Builder(this).setView(readerModeDialogView)
                        .setPositiveButton(R.string.bookstore_reserve_confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Confirm copies the night value and reader mode from the
                                        // view into the working fields. Cancel pushes the working
                                        // values back into the view.
                                        mCurNightValue = readerMode.getNightValueProgress();
                                        mCurReaderMode = readerMode.getCMReaderModeStatus();
                                    }
                                }).setNegativeButton(R.string.bookstore_reserve_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        readerMode.setNightValueProgress(mCurNightValue);
                                        readerMode.setCMReaderModeStatus(mCurReaderMode);
                                    }
                                }).setCancelable(true).create();
                break;
            case LOGOUT_VIEW:
                // The update dialog view is reused with logout texts set on it each time this
                // dialog is created.
                View logoutDialogView = logoutSetting;
                ((TextView) logoutDialogView.findViewById(R.id.defaultSettingMessage))
                        .setText(R.string.settingpref_logout_message);
                ((TextView) logoutDialogView.findViewById(R.id.defaultSettingTitle))
                        .setText(R.string.settingpref_logout);
                result = new AlertDialog.Builder(this).setView(logoutDialogView).setPositiveButton(
                        R.string.bookstore_reserve_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Confirm opens the login screen with the logout flag and login
                                // mode set, closes the other screens and the loading screen,
                                // clears the main screen instance, and sends request 3.
                                Intent intent = new Intent(SettingCustomer.this.mContext, WLanLogin.class);
                                startActivity(intent);
                                WLanLogin.setFromLogoutFlag();
                                ReaderPreferences.load(SettingCustomer.this.mContext);
                                ReaderPreferences.setLoginMode(true);
                                ReaderPreferences.save();
                                
                                ScreenManager.getScreenManager().popAllActivityExceptOne();
                                SuperAbstractActivity.popAllActivityExcept();
                                if (Loading.Instance() != null) {
                                    Loading.Instance().finish();
                                }
                                
                                NewMainScreen.setInstanceNull();

                                CM_Utility.Get(3, null,
                                		CM_ActivityList.SETTINGCUSTOMER);
                            }
                        }).setNegativeButton(R.string.bookstore_reserve_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).setCancelable(true).create();
                break;
            case DEFAULT_SETTING_VIEW:
                View defaultDialogView = defaultSetDialog;
                result = new AlertDialog.Builder(this).setView(defaultDialogView).setPositiveButton(
                        R.string.bookstore_reserve_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Confirm applies every default at once through backToDefault;
                                // cancel changes nothing.
                                backToDefault();
                            }
                        }).setNegativeButton(R.string.bookstore_reserve_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).setCancelable(true).create();
                break;
            case UPDATEDIALOG:
                View UpdateDialogView = LayoutInflater.from(this).inflate(R.layout.update, null);
                mProgressBarForUpdate = (ProgressBar) UpdateDialogView
                        .findViewById(R.id.progress_update);
                mDownloadsize = (TextView) UpdateDialogView.findViewById(R.id.download_size);
                mDownloadpercent = (TextView) UpdateDialogView.findViewById(R.id.download_percent);
                // The progress bar runs from 0 to 100 to match the percentage from the feedback
                // handler. Its only button, labelled cancel, asks for confirmation through
                // CANCELDIALOG.
                mProgressBarForUpdate.setMax(100);
                mProgressBarForUpdate.setProgress(0);
                result = new AlertDialog.Builder(this).setView(UpdateDialogView)
                        .setPositiveButton(R.string.boutique_reserve_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        SettingCustomer.this.showDialog(CANCELDIALOG);
                                    }
                                }).setCancelable(false).create();
                break;
            case CANCELDIALOG:
                View CancelDialogView = LayoutInflater.from(this).inflate(R.layout.error_dialog,
                        null);
                TextView tv = (TextView) CancelDialogView.findViewById(R.id.DialogText);
                tv.setText(R.string.cancel_update_dialog_msg);
                result = new AlertDialog.Builder(this).setView(CancelDialogView).setPositiveButton(
                        R.string.bookstore_reserve_confirm,
                        new DialogInterface.OnClickListener() {
                            // Confirming removes both dialogs, so the next UPDATEDIALOG inflates a
                            // fresh view. It deletes the download by the field sendURL and
                            // restores the store position. The other button shows the progress
                            // dialog again.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                removeDialog(CANCELDIALOG);
                                removeDialog(UPDATEDIALOG);
                                CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_DELETE,
                                        sendURL, CM_ActivityList.SETTINGCUSTOMER);
                                changeStorePosition();
                            }
                        }).setNegativeButton(R.string.bookstore_reserve_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                SettingCustomer.this.showDialog(UPDATEDIALOG);
                            }
                        }).setCancelable(false).create();
                break;
            case SHOWUPDATE:
                View showUpdateDialogView = updateSetting;
                ((TextView) showUpdateDialogView.findViewById(R.id.defaultSettingMessage))
                        .setText(R.string.update_dialog_msg_406);
                result = new AlertDialog.Builder(this).setView(showUpdateDialogView)
                        .setPositiveButton(R.string.bookstore_reserve_confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Confirm needs a mounted card with more than 5 MiB free.
                                        // It then pauses other downloads, starts the update
                                        // download and shows progress. Every refusal or cancel
                                        // restores the store position.
                                        if (checkSDCard()) {
                                            if (!checkFreeSpace()) {
                                                String message = getString(R.string.no_free_space_alert);
                                                showNoSDCardAlert(message);
                                                changeStorePosition();
                                                return;
                                            }
                                            CM_DownloadClient.Instance().pauseAll(
                                                    (CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_PAUSEALL), null);
                                            CM_Utility.sendCommand(
                                                    CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_START, sendURL,
                                                    CM_ActivityList.SETTINGCUSTOMER);
                                            SettingCustomer.this.showDialog(UPDATEDIALOG);
                                        } else {
                                            showNoSDCardAlert();
                                            changeStorePosition();
                                        }
                                    }
                                }).setNegativeButton(R.string.bookstore_reserve_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        changeStorePosition();
                                    }
                                }).setCancelable(true).create();
                break;
        }
        return result;
    }

    private void showUpateDialog() {
        if (mAlertDialog) {
            showDialog(SHOWUPDATE);
        }
    }
    
    /**
     * Maps 0–255 onto 0–225, raises the result to at least 30, then divides by 255. Example: 60
     * gives round(52.94) = 53 and brightness ≈ 0.208; 0 gives 30, ≈ 0.118; 255 gives 225, ≈ 0.882.
     */
    private void updateScreenNight(int nightValue) {
        int tempNightValue = Math.round(nightValue / 255f * 225);
        if (tempNightValue < 30) {
            tempNightValue = 30;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = tempNightValue / 255f;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Undoes the forced "sdcard" only when the position before the download was "phone". With
     * "sdcard" or the initial "" nothing is written.
     */
    private void changeStorePosition() {
        if (mPath.equals(SETTING_STORE_PHONE)) {
            ReaderPreferences.setStorePosition(SETTING_STORE_PHONE);
            ReaderPreferences.save();
        }
    }

    /**
     * Returns null for a missing document and an empty list when no pages are listed. A malformed
     * page stops parsing and keeps the entries read before it, in document order.
     */
    private ArrayList<BaseBlock.Entry> parsePageListFromXML(XML.Doc doc) {
        ArrayList<BaseBlock.Entry> entry = new ArrayList<BaseBlock.Entry>();
        try {
            if (doc == null) {
                return null;
            }
            ArrayList<XML.Doc.Element> list = doc.get("Response.Authenticate4Rsp.PageList.Page");
            if (list != null && list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    BaseBlock.Entry mEntry = new BaseBlock.Entry();
                    XML.Doc.Element catalog = list.get(j);
                    String tempPageID = catalog.get("pageID").get(0).getValue();
                    String tempPageName = catalog.get("pageName").get(0).getValue();
                    mEntry.id = tempPageID;
                    mEntry.name = tempPageName;
                    entry.add(j, mEntry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }

}
