package com.renvilia.reader.ui.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvilia.reader.data.DataManager;

/**
 * The reading settings of the newer screens, kept in the preferences file "reader_config". The
 * screens read a value and, while it is 0 (never set), store DataManager's default for it; value,
 * config, mode and setting are one stored value under the names the screens use. The page-flip
 * direction and the brightness mode (0 manual) are stored beside it.
 */
public final class ConfigStore {

    private static final String FILE = "reader_config";
    private static final String VALUE = "value";
    private static final String FLIP_DIRECTION = "flipDirection";
    private static final String BRIGHTNESS_MODE = "brightnessMode";

    private ConfigStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getValue(Context context) {
        return prefs(context).getInt(VALUE, 0);
    }

    public static void setValue(Context context, int value) {
        prefs(context).edit().putInt(VALUE, value).apply();
    }

    public static int getConfig(Context context) {
        return getValue(context);
    }

    public static void setConfig(Context context, int value) {
        setValue(context, value);
    }

    public static int getMode(Context context) {
        return getValue(context);
    }

    public static void setMode(Context context, int value) {
        setValue(context, value);
    }

    public static int getSetting(Context context) {
        return getValue(context);
    }

    public static void setSetting(Context context, int value) {
        setValue(context, value);
    }

    /** The stored page-flip direction; 0 while none is stored. */
    public static int getFlipDirection(Context context) {
        return prefs(context).getInt(FLIP_DIRECTION, 0);
    }

    /** Stores the default direction (DataManager's default value) when none is stored. */
    public static void initFlipDirection(Context context, DataManager dataManager) {
        if (getFlipDirection(context) == 0) {
            prefs(context).edit().putInt(FLIP_DIRECTION, DataManager.getDefaultValue()).apply();
        }
    }

    /** 0 when the brightness is set by hand, 1 when the system sets it. */
    public static int getBrightnessMode(Context context) {
        return prefs(context).getInt(BRIGHTNESS_MODE, 0);
    }
}
