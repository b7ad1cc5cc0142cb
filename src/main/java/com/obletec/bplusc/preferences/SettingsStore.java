package com.obletec.bplusc.preferences;

import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.preferences.AppPreferences;

/**
 * The saved settings that the system settings screen shows and restores to their defaults:
 * ReaderPreferences, with the reminder, reading-format and resident-service settings of that
 * screen.
 */
public class SettingsStore extends ReaderPreferences {

    /** Keeps a settings screen on the activity stack, so that a later reset can close it. */
    public static void addActivity(CMActivity activity) {
        if (!ActivityStack.contains(activity)) {
            ActivityStack.push(activity);
        }
    }

    /** Turns every reminder off. */
    public static void clearRemindSettings() {
        setSysMsgRemind(0);
        setSnsMsgRemind(0);
        setBookUpdateRemind(0);
        setUndisturb(0);
    }

    public static void setSysMsgRemind(int flag) {
        prefs();
        AppPreferences.setSystemMessageRemindSwitch(flag);
    }

    public static void setSnsMsgRemind(int flag) {
        prefs();
        AppPreferences.setInteractMessageRemindSwitch(flag);
    }

    public static void setBookUpdateRemind(int flag) {
        prefs();
        AppPreferences.setBookUpdateRemindSwitch(flag);
    }

    public static void setUndisturb(int flag) {
        prefs();
        AppPreferences.setAvoidDisturbSwitch(flag);
    }

    public static void setUndisturbStartTime(String time) {
        prefs();
        AppPreferences.setAvoidDisturbStartTime(time);
    }

    public static void setUndisturbEndTime(String time) {
        prefs();
        AppPreferences.setAvoidDisturbEndTime(time);
    }

    public static void setDefaultRestored(boolean restored) {
        putBoolean("default_restored", restored);
    }

    public static void setCustomTextColor(int color) {
        putInt("custom_text_color", color);
    }

    public static void setCustomBackgroundColor(int color) {
        putInt("custom_background_color", color);
    }

    public static void setCustomBackgroundImage(int image) {
        putInt("custom_background_image", image);
    }

    public static void setCustomTheme(int theme) {
        putInt("custom_theme", theme);
    }

    public static void setCustomLineSpacing(float spacing) {
        putFloat("custom_line_spacing", spacing);
    }

    public static void setCustomFontIndex(int index) {
        putInt("custom_font_index", index);
    }

    public static void clearCustomFont() {
        prefs().edit().remove("custom_font_path").apply();
    }

    public static void setReadMode(int mode) {
        prefs();
        AppPreferences.setReaderFormatType(mode);
    }

    public static void setFullScreen(boolean fullScreen) {
        putBoolean("reader_full_screen", fullScreen);
    }

    public static void setShowStatusBar(boolean show) {
        putBoolean("reader_show_status_bar", show);
    }

    public static void setNightShadeColor(int color) {
        setBlueFilterColor(color);
    }

    public static void setDayShadeColor(int color) {
        setBrightnessColor(color);
    }

    public static void setAutoScrollSpeed(int speed) {
        prefs();
        AppPreferences.setReaderAutoFlipSpeed(speed);
    }

    public static void setAutoPageSpeed(int speed) {
        putInt("auto_page_speed", speed);
    }

    /** Lets the backlight follow the system again. */
    public static void resetBacklight() {
        setAutoBrightness(true);
    }

    public static void setMemoryResident(boolean resident) {
        putBoolean("memory_resident", resident);
    }

    public static void setResidentInterval(int millis) {
        putInt("memory_resident_interval", millis);
    }

    public static void resetResidentSettings() {
        prefs().edit().remove("memory_resident_last_run").apply();
    }

    public static void resetDownloadSettings() {
        prefs();
        AppPreferences.enableOfflineDownloadSetting();
    }

    public static void setBookshelfListMode(boolean listMode) {
        prefs();
        AppPreferences.setCoverMode(!listMode);
    }
}
