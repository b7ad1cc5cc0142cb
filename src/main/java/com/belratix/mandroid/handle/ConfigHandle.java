/*
 * Builds a single shared set of string settings from three sources and answers lookups by picking
 * between them. loadConfig reads the app's manifest meta-data into a "local" map with a default
 * for each key, copies the private config from AndroidUtils into a "private" map, then starts an
 * OnlineConfigTask thread; putOnlineValue fills an "online" map and may switch the source field.
 * getConfigValue reads these maps. A second, static part parses a comma-separated toggle string
 * into fourteen "0"/"1" flags and a log level.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.belratix.mandroid.LogLevel;
import com.belratix.mandroid.TObject;
import com.belratix.mandroid.Track;
import com.belratix.mandroid.online.OnlineConfigTask;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.DebugLog;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * this class wrap the config arch model.
 */
public class ConfigHandle extends TObject {


    /**
     * Kept by loadConfig so that loadPrivateConfig can read the private config with the same
     * context.
     */
    private Context context;
    /**
     * Outer keys are source names ("local", "private", "online"); each value is an inner map from
     * config key to trimmed string value.
     */
    private Map configs = new ConcurrentHashMap();
    /**
     * Chooses the map SEND_MODE is read from; loadConfig resets it to "private" on each load, and
     * putOnlineValue or setSource can change it.
     */
    private String source = null;

    private static ConfigHandle instance = null;

    private ConfigHandle(Context context) {
        loadConfig(context);
    }

    /**
     * The context is used only when the instance is first created; later calls return the existing
     * instance and ignore their argument.
     */
    public static ConfigHandle getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigHandle(context);
        }
        return instance;
    }

    /**
     * On an existing instance this re-runs loadConfig, which sets source back to "private" and
     * replaces the local map; the online map is kept.
     */
    public static ConfigHandle refreshInstance(Context context) {
        if (instance == null) {
            instance = getInstance(context);
        } else {
            instance.loadConfig(context);
        }
        return instance;
    }

    private void loadConfig(Context context) {
        this.context = context;
        try {
            // Set before anything can throw, so getConfigValue's source comparisons have a value
            // even when loading fails.
            source = "private";
            String pkgName = this.context.getPackageName();
            //get app meta data
            android.content.pm.PackageManager pm = this.context.getPackageManager();
            ApplicationInfo infos = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (infos.metaData == null) {
                DebugLog.log("infos.metaData == null，未读取到任何配置项");
            } else {
                String value = null;

                // Filled fully before being stored under "local", so readers see either the
                // previous local map or the complete new one.
                Map localMap = new ConcurrentHashMap();
                value = this.readMetaValue(infos, "MANA_APPV", 4);
                if (value == null || value.trim().length() <= 0) {
                    value = "unknown";
                }
                localMap.put("MANA_APPV", value.trim());

                value = this.readMetaValue(infos, "MANA_APPKEY", 4);
                if (value == null || value.trim().length() <= 0) {
                    value = "unknown";
                }
                localMap.put("MANA_APPKEY", value.trim());

                // SEND_MODE is parsed as an int, so a non-integer such as "2.0" becomes null and
                // falls through to SEND_MOD, then to the default "3".
                value = this.readMetaValue(infos, "SEND_MODE", 1);
                // SEND_MODE 为空时，改用 SEND_MOD 的值
                String modTmp = this.readMetaValue(infos, "SEND_MOD", 1);
                if (value == null || value.trim().length() <= 0) {
                    value = modTmp;
                }
                if (value == null || value.trim().length() <= 0) {
                    value = String.valueOf(3);
                }
                localMap.put("SEND_MODE", value.trim());
                DebugLog.log("LOCAL_SEND_MOD IS  " + value);

                // Parsed as a long; a missing or unparsable value gives the default "3200000".
                value = this.readMetaValue(infos, "EXP_TM", 3);
                if (value == null || value.trim().length() <= 0) {
                    value = String.valueOf(3200000L);
                }
                localMap.put("EXP_TM", value.trim());

                value = this.readMetaValue(infos, "MANA_CHANNEL", 4);
                if (value == null || value.trim().length() <= 0) {
                    value = "unknown";
                }
                localMap.put("MANA_CHANNEL", value.trim());

                value = this.readMetaValue(infos, "MANA_MANUAL", 1);
                if (value == null || value.trim().length() <= 0) {
                    value = String.valueOf(2);
                }
                localMap.put("MANA_MANUAL", value.trim());

                // Parsed as a float, so "5" is stored as "5.0"; the default is "5.0".
                value = this.readMetaValue(infos, "OFFLINE_MAX_MB", 2);
                if (value == null || value.length() <= 0) {
                    value = String.valueOf(5.0F);
                }
                localMap.put("OFFLINE_MAX_MB", value.trim());

                value = this.readMetaValue(infos, "SEND_MAX_TIME", 2);
                if (value == null || value.length() <= 0) {
                    value = String.valueOf("86400");
                }
                localMap.put("SEND_MAX_TIME", value.trim());

                value = this.readMetaValue(infos, "SEND_PER_COUNT", 2);
                if (value == null || value.length() <= 0) {
                    value = String.valueOf("30");
                }
                localMap.put("SEND_PER_COUNT", value.trim());

                value = this.readMetaValue(infos, "OFFLINE_SDCARD_DIR", 4);
                if (value == null || value.trim().length() <= 0) {
                    value = "MaCache";
                }
                localMap.put("OFFLINE_SDCARD_DIR", value.trim());

                value = this.readMetaValue(infos, "BEH_SEND_TARGET_ROOT", 4);
                if (value == null || value.trim().length() <= 0) {
                    value = Track.getBehaviorTargetRoot();
                }
                localMap.put("BEH_SEND_TARGET_ROOT", value.trim());

                // PUT IN TO LOCAL SOURCE.
                configs.put("local", localMap);
            }

            //load private config.
            this.loadPrivateConfig();

            //load online config as async task.
            Map tmp = (Map) configs.get("local");
            String appKey = null;
            // MANA_APPKEY defaults to "unknown" whenever meta-data exists, so the online task is
            // skipped only when no local map was ever built.
            if (tmp != null && tmp.get("MANA_APPKEY") != null) {
                appKey = (String) tmp.get("MANA_APPKEY");
                (new Thread(new OnlineConfigTask(this.context, appKey, this))).start();
            } else {
                DebugLog.log("LOCAL CONFIG ERR, Miss APPKEY.");
            }
        } catch (Throwable ex) {
            // Every failure is logged and swallowed, so construction never throws; maps filled
            // before the failure remain in place.
            DebugLog.log("ConfigHandle load config failed...", ex);
        }
    }


    /**
     * 从元数据里，根据属性名和属性值类型来读取信息
     */
    private static String readMetaValue(ApplicationInfo appInfo, String key, int propType) {
        // Returns the value's trimmed text normalised by type, or null when the key is absent, the
        // text does not parse, or the type code is unknown.
        String result = null;

        // The caller must check that metaData is non-null, since it is dereferenced here without a
        // check.
        Object rawValue = appInfo.metaData.get(key);
        if (rawValue != null) {
            result = rawValue.toString().trim();
            try {
                // Type codes: 1 int, 2 float, 3 long, 4 raw string. Parsing round-trips the value,
                // so " 07 " with type 1 becomes "7".
                switch (propType) {
                    case 1:
                        result = String.valueOf(Integer.parseInt(result));
                        break;
                    case 2:
                        result = String.valueOf(Float.parseFloat(result));
                        break;
                    case 3:
                        result = String.valueOf(Long.parseLong(result));
                        break;
                    case 4:
                        break;
                    default:
                        result = null;
                        break;
                }
            } catch (Throwable ex) {
                // A NumberFormatException from parsing lands here, which makes a badly formed
                // value read as absent.
                result = null;
            }
        }

        return result;
    }

    /**
     * Names other than the three known sources, and null, are ignored, leaving the current source
     * unchanged.
     */
    public final void setSource(String source) {
        if (source != null && (source.equals("local") || source.equals("private") || source.equals("online"))) {
            this.source = source;
        }
    }

    /**
     * SEND_MODE comes from the map chosen by source and falls back to local. Every other key is
     * tried online, then private, then local, and the first non-null value wins; if no map has the
     * key, the result is null.
     */
    public final synchronized String getConfigValue(String key) {
        String result = null;
        // SEND_MODE 按当前 source 读取，取不到时用 LOCAL 的值。
        if (key != null && key.equals("SEND_MODE")) {
            String lVal = this.readFromSource("local", key);
            String oVal = this.readFromSource("online", key);
            String pVal = this.readFromSource("private", key);
            if (this.source.equals("local")) {
                result = lVal;
                DebugLog.log("get sendmode cfg val from local, value is:" + result);
            } else if (this.source.equals("online")) {
                DebugLog.log("get sendmode cfg val from online.");
                // The literal text "null" counts as absent here. For example, with source
                // "online", online "null" and local "3", the result is "3".
                if (oVal != null && !oVal.equals("null")) {
                    result = oVal;
                    DebugLog.log("get sendmode cfg val from online. value is:" + result);
                } else {
                    result = lVal;
                    DebugLog.log("get sendmode cfg val from online, but says should use local val.");
                }
            } else if (this.source.equals("private")) {
                DebugLog.log("get sendmode cfg val from private.");
                if (pVal != null && !pVal.equals("null")) {
                    result = pVal;
                    DebugLog.log("get sendmode cfg val from private. value is:" + result);
                } else {
                    result = lVal;
                    DebugLog.log("get sendmode cfg val from private, but says should use local val.");
                }
            }
        } else {
            //其它值优先读取 online，然后 private，最后 local。
            //online log
            result = this.readFromSource("online", key);
            DebugLog.log("get cfg val from online by key:" + key);
            //private log
            if (result == null) {
                DebugLog.log("get cfg val from online by key:" + key + " failed, try to get from private.");
                result = this.readFromSource("private", key);
            }
            //local log
            if (result == null) {
                DebugLog.log("get cfg val from online by key:" + key + " failed, and try to get from private failed, try to get from local.");
                // For example, if OFFLINE_MAX_MB is in private as "10" and in local as "5.0" but
                // not online, the private "10" is returned.
                result = this.readFromSource("local", key);
            }
        }
        return result;
    }

    /**
     * The first parameter names the source map; the second is the config key inside it. If the map
     * or key is missing, the result is null.
     */
    private String readFromSource(String key, String name) {
        String res = null;
        Map map = (Map) this.configs.get(key);
        if (map != null) {
            res = (String) map.get(name);
            if (res == null) {
                res = null;
            }
        }
        return res;
    }


    /**
     * put a value from the online config; SEND_MODE also switches the source.
     */
    public final void putOnlineValue(String key, String value) {

        // A usable online SEND_MODE makes the online map the SEND_MODE source; a null or "null"
        // value switches back to local instead.
        if (key.equals("SEND_MODE")) {
            if (value != null && !value.equalsIgnoreCase("null")) {
                this.source = "online";
            } else {
                this.source = "local";
            }
        }
        // Null and "null" in any case are not stored, so an earlier online value for that key
        // stays in place.
        if (value != null && !value.equalsIgnoreCase("null")) {
            Map remoteMap = (Map) configs.get("online");
            if (remoteMap == null) {
                remoteMap = new ConcurrentHashMap();
            }
            remoteMap.put(key, value);
            configs.put("online", remoteMap);
        }
    }

    /**
     * Builds a new map and swaps it in, replacing any previous private map; when the loaded map is
     * null, the old one is kept.
     */
    private void loadPrivateConfig() {
        Map privateMap = AndroidUtils.getPrivateConfig(context);
        if (privateMap == null || privateMap.equals("") || privateMap.equals("{}") || privateMap.equals("null")) {
            DebugLog.log("private log load empty...");
            return;
        }
        Map tmpPrivateMap = new ConcurrentHashMap();
        Set<String> c = privateMap.keySet();
        // Entries with null values are dropped and the rest are trimmed.
        for (String key : c) {
            String val = (String) privateMap.get(key);
            if (val != null) {
                tmpPrivateMap.put(key, val.trim());
            }
        }
        configs.put("private", tmpPrivateMap);
    }

    /**
     * Each flag starts at "1" and changes only through applyToggles; fields other than "0" or "1"
     * leave it as it was.
     */
    private static String toggle0 = "1";
    private static String toggle1 = "1";
    private static String toggle2 = "1";
    private static String toggle3 = "1";
    private static String toggle4 = "1";
    private static String toggle5 = "1";
    private static String toggle6 = "1";
    private static String toggle7 = "1";
    private static String toggle8 = "1";
    private static String toggle9 = "1";
    private static String toggle10 = "1";
    private static String toggle11 = "1";
    private static String toggle12 = "1";
    private static String toggle13 = "1";

    /**
     * Starts at CLOSE and is changed only by applyToggles.
     */
    private static int logLevel = LogLevel.CLOSE.getValue();

    /**
     * An argument other than "1" does nothing, so a "0" field never lowers the level by itself.
     */
    private static void enableErrorLogs(String on) {
        if (on.equals("1")) {
            logLevel = LogLevel.ERROR.getValue();
        }
    }

    private static void enableWarnLogs(String on) {
        if (on.equals("1")) {
            logLevel = LogLevel.WARN.getValue();
        }
    }

    private static void enableInfoLogs(String on) {
        if (on.equals("1")) {
            logLevel = LogLevel.INFO.getValue();
        }
    }

    private static void enableDebugLogs(String on) {
        if (on.equals("1")) {
            logLevel = LogLevel.DEBUG.getValue();
        }
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static String getToggle0() {
        return toggle0;
    }

    public static String getToggle12() {
        return toggle12;
    }

    /**
     * Requires that fields 0 to 17 exist: 0 to 13 set the toggles and 14 to 17 set the log level.
     * Nothing changes while Track.shouldSend() is false.
     */
    public static void applyToggles(String togs) {

        if (!Track.shouldSend()) {
            return;
        }

        //0,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1
        if (togs.length() >= 35) {
            // Eighteen one-character fields joined by seventeen commas make exactly 35 characters,
            // which is the minimum length checked above.
            String[] tmp = togs.split(",");
            if (tmp[0].equals("0")) {
                toggle0 = "0";
            } else if (tmp[0].equals("1")) {
                toggle0 = "1";
            }
            if (tmp[1].equals("0")) {
                toggle1 = "0";
            } else if (tmp[1].equals("1")) {
                toggle1 = "1";
            }
            if (tmp[2].equals("0")) {
                toggle2 = "0";
            } else if (tmp[2].equals("1")) {
                toggle2 = "1";
            }
            if (tmp[3].equals("0")) {
                toggle3 = "0";
            } else if (tmp[3].equals("1")) {
                toggle3 = "1";
            }
            if (tmp[4].equals("0")) {
                toggle4 = "0";
            } else if (tmp[4].equals("1")) {
                toggle4 = "1";
            }
            if (tmp[5].equals("0")) {
                toggle5 = "0";
            } else if (tmp[5].equals("1")) {
                toggle5 = "1";
            }
            if (tmp[6].equals("0")) {
                toggle6 = "0";
            } else if (tmp[6].equals("1")) {
                toggle6 = "1";
            }
            if (tmp[7].equals("0")) {
                toggle7 = "0";
            } else if (tmp[7].equals("1")) {
                toggle7 = "1";
            }
            if (tmp[8].equals("0")) {
                toggle8 = "0";
            } else if (tmp[8].equals("1")) {
                toggle8 = "1";
            }
            if (tmp[9].equals("0")) {
                toggle9 = "0";
            } else if (tmp[9].equals("1")) {
                toggle9 = "1";
            }
            if (tmp[10].equals("0")) {
                toggle10 = "0";
            } else if (tmp[10].equals("1")) {
                toggle10 = "1";
            }
            if (tmp[11].equals("0")) {
                toggle11 = "0";
            } else if (tmp[11].equals("1")) {
                toggle11 = "1";
            }
            if (tmp[12].equals("0")) {
                toggle12 = "0";
            } else if (tmp[12].equals("1")) {
                toggle12 = "1";
            }
            if (tmp[13].equals("0")) {
                toggle13 = "0";
            } else if (tmp[13].equals("1")) {
                toggle13 = "1";
            }


            // Each "1" overwrites logLevel in the order error, warn, info, debug, so the last
            // enabled field wins. For example, fields "1,1,0,0" end at WARN.
            if (tmp[14].equals("1")) {
                ConfigHandle.enableErrorLogs("1");
            } else if (tmp[14].equals("0")) {
                ConfigHandle.enableErrorLogs("0");
            }

            if (tmp[15].equals("1")) {
                ConfigHandle.enableWarnLogs("1");
            } else if (tmp[15].equals("0")) {
                ConfigHandle.enableWarnLogs("0");
            }

            if (tmp[16].equals("1")) {
                ConfigHandle.enableInfoLogs("1");
            } else if (tmp[16].equals("0")) {
                ConfigHandle.enableInfoLogs("0");
            }

            if (tmp[17].equals("1")) {
                ConfigHandle.enableDebugLogs("1");
            } else if (tmp[17].equals("0")) {
                ConfigHandle.enableDebugLogs("0");
            }

            // CLOSE is set only when all four fields are "0"; any other mix without a "1" keeps
            // the previous level.
            if (tmp[14].equals("0") && tmp[15].equals("0") && tmp[16].equals("0") && tmp[17].equals("0")) {
                logLevel = LogLevel.CLOSE.getValue();
            }
        }

    }

    public static String getToggle2() {
        return toggle2;
    }

    public static String getToggle3() {
        return toggle3;
    }

    public static String getToggle6() {
        return toggle6;
    }

    public static String getToggle7() {
        return toggle7;
    }
}
