package com.obletec.utils.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 阅读器和应用设置. 已由 AppPreferences 保存的设置直接取自 AppPreferences (同一个键),
 * 其余的以自己的键保存在同一个 "CMReader" 文件中. 这里的写入立即生效; commit/save 提交
 * 通过 AppPreferences 的 setter 写入而尚未提交的修改.
 */
public class ReaderSettings {

    protected ReaderSettings() {
    }

    /** AppPreferences 的文件; 未初始化时用应用的 Context 初始化, 没有 Context 时为 null. */
    protected static SharedPreferences prefs() {
        SharedPreferences prefs = AppPreferences.getPrefs();
        if (prefs == null && AppConfig.getContext() != null) {
            AppPreferences.init(AppConfig.getContext());
            prefs = AppPreferences.getPrefs();
        }
        return prefs;
    }

    protected static String getString(String key, String def) {
        SharedPreferences prefs = prefs();
        return prefs == null ? def : prefs.getString(key, def);
    }

    protected static int getInt(String key, int def) {
        SharedPreferences prefs = prefs();
        return prefs == null ? def : prefs.getInt(key, def);
    }

    protected static boolean getBoolean(String key, boolean def) {
        SharedPreferences prefs = prefs();
        return prefs == null ? def : prefs.getBoolean(key, def);
    }

    protected static void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    protected static void putInt(String key, int value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    protected static void putBoolean(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    // name(params) : ret = body      (AP = AppPreferences, LP = LoginPreferences; own keys via get*/put*)

    // name(params) : ret = body      (AP = AppPreferences, LP = LoginPreferences; own keys via get*/put*)

    // life cycle
    public static void init(Context context) {
        AppPreferences.init(context);
    }
    public static void apply(Context context) {
        AppPreferences.init(context);
    }
    public static void applyToActivity(Context context) {
        AppPreferences.init(context);
    }
    public static void load() {
        prefs();
    }
    public static void refresh() {
        prefs();
    }
    public static void commit() {
        AppPreferences.commitEditor();
    }
    public static void save() {
        AppPreferences.commitEditor();
    }
    public static void apply() {
        AppPreferences.commitEditor();
    }
    public static void edit(Context context) {
        AppPreferences.init(context);
    }

    // reader layout
    public static boolean isNightMode() {
        return AppPreferences.isNightTheme();
    }
    public static void setNightMode(boolean night) {
        AppPreferences.setNightTheme(night);
    }
    public static boolean isNightTheme() {
        return AppPreferences.isNightTheme();
    }
    public static int getTheme() {
        return AppPreferences.getBookReaderTheme();
    }
    public static void setTheme(int theme) {
        AppPreferences.setBookReaderTheme(theme);
    }
    public static int getThemeIndex() {
        return AppPreferences.getBookReaderTheme();
    }
    public static int getThemeStyle() {
        return AppPreferences.getBookReaderTheme();
    }
    public static int getColorScheme() {
        return AppPreferences.getBookReaderTheme();
    }
    public static int getColorIndex() {
        return AppPreferences.getBookReaderTheme();
    }
    public static int getFontSize() {
        return AppPreferences.getSettingFontSize();
    }
    public static void setFontSize(int size) {
        AppPreferences.setSettingFontSize(size);
    }
    public static int getTextSize() {
        return AppPreferences.getSettingFontSize();
    }
    public static String getFontName() {
        return AppPreferences.getDefaultFont();
    }
    public static void setFontName(String font) {
        AppPreferences.setDefaultFont(font);
    }
    public static String getFontStyle() {
        return AppPreferences.getDefaultFont();
    }
    public static void setFontStyle(String font) {
        AppPreferences.setDefaultFont(font);
    }
    public static float getLineSpacing() {
        return AppPreferences.getSettingLineSpace();
    }
    public static void setLineSpacing(float v) {
        AppPreferences.setSettingLineSpace(v);
    }
    public static float getLineSpace() {
        return AppPreferences.getSettingLineSpace();
    }
    public static void setLineSpace(float v) {
        AppPreferences.setSettingLineSpace(v);
    }
    public static float getParagraphSpacing() {
        return AppPreferences.getSettingParagraphSpace();
    }
    public static void setParagraphSpacing(float v) {
        AppPreferences.setSettingParagraphSpace(v);
    }
    public static float getParagraphSpace() {
        return AppPreferences.getSettingParagraphSpace();
    }
    public static void setParagraphSpace(float v) {
        AppPreferences.setSettingParagraphSpace(v);
    }
    public static float getVerticalSpacing() {
        return AppPreferences.getSettingVerticalSpace();
    }
    public static void setVerticalSpacing(float v) {
        AppPreferences.setSettingVerticalSpace(v);
    }
    public static float getVerticalSpace() {
        return AppPreferences.getSettingVerticalSpace();
    }
    public static void setVerticalSpace(float v) {
        AppPreferences.setSettingVerticalSpace(v);
    }
    public static float getVerticalMargin() {
        return AppPreferences.getSettingVerticalSpace();
    }
    public static void setVerticalMargin(float v) {
        AppPreferences.setSettingVerticalSpace(v);
    }
    public static float getHorizontalSpacing() {
        return AppPreferences.getSettingHorizontalSpace();
    }
    public static void setHorizontalSpacing(float v) {
        AppPreferences.setSettingHorizontalSpace(v);
    }
    public static float getHorizontalSpace() {
        return AppPreferences.getSettingHorizontalSpace();
    }
    public static void setHorizontalSpace(float v) {
        AppPreferences.setSettingHorizontalSpace(v);
    }
    public static float getHorizontalMargin() {
        return AppPreferences.getSettingHorizontalSpace();
    }
    public static void setHorizontalMargin(float v) {
        AppPreferences.setSettingHorizontalSpace(v);
    }
    public static int getCustomLineSpacing() {
        return AppPreferences.getReaderUserLinePercent();
    }
    public static int getCustomParagraphSpacing() {
        return AppPreferences.getReaderUserParagraphPercent();
    }
    public static int getCustomVerticalSpacing() {
        return AppPreferences.getReaderUserVerticalPercent();
    }
    public static int getCustomHorizontalSpacing() {
        return AppPreferences.getReaderUserHorizontalPercent();
    }
    public static void setCustomLineSpacing(float v) {
        AppPreferences.setReaderUserLinePercent((int) v);
    }
    public static void setCustomParagraphSpacing(float v) {
        AppPreferences.setReaderUserParagraphPercent((int) v);
    }
    public static int getLayoutStyle() {
        return AppPreferences.getReaderFormatType();
    }
    public static int getSpacingMode() {
        return AppPreferences.getReaderFormatType();
    }
    public static void setSpacingMode(int type) {
        AppPreferences.setReaderFormatType(type);
    }
    public static int getPaddingLeft() {
        return getInt("reader_padding_left", 0);
    }
    public static int getPaddingTop() {
        return getInt("reader_padding_top", 0);
    }
    public static int getPaddingRight() {
        return getInt("reader_padding_right", 0);
    }
    public static int getPaddingBottom() {
        return getInt("reader_padding_bottom", 0);
    }
    public static void setMarginLeft(int v) {
        putInt("reader_padding_left", v);
    }
    public static void setMarginTop(int v) {
        putInt("reader_padding_top", v);
    }
    public static void setMarginRight(int v) {
        putInt("reader_padding_right", v);
    }
    public static void setMarginBottom(int v) {
        putInt("reader_padding_bottom", v);
    }
    public static int getPageTurnMode() {
        return AppPreferences.getFlippingMode();
    }
    public static void setPageTurnMode(int mode) {
        AppPreferences.setFlippingMode(mode);
    }
    public static void setPageTurnMode(String mode) {
        AppPreferences.setFlippingMode(StringUtils2.parseIntOr(mode, 1));
    }
    public static int getFlipEffect() {
        return AppPreferences.getFlippingMode();
    }
    public static void setFlipEffect(int mode) {
        AppPreferences.setFlippingMode(mode);
    }
    public static int getPageMode() {
        return AppPreferences.getFlippingMode();
    }
    public static boolean isVolumeKeyTurnPage() {
        return AppPreferences.isSoundButtonFlipPage();
    }
    public static boolean isVolumeKeyFlip() {
        return AppPreferences.isSoundButtonFlipPage();
    }
    public static boolean isVolumeFlipEnabled() {
        return AppPreferences.isSoundButtonFlipPage();
    }
    public static boolean isVolumeKeyEnabled() {
        return AppPreferences.isSoundButtonFlipPage();
    }
    public static void setVolumeKeyPaging(boolean v) {
        AppPreferences.setSoundButtonFlipPage(v);
    }
    public static boolean isBackReadFlipEnabled() {
        return AppPreferences.isBackReadSetting();
    }
    public static String getInterestSelection() {
        return AppPreferences.getInterestSelection();
    }
    public static void setInterestSelection(String v) {
        AppPreferences.setInterestSelection(v);
    }
    public static String getAutoPlay() {
        return AppPreferences.getAutoPlay();
    }
    public static void setAutoPlay(String v) {
        AppPreferences.setAutoPlay(v);
    }
    public static void setAutoScrollSpeed(int v) {
        AppPreferences.setReaderAutoFlipSpeed(v);
    }
    public static int getStatusBarHeight() {
        return AppPreferences.getStatusBarHeight();
    }
    public static void setStatusBarHeight(int v) {
        AppPreferences.setStatusBarHeight(v);
    }
    public static boolean isShowPageStatus() {
        return AppPreferences.isComicShowPage();
    }
    public static void setShowPageStatus(boolean v) {
        AppPreferences.setComicShowPage(v);
    }
    public static boolean isBatteryShown() {
        return AppPreferences.isComicShowPage();
    }
    public static void setShowNotes(boolean v) {
        AppPreferences.setShowNotesOrNot(v);
    }
    public static boolean isAnimationEnabled() {
        return AppPreferences.isOpenAnimation();
    }

    // brightness, screen, eye protection
    public static int getBrightness() {
        return AppPreferences.getNightSetting();
    }
    public static void setBrightness(int v) {
        AppPreferences.setNightSetting(v);
    }
    public static int getBrightnessValue() {
        return AppPreferences.getNightSetting();
    }
    public static void setBrightnessValue(int v) {
        AppPreferences.setNightSetting(v);
    }
    public static void setNightBrightness(int v) {
        AppPreferences.setNightSetting(v);
    }
    public static boolean isSystemBrightness() {
        return AppPreferences.isAutoBrightness();
    }
    public static boolean isAutoBrightness() {
        return AppPreferences.isAutoBrightness();
    }
    public static boolean isBrightnessFollow() {
        return AppPreferences.isAutoBrightness();
    }
    public static void setUseSystemBrightness(boolean v) {
        AppPreferences.setAutoBrightness(v);
    }
    public static int getBrightnessMode() {
        return AppPreferences.isAutoBrightness() ? 1 : 0;
    }
    public static int getScreenTimeout() {
        return AppPreferences.getScreenOffTimeout();
    }
    public static void setScreenTimeout(int v) {
        AppPreferences.setScreenOffTimeout(v);
    }
    public static int getScreenOffTimeout() {
        return AppPreferences.getScreenOffTimeout();
    }
    public static int getOriginalScreenTimeout() {
        return AppPreferences.getScreenOffTimer();
    }
    public static void setOriginalScreenTimeout(int v) {
        AppPreferences.setScreenOffTimer(v);
    }
    public static boolean isScreenAlwaysOn() {
        return getBoolean("keep_screen_on", false);
    }
    public static void setKeepScreenOn(boolean v) {
        putBoolean("keep_screen_on", v);
    }
    public static boolean isEyeProtectionEnabled() {
        return AppPreferences.isEyeProtectionTheme();
    }
    public static void setEyeProtectionEnabled(boolean v) {
        AppPreferences.setEyeProtectionTheme(v);
    }
    public static boolean isEyeProtectEnabled() {
        return AppPreferences.isEyeProtectionTheme();
    }
    public static void setEyeProtectEnabled(boolean v) {
        AppPreferences.setEyeProtectionTheme(v);
    }
    public static boolean isEyeProtection() {
        return AppPreferences.isEyeProtectionTheme();
    }
    public static boolean isNightEyeProtection() {
        return AppPreferences.isEyeProtectionTheme() && AppPreferences.isNightTheme();
    }
    public static int getEyeProtectionBlueFilter() {
        return AppPreferences.getEyeProtectionBlueFilter();
    }
    public static int getBlueFilterValue() {
        return AppPreferences.getEyeProtectionBlueFilter();
    }
    public static void setBlueFilterValue(int v) {
        AppPreferences.setEyeProtectionBlueFilter(v);
    }
    public static int getEyeProtectionBrightness() {
        return AppPreferences.getEyeProtectionBrightness();
    }
    public static int getEyeProtectionColorMode() {
        return AppPreferences.getEyeProtectionColorColor();
    }
    public static void setFilterColor(int v) {
        AppPreferences.setEyeProtectionColorColor(v);
    }
    public static void setMaskColor(int v) {
        AppPreferences.setEyeProtectionColorColor(v);
    }
    public static int getEyeProtectionDimMode() {
        return AppPreferences.getEyeProtectionColorAlpha();
    }
    public static void setDimColor(int v) {
        AppPreferences.setEyeProtectionColorAlpha(v);
    }
    public static int getBlueFilterMode() {
        return AppPreferences.getEyeProtectionColorAlpha();
    }
    /** The reader's text size: 0 until the first screen sets it (CMActivity.onCreate, as the older base screen does). */
    public static int getDisplayFlag() {
        return AppPreferences.getSettingFontSize();
    }
    public static void setDeviceType(int v) {
        AppPreferences.setSettingFontSize(v);
    }

    // process and reading state
    public static int getSavedPid() {
        return AppPreferences.getMyProgressId();
    }
    public static void setSavedPid(int pid) {
        AppPreferences.setMyProgressId(pid);
    }
    public static void setPid(int pid) {
        AppPreferences.setMyProgressId(pid);
    }
    public static void clearSavedPid() {
        AppPreferences.setMyProgressId(-99);
    }
    public static int getProcessId() {
        return AppPreferences.getMyProgressId();
    }
    public static void resetProcessState() {
        AppPreferences.setMyProgressId(-99);
    }
    public static String getSdkVersion() {
        return AppPreferences.getTtsSdkVersion();
    }
    public static void setReaderFlag(String flag) {
        putString("reader_flag", flag);
    }
    public static void setReaderState(String state) {
        putString("reader_flag", state);
    }
    /** When the reader last stopped and whether it was speaking, kept for diagnosis. */
    public static void setLastStopTime(String time) {
        putString("reader_last_stop_time", time);
    }
    public static void setLastReadInfo(String info) {
        AppPreferences.setRecordReaderInfoForRestart(info);
    }
    public static String getReaderRecordJson() {
        return AppPreferences.getRecordReaderInfoForRestart();
    }
    public static void clearReaderRecord() {
        AppPreferences.clearRecordReaderInfo();
    }
    public static String getReaderBackTime() {
        return AppPreferences.getRecordReaderBackMsg();
    }
    public static boolean isRestartRequired() {
        return !TextUtils.isEmpty(AppPreferences.getRecordReaderInfoForRestart());
    }
    public static boolean isUsbStorageMode() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    public static boolean isUsbMassStorage() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // guides and prompts
    public static boolean shouldShowGuide() {
        return !AppPreferences.isBookMrcTipShowed();
    }
    public static void setGuideShown() {
        AppPreferences.setBookMrcTipShowed();
    }
    public static boolean isBottomMrcHidden() {
        return AppPreferences.isBookMrcTipShowed();
    }
    public static boolean isGuideEnabled() {
        return AppPreferences.isFirstInReader();
    }
    public static void disableGuide() {
        putBoolean("first_in_reader", false);
    }
    public static boolean isLandscapeGuideNeeded() {
        return AppPreferences.isComicFirstLandscape();
    }
    public static void setLandscapeGuideShown() {
        AppPreferences.clearComicFirstLandscape();
    }
    public static boolean isPortraitGuideNeeded() {
        return AppPreferences.isComicFirstScroll();
    }
    public static void setPortraitGuideShown() {
        AppPreferences.clearComicFirstScroll();
    }
    public static boolean isAddToShelfPromptEnabled() {
        return !AppPreferences.isNotPrompt();
    }
    public static boolean isAddShelfPromptEnabled() {
        return !AppPreferences.isNotPrompt();
    }
    public static boolean isListeningTipEnabled() {
        return getBoolean("listening_tip", true);
    }
    public static void disableListeningTip() {
        putBoolean("listening_tip", false);
    }
    public static boolean isExitNoticeEnabled() {
        return !AppPreferences.isRadioExitDialogNegative();
    }
    public static boolean isWifiAutoDownload() {
        return AppPreferences.isOfflineDownloadSetting();
    }
    public static void markWifiDownloadChecked() {
        AppPreferences.enableOfflineDownloadSetting();
    }
    public static void setAutoDownload(boolean v) {
        AppPreferences.setOfflineDownloadRemind(v);
    }
    public static void setShowTips(boolean v) {
        AppPreferences.setShowHintWindow(v);
    }
    public static void setShowReadingProgress(boolean v) {
        putBoolean("show_reading_progress", v);
    }
    public static void setFullScreen(boolean v) {
        putBoolean("full_screen", v);
    }
    public static void setIndentSize(int v) {
        putInt("indent_size", v);
    }
    public static void setCustomIndent(int v) {
        putInt("indent_size", v);
    }
    public static void setTypefaceIndex(int v) {
        putInt("typeface_index", v);
    }
    public static void resetTypeface() {
        AppPreferences.setDefaultFont("normal");
    }
    public static void setTextShadowColor(int v) {
        putInt("text_shadow_color", v);
    }
    public static void setCustomBackgroundEnabled(boolean v) {
        putBoolean("custom_background", v);
    }
    public static void setCustomTextColorEnabled(boolean v) {
        putBoolean("custom_text_color", v);
    }
    public static void resetOrientation() {
        putInt("reader_orientation", 0);
    }
    /** Whether the comic reader opens in landscape: the "reader_orientation" setting, 1 = landscape. */
    public static boolean isLandscapeReading() {
        return getInt("reader_orientation", 0) == 1;
    }
    /** Kept when the comic reader closes. */
    public static void setDayMode(boolean dayMode) {
        putBoolean("reader_day_mode", dayMode);
    }
    /** Clears the reader state flag (setReaderState) before a new chapter is shown. */
    public static void resetReaderState() {
        setReaderState("");
    }

    // listening
    public static boolean isAutoPlayNext() {
        return AppPreferences.isListeningContinuePlay();
    }
    public static boolean isContinuePlay() {
        return AppPreferences.isListeningContinuePlay();
    }
    public static void setContinuePlay(boolean v) {
        AppPreferences.setListeningContinuePlay(v);
    }
    public static boolean isPlayInBackground() {
        return AppPreferences.isRadioPlayInBackground();
    }
    public static boolean isPlayInBackgroundOn() {
        return AppPreferences.isRadioPlayInBackground();
    }
    public static boolean isPlayInBackgroundPromptOn() {
        return !AppPreferences.isRadioExitDialogNegative();
    }
    public static boolean isStopOnExit() {
        return !AppPreferences.isRadioPlayInBackground();
    }
    public static int getDownloadQuality() {
        return AppPreferences.getListenDownloadQuality();
    }
    public static int getVoiceCodeRate() {
        return AppPreferences.getListeningRate();
    }
    public static void setListeningChapter(String chapter) {
        putString("listening_chapter", chapter);
    }
    public static void resetListenSettings() {
        AppPreferences.setListeningContinuePlay(true);
        AppPreferences.setRadioPlayInBackground(true);
    }
    public static void setSleepTimerEnabled(boolean v) {
        putBoolean("sleep_timer", v);
    }
    public static void clearSchedule() {
        putBoolean("sleep_timer", false);
    }
    public static void setScheduleEnableOption(int v) {
        putInt("schedule_enable", v);
    }
    public static void setScheduleStartOption(int v) {
        putInt("schedule_start", v);
    }
    public static void setScheduleEndOption(int v) {
        putInt("schedule_end", v);
    }
    public static void setScheduleRepeatOption(int v) {
        putInt("schedule_repeat", v);
    }
    public static void setScheduleStartTime(String v) {
        putString("schedule_start_time", v);
    }
    public static void setScheduleEndTime(String v) {
        putString("schedule_end_time", v);
    }

    // plug-ins and voices
    public static boolean isPluginAutoDownload() {
        return AppPreferences.isAutoDownloadFont();
    }
    public static void onPluginChecked() {
        AppPreferences.clearAutoDownloadFont();
    }
    public static boolean isAutoDownloadHintClosed() {
        return !AppPreferences.isDisplayDownloadFontHint();
    }
    public static boolean isAutoDownloadHintShowable() {
        return AppPreferences.isDisplayDownloadFontHint();
    }
    public static void closeAutoDownloadHint() {
        AppPreferences.clearDisplayDownloadFontHint();
    }
    public static boolean isAutoDownloadPromptShown() {
        return !AppPreferences.isDisplayDownloadVoiceHint();
    }
    public static boolean shouldShowAutoDownloadPrompt() {
        return AppPreferences.isDisplayDownloadVoiceHint();
    }
    public static void markAutoDownloadPromptShown() {
        AppPreferences.clearDisplayDownloadVoiceHint();
    }
    public static void setPluginTipShown(boolean v) {
        putBoolean("plugin_tip_shown", v);
    }
    public static void setPluginUpdateTipShown(boolean v) {
        putBoolean("plugin_update_tip_shown", v);
    }
    public static void setPluginDownloadTipShown(boolean v) {
        putBoolean("plugin_download_tip_shown", v);
    }
    public static boolean isPlugin0406Enabled() {
        return getBoolean("plugin_0406_enabled", false);
    }
    public static boolean isPlugin0407Enabled() {
        return getBoolean("plugin_0407_enabled", false);
    }
    public static boolean isPlugin0406Wifi() {
        return getBoolean("plugin_0406_wifi", false);
    }
    public static boolean isPlugin0407Wifi() {
        return getBoolean("plugin_0407_wifi", false);
    }
    public static boolean hasMaleVoiceUpdate() {
        return AppPreferences.isUpgradeStatusOfMale();
    }
    public static void setMaleVoiceUpdate(boolean v) {
        AppPreferences.setUpgradeStatusOfMale(v);
    }
    public static boolean hasFemaleVoiceUpdate() {
        return AppPreferences.isUpgradeStatusOfFemale();
    }
    public static void setFemaleVoiceUpdate(boolean v) {
        AppPreferences.setUpgradeStatusOfFemale(v);
    }
    public static boolean hasPendingMaleVoiceUpdate() {
        return AppPreferences.isClickUpgradeMale();
    }
    public static void setPendingMaleVoiceUpdate(boolean v) {
        AppPreferences.setClickUpgradeMale(v);
    }
    public static boolean hasPendingFemaleVoiceUpdate() {
        return AppPreferences.isClickUpgradeFemale();
    }
    public static void setPendingFemaleVoiceUpdate(boolean v) {
        AppPreferences.setClickUpgradeFemale(v);
    }
    public static boolean isMaleVoiceNewLabel() {
        return AppPreferences.isShowRedpointMale();
    }
    public static void setMaleVoiceNewLabel(boolean v) {
        AppPreferences.setShowRedpointMale(v);
    }
    public static boolean isFemaleVoiceNewLabel() {
        return AppPreferences.isShowRedpointFemale();
    }
    public static void setFemaleVoiceNewLabel(boolean v) {
        AppPreferences.setShowRedpointFemale(v);
    }
    public static boolean isTtsNewLabel() {
        return AppPreferences.isShowRedpointTts();
    }
    public static void setTtsNewLabel(boolean v) {
        AppPreferences.setShowRedpointTts(v);
    }
    public static String getOfficePluginSize() {
        return AppPreferences.getOfficeSize();
    }
    public static void onOfficePluginViewed() {
        putBoolean("office_plugin_viewed", true);
    }

    // web search and discovery
    public static String getHotWordsDate() {
        return getString("hot_words_date", "");
    }
    public static void setHotWordsDate(String v) {
        putString("hot_words_date", v);
    }
    public static String getHotWordsPath() {
        return getString("hot_words_path", "");
    }
    public static void setHotWordsPath(String v) {
        putString("hot_words_path", v);
    }
    public static boolean needWebSearchScrawl() {
        return AppPreferences.isFirstIntWebsearch();
    }
    public static void clearWebSearchScrawl() {
        AppPreferences.clearFirstIntWebsearch();
    }
    public static String getDiscoveryCachePath() {
        return getString("discovery_cache_path", "");
    }
    public static void setDiscoveryCachePath(String v) {
        putString("discovery_cache_path", v);
    }
    public static String getDiscoveryUpdateTime() {
        return getString("discovery_update_time", "");
    }
    public static void setDiscoveryUpdateTime(String v) {
        putString("discovery_update_time", v);
    }
    public static String getOperationContentJson() {
        return AppPreferences.getOperationContentResponse();
    }
    public static String getReadDurationJson() {
        return AppPreferences.getUserDurationResponse();
    }
    public static boolean isUnclaimed() {
        return getBoolean("read_duration_unclaimed", false);
    }
    public static void setUnclaimed(boolean v) {
        putBoolean("read_duration_unclaimed", v);
    }

    // settings page red points
    public static boolean isShowVersionNew() {
        return AppPreferences.isShowRedpointClientVersion();
    }
    public static boolean isContentRedPoint() {
        return getBoolean("red_point_content", false);
    }
    public static boolean isBookRedPoint() {
        return getBoolean("red_point_book", false);
    }
    public static boolean isActivityRedPoint() {
        return getBoolean("red_point_activity", false);
    }
    public static boolean isShareEnabled() {
        return AppPreferences.isShareFromBrowser();
    }
    public static void setFromWhere(boolean v) {
        AppPreferences.setShareFromBrowser(v);
    }

    // upgrade
    public static String getLatestVersion() {
        return AppPreferences.getUpdateVersion();
    }
    public static String getUpdateReminderText() {
        return AppPreferences.getUpdateMessage();
    }
    public static String getUpdateUrl() {
        return AppPreferences.getUpdateUrl();
    }
    public static String getBinaryUpdate() {
        return AppPreferences.getUpdatePopup();
    }
    public static String getPromptCount() {
        return AppPreferences.getUpdateCounter();
    }
    public static void setPromptCount(String v) {
        AppPreferences.setUpdateCounter(v);
    }
    public static String getStorageLocation() {
        return AppPreferences.getStorePosition();
    }
    public static void setStorageLocation(String v) {
        AppPreferences.setStorePosition(v);
    }
    public static String getStorageType() {
        return AppPreferences.getStorePosition();
    }
    public static void setStorageType(String v) {
        AppPreferences.setStorePosition(v);
    }

    // account and login
    public static String getUserId() {
        return AppPreferences.getUserId();
    }
    public static String getUserAccount() {
        return LoginPreferences.getAccountName();
    }
    public static String getLoginAccount() {
        return LoginPreferences.getAccountName();
    }
    public static int getAccountType() {
        return StringUtils2.parseIntOr(LoginPreferences.getAccountType(), 0);
    }
    public static String getSavedAccountName() {
        return AppPreferences.getEptAccountNumber();
    }
    public static void setSavedAccountName(String v) {
        AppPreferences.setEptAccountNumber(v);
    }
    public static String getSavedPassword() {
        return AppPreferences.getEptPassword();
    }
    public static void setSavedPassword(String v) {
        AppPreferences.setEptPassword(v);
    }
    public static void clearSavedAccount() {
        AppPreferences.setEptAccountNumber(""); AppPreferences.setEptPassword("");
    }
    public static void setRememberAccount(boolean v) {
        if (v) { AppPreferences.setRememberPassword(); } else { putBoolean("remember_password", false); }
    }
    public static void setPasswordState(String v) {
        putString("password_state", v);
    }
    public static void clearUserCache() {
        AppPreferences.setUserId("");
    }
    public static void setGuestLogin(boolean v) {
        putBoolean("guest_login", v);
    }
    public static void setLoginFlag(boolean v) {
        putBoolean("guest_login", v);
    }
    public static void setLoginEntryType(int type) {
        AppPreferences.setTpLoginType(type);
    }
    public static int getThirdPartyLoginType() {
        return AppPreferences.getTpLoginType();
    }
    public static void saveLoginEventType(int type) {
        AppPreferences.setLastLoginType(type);
    }
    /** The way the user signed in last (the login screens store it after a sign-in). */
    public static void setLoginType(int type) {
        AppPreferences.setLastLoginType(type);
    }
    public static void resetLoginState() {
        AppPreferences.setLastLoginType(-1);
    }
    public static void setStatusCode(String code) {
        putString("login_status_code", code);
    }
    public static String getTpToken() {
        return AppPreferences.getToken();
    }
    public static String getAccessToken() {
        return AppPreferences.getTpAuthToken();
    }
    public static void saveAccessToken(String token) {
        AppPreferences.setTpAuthToken(token);
    }
    public static String getContinuousToken() {
        return AppPreferences.getContinuousSessionId();
    }
    public static boolean isSinaBound() {
        return AppPreferences.isBindWeibo();
    }
    public static void setSinaBound(boolean v) {
        AppPreferences.setBindWeibo(v);
    }
    public static String getWeiboToken() {
        return AppPreferences.getOauthToken().getToken();
    }
    public static Oauth2AccessToken getWeiboAuthInfo() {
        return AppPreferences.getOauthToken();
    }
    public static boolean isLoginImageDisabled() {
        return !AppPreferences.isShowDefaultLoginImage();
    }
    public static void setStartupPageReady(boolean v) {
        AppPreferences.setShowDefaultLoginImage(!v);
    }

    // ads
    public static String getAdReportJson() {
        return getString("ad_report_json", "");
    }
    public static void onAdPageClicked() {
        putString("ad_report_json", "");
    }
    public static void setAdClass(String v) {
        putString("ad_class", v);
    }
    public static void setAdOwnerConfig(String v) {
        putString("ad_owner_config", v);
    }
    public static void setAdPageConfig(String v) {
        putString("ad_page_config", v);
    }

    // push settings
    public static int getSystemMessageRemind() {
        return AppPreferences.getSystemMessageRemindSwitch();
    }
    public static void setSystemMessageRemind(int v) {
        AppPreferences.setSystemMessageRemindSwitch(v);
    }
    public static int getBookUpdateRemind() {
        return AppPreferences.getBookUpdateRemindSwitch();
    }
    public static void setBookUpdateRemind(int v) {
        AppPreferences.setBookUpdateRemindSwitch(v);
    }
    public static int getInteractMessageRemind() {
        return AppPreferences.getInteractMessageRemindSwitch();
    }
    /** The user's reading-ticket balance (fen) of the last getUserTicketInfo answer. */
    public static void setTicketBalance(int balance) {
        putInt("ticket_balance", balance);
    }
    public static void setInteractMessageRemind(int v) {
        AppPreferences.setInteractMessageRemindSwitch(v);
    }
    public static int getAvoidDisturbRemind() {
        return AppPreferences.getAvoidDisturbSwitch();
    }
    public static void setAvoidDisturbRemind(int v) {
        AppPreferences.setAvoidDisturbSwitch(v);
    }
    public static String getAvoidDisturbStartTime() {
        return AppPreferences.getAvoidDisturbStartTime();
    }
    public static void setAvoidDisturbStartTime(String v) {
        AppPreferences.setAvoidDisturbStartTime(v);
    }
    public static String getAvoidDisturbEndTime() {
        return AppPreferences.getAvoidDisturbEndTime();
    }
    public static void setAvoidDisturbEndTime(String v) {
        AppPreferences.setAvoidDisturbEndTime(v);
    }
    public static String getPushSettingSavedFlag() {
        return AppPreferences.getPushSwitchRecord();
    }
    public static void markPushSettingSaved() {
        AppPreferences.markPushSwitchRecorded();
    }
    public static void resetPushSettings() {
        AppPreferences.setSystemMessageRemindSwitch(1); AppPreferences.setBookUpdateRemindSwitch(1); AppPreferences.setInteractMessageRemindSwitch(1);
    }

    // bookshelf and misc
    public static void setBookshelfListMode(boolean v) {
        AppPreferences.setCoverMode(!v);
    }
    public static void setBookshelfMode(int v) {
        AppPreferences.setCoverMode(v == 0);
    }
    public static void setCatalogId(String v) {
        putString("catalog_id", v);
    }
    /** The chapter that the comic reader opens once a subscription succeeds; null when none is kept. */
    public static String getPendingChapterId() {
        return getString("pending_chapter_id", null);
    }
    public static void setVipRequested(boolean v) {
        AppPreferences.setShowVipDialog(v);
    }
}
