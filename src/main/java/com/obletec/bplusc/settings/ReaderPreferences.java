package com.obletec.bplusc.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

/**
 * The app's saved settings as the reader, account and settings screens ask for them. Each one
 * is read from and written to the stores of AppPreferences ("CMReader") and LoginPreferences
 * ("Login"): through their own accessors where they have one, else under a key of the CMReader
 * file. The other preference classes of the app are this one under the names their callers use.
 */
public class ReaderPreferences {

    /** Sex values of UserPreferences.setSex. */
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;

    protected ReaderPreferences() {
    }

    /** Opens both stores; later calls keep the open ones. */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppPreferences.init(app);
        if (!LoginPreferences.isInitialized()) {
            LoginPreferences.init(app);
        }
    }

    public static boolean isInitialized() {
        return AppPreferences.getPrefs() != null;
    }

    /** Writes the changes the setters left pending. */
    public static boolean commit() {
        return AppPreferences.commitEditor();
    }

    public static boolean save() {
        return commit();
    }

    /** The CMReader store, opened on first use. */
    protected static SharedPreferences prefs() {
        if (AppPreferences.getPrefs() == null || !LoginPreferences.isInitialized()) {
            init(AppConfig.getAppContext());
        }
        return AppPreferences.getPrefs();
    }

    protected static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    protected static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    protected static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    protected static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    // ---- user and account

    public static String getUserId() {
        prefs();
        return AppPreferences.getUserId();
    }

    public static String getAccountName() {
        prefs();
        return LoginPreferences.getAccountName();
    }

    public static String getAccount() {
        return getAccountName();
    }

    public static String getAccountNumber() {
        return getAccountName();
    }

    public static String getUserName() {
        prefs();
        return LoginPreferences.getNickName();
    }

    public static String getNickname() {
        return getUserName();
    }

    public static void setNickname(String nickname) {
        prefs();
        LoginPreferences.setNickName(nickname);
    }

    public static int getSex() {
        prefs();
        return LoginPreferences.getSex();
    }

    public static void setSex(int sex) {
        prefs();
        LoginPreferences.setSex(sex);
    }

    public static String getIdentityId() {
        prefs();
        return LoginPreferences.getIdentityId();
    }

    /** The account type: "3" is a phone-number account. */
    public static String getUserType() {
        prefs();
        return LoginPreferences.getAccountType();
    }

    public static String getAccountType() {
        return getUserType();
    }

    public static int getAccountMode() {
        return com.obletec.utils.text.StringUtils2.parseIntOr(getUserType(), -1);
    }

    public static boolean isMobileUser() {
        return "3".equals(getUserType());
    }

    public static boolean isPhoneLogin() {
        return isMobileUser();
    }

    public static String getPhoneNumber() {
        prefs();
        return LoginPreferences.getMsisdn();
    }

    /** The phone number bound for payment. */
    public static String getPaymentNumber() {
        prefs();
        return LoginPreferences.getPayMsisdn();
    }

    public static String getBindNumber() {
        return getPaymentNumber();
    }

    /** The mobile number bound to a third-party account. */
    public static String getBoundAccount() {
        prefs();
        return LoginPreferences.getTpBindedMobile();
    }

    public static boolean isThirdPartyLogin() {
        prefs();
        return !"".equals(LoginPreferences.getThirdpartyType());
    }

    public static String getAvatarUrl() {
        prefs();
        return LoginPreferences.getLocalHeadUrl();
    }

    public static void setLargeAvatarUrl(String url) {
        prefs();
        AppPreferences.setUserHeadUrl(url);
        LoginPreferences.setLocalHeadUrl(url);
    }

    public static void setAccountUpgradeStatus(String status) {
        prefs();
        LoginPreferences.setAccountMiguUpgraded("1".equals(status));
    }

    public static void setUpgradePromptDisabled(boolean disabled) {
        AppConfig.getAppContext().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                .putBoolean("donot_show_migu_upgrade_prompt", disabled).apply();
    }

    public static int getLoginMode() {
        prefs();
        return AppPreferences.getLastLoginType();
    }

    public static boolean isRememberAccount() {
        prefs();
        return AppPreferences.isRememberPassword();
    }

    public static void setAutoLogin(boolean autoLogin) {
        putBoolean("auto_login", autoLogin);
    }

    public static void setAccountName(String accountName) {
        prefs();
        LoginPreferences.setAccountName(accountName == null ? "" : accountName);
    }

    public static void setAccountPassword(String password) {
        prefs();
        AppPreferences.setEptPassword(password == null ? "" : password);
    }

    public static void setPassword(String password) {
        setAccountPassword(password);
    }

    public static void setLoginName(String name) {
        putString("login_name", name);
    }

    public static void setLoginPassword(String password) {
        putString("login_password", password);
    }

    public static void setLoginFlag(boolean loggedIn) {
        putBoolean("login_flag", loggedIn);
    }

    public static void setLoginStatus(String status) {
        putString("login_status", status);
    }

    public static void setLoginSuccess(boolean success) {
        putBoolean("login_success", success);
    }

    /** Forgets the saved login: name, password and the automatic login. */
    public static void resetLoginInfo() {
        prefs().edit().remove("login_name").remove("login_password").remove("auto_login").apply();
    }

    /** Forgets the login state of the last session. */
    public static void resetUserState() {
        prefs().edit().remove("login_flag").remove("login_status").remove("login_success").apply();
    }

    public static String getPreUserId() {
        return prefs().getString("sign_pre_user_id", "");
    }

    /** The users that signed in today, "id@previous ids". */
    public static void setSignUserId(String userIds) {
        putString("sign_pre_user_id", userIds);
    }

    public static void setSignShowDate(String date) {
        putString("sign_show_date", date);
    }

    public static boolean isPasswordModifyHidden() {
        return prefs().getBoolean("password_modify_hidden", false);
    }

    public static boolean isWeiboBound() {
        prefs();
        return AppPreferences.isBindWeibo();
    }

    public static void setWeiboBound(boolean bound) {
        prefs();
        AppPreferences.setBindWeibo(bound);
    }

    public static String getWeiboAccessToken() {
        return prefs().getString("access_token", "");
    }

    public static String getChannelId() {
        prefs();
        return AppPreferences.getChannelId();
    }

    public static String getCookie() {
        prefs();
        return AppPreferences.getKeepCookies();
    }

    public static void setSuccessAction(String url) {
        putString("success_action", url);
    }

    // ---- interests and notices

    public static String getInterestSelection() {
        prefs();
        return AppPreferences.getInterestSelection();
    }

    public static void setInterestSelection(String selection) {
        prefs();
        AppPreferences.setInterestSelection(selection);
    }

    public static boolean isNetworkNoticeDisabled() {
        prefs();
        return AppPreferences.isNotPrompt();
    }

    public static void setNetworkNoticeDisabled(boolean disabled) {
        prefs();
        AppPreferences.setNotPrompt(disabled);
    }

    public static boolean isListenNoticeShown() {
        return prefs().getBoolean("listen_notice_shown", false);
    }

    public static void setListenNoticeShown() {
        putBoolean("listen_notice_shown", true);
    }

    public static void setKindlyRemindHandled(boolean handled) {
        putBoolean("kindly_remind", !handled);
    }

    public static void setOthersShelfShowing(boolean showing) {
        putBoolean("is_steal", showing);
    }

    public static void setListenBookState(boolean playing) {
        putBoolean("listen_book_state", playing);
    }

    // ---- display

    public static boolean isNightMode() {
        prefs();
        return AppPreferences.isNightTheme();
    }

    public static void setNightMode(boolean night) {
        prefs();
        AppPreferences.setNightTheme(night);
    }

    /** Whether the user chose night mode last time. */
    public static boolean isNightModePreferred() {
        prefs();
        return AppPreferences.isLatestThemeNight();
    }

    public static boolean isEyeProtectionMode() {
        prefs();
        return AppPreferences.isEyeProtectionTheme();
    }

    public static boolean isEyeProtectEnabled() {
        return isEyeProtectionMode();
    }

    public static void setEyeProtectEnabled(boolean enabled) {
        prefs();
        AppPreferences.setEyeProtectionTheme(enabled);
    }

    public static int getBlueFilterPercent() {
        prefs();
        return AppPreferences.getEyeProtectionBlueFilter();
    }

    public static void setBlueFilterPercent(int percent) {
        prefs();
        AppPreferences.setEyeProtectionBlueFilter(percent);
    }

    public static int getBlueFilterColor() {
        prefs();
        return AppPreferences.getEyeProtectionColorAlpha();
    }

    public static void setBlueFilterColor(int color) {
        prefs();
        AppPreferences.setEyeProtectionColorAlpha(color);
    }

    public static int getBrightnessPercent() {
        prefs();
        return AppPreferences.getEyeProtectionBrightness();
    }

    public static void setBrightnessPercent(int percent) {
        prefs();
        AppPreferences.setEyeProtectionBrightness(percent);
    }

    public static int getBrightnessColor() {
        prefs();
        return AppPreferences.getEyeProtectionColorColor();
    }

    public static void setBrightnessColor(int color) {
        prefs();
        AppPreferences.setEyeProtectionColorColor(color);
    }

    /** The reader's backlight level, 0..255. */
    public static int getBrightness() {
        prefs();
        return AppPreferences.getNightSetting();
    }

    public static void setBrightness(int brightness) {
        prefs();
        AppPreferences.setNightSetting(brightness);
    }

    /** The window brightness, 0..1, or a negative value to follow the system. */
    public static void setBrightness(float brightness) {
        putFloat("window_brightness", brightness);
    }

    public static boolean isAutoBrightness() {
        prefs();
        return AppPreferences.isAutoBrightness();
    }

    public static void setAutoBrightness(boolean auto) {
        prefs();
        AppPreferences.setAutoBrightness(auto);
    }

    /** Whether the brightness follows the system. */
    public static boolean isFollowSystem() {
        return isAutoBrightness();
    }

    public static void setFirstInReader(boolean first) {
        putBoolean("first_in_reader", first);
    }

    public static boolean isKeepScreenOn() {
        return prefs().getBoolean("keep_screen_on", false);
    }

    public static int getScreenTimeout() {
        prefs();
        return AppPreferences.getScreenOffTimeout();
    }

    public static void setScreenTimeout(int timeout) {
        prefs();
        AppPreferences.setScreenOffTimeout(timeout);
    }

    /** The system screen timeout saved before the reader changed it. */
    public static int getSystemScreenTimeout() {
        return prefs().getInt("system_screen_off_timeout", 60000);
    }

    public static void setSystemScreenTimeout(int timeout) {
        prefs();
        AppPreferences.setSystemScreenOffTimeout(timeout);
    }

    public static boolean isLandscape() {
        return prefs().getBoolean("reader_landscape", false);
    }

    public static void setReaderState(int state) {
        putInt("reader_state", state);
    }

    public static float getZoomScale(String filePath) {
        return prefs().getFloat("zoom_" + filePath, 1.0f);
    }

    public static void saveZoomScale(String filePath, float scale) {
        putFloat("zoom_" + filePath, scale);
    }

    // ---- text and paging

    public static int getTextSize() {
        prefs();
        return AppPreferences.getSettingFontSize();
    }

    public static void setTextSize(int size) {
        prefs();
        AppPreferences.setSettingFontSize(size);
    }

    public static void setFontSize(int size) {
        setTextSize(size);
    }

    public static void setLineSpacing(float spacing) {
        prefs();
        AppPreferences.setSettingLineSpace(spacing);
    }

    public static void setParagraphSpacing(float spacing) {
        prefs();
        AppPreferences.setSettingParagraphSpace(spacing);
    }

    public static void setFontType(String font) {
        prefs();
        AppPreferences.setDefaultFont(font);
    }

    /** The font level of the newspaper reader. */
    public static int getFontLevel() {
        return prefs().getInt("paper_font_level", 2);
    }

    public static void setFontLevel(int level) {
        putInt("paper_font_level", level);
    }

    public static int getPageFlipMode() {
        prefs();
        return AppPreferences.getFlippingMode();
    }

    public static void setPageFlipMode(int mode) {
        prefs();
        AppPreferences.setFlippingMode(mode);
    }

    public static void setPageTurnMode(int mode) {
        setPageFlipMode(mode);
    }

    public static boolean isVolumeFlipEnabled() {
        prefs();
        return AppPreferences.isSoundButtonFlipPage();
    }

    public static void setVolumeKeyTurnPage(boolean enabled) {
        prefs();
        AppPreferences.setSoundButtonFlipPage(enabled);
    }

    public static boolean isBackReadFlipEnabled() {
        prefs();
        return AppPreferences.isBackReadSetting();
    }

    // ---- reader recovery

    public static int getProcessId() {
        prefs();
        return AppPreferences.getMyProgressId();
    }

    public static void setProcessId(int pid) {
        prefs();
        AppPreferences.setMyProgressId(pid);
    }

    public static String getReaderRecord() {
        prefs();
        return AppPreferences.getRecordReaderInfoForRestart();
    }

    public static String getReaderBackTime() {
        prefs();
        return AppPreferences.getRecordReaderBackMsg();
    }

    public static void clearReaderRecord() {
        prefs();
        AppPreferences.clearRecordReaderInfo();
    }

    // ---- listening

    public static int getVoiceSpeed() {
        prefs();
        return AppPreferences.getTtsVoiceSpeedPercent();
    }

    public static void setVoiceSpeed(int speed) {
        prefs();
        AppPreferences.setTtsVoiceSpeed(speed);
    }

    public static int getVoiceType() {
        prefs();
        return AppPreferences.getTtsVoiceType();
    }

    public static int getTtsVoiceType() {
        return getVoiceType();
    }

    public static void setVoiceType(int type) {
        prefs();
        AppPreferences.setTtsVoiceType(type);
    }

    public static boolean isCloudVoice() {
        prefs();
        return AppPreferences.isTtsVoiceOnline();
    }

    public static void setCloudVoice(boolean cloud) {
        prefs();
        AppPreferences.setTtsVoiceOnline(cloud);
    }

    public static boolean isContinuePlay() {
        prefs();
        return AppPreferences.isListeningContinuePlay();
    }

    public static void setContinuePlay(boolean continuePlay) {
        prefs();
        AppPreferences.setListeningContinuePlay(continuePlay);
    }

    public static boolean isBackgroundPlay() {
        prefs();
        return AppPreferences.isRadioPlayInBackground();
    }

    public static void setPlayNext(boolean playNext) {
        putBoolean("listen_play_next", playNext);
    }

    public static void setSleepTimer(boolean enabled) {
        putBoolean("listen_sleep_timer", enabled);
    }

    public static void setListenTimer(int minutes) {
        putInt("listen_timer", minutes);
    }

    public static void setSpeechEnabled(boolean enabled) {
        putBoolean("speech_enabled", enabled);
    }

    public static void setSpeechVoice(String voice) {
        putString("speech_voice", voice);
    }

    public static int getDownloadRate() {
        prefs();
        return AppPreferences.getListenDownloadQuality();
    }

    // ---- comics and downloads

    public static boolean isComicShowPage() {
        prefs();
        return AppPreferences.isComicShowPage();
    }

    public static void setComicShowPage(boolean show) {
        prefs();
        AppPreferences.setComicShowPage(show);
    }

    public static void setComicPreload(boolean preload) {
        putBoolean("comic_preload", preload);
    }

    /** Where books are stored: "sdcard" or "phone". */
    public static String getStoreMode() {
        prefs();
        return AppPreferences.getStorePosition();
    }

    public static void setStoreMode(String mode) {
        prefs();
        AppPreferences.setStorePosition(mode);
    }

    public static void setOnlyWifiDownload(boolean onlyWifi) {
        putBoolean("only_wifi_download", onlyWifi);
    }

    public static void setAutoUpdateCheck(boolean check) {
        putBoolean("auto_update_check", check);
    }
}
