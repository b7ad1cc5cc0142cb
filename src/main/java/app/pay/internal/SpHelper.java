/*
 * Wraps one private SharedPreferences file and keeps a process-wide map of the values written
 * through it, held by a soft reference so the garbage collector can drop it. putValue writes to
 * the file and fills the map, getCached reads the map, and the other getters go straight to the
 * file.
 */
package app.pay.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcc.migusso.sdk.common.ThirdEventListener;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public final class SpHelper {
    public static SoftReference<Map<String, Object>> cache;
    public ThirdEventListener listener;
    public String key;
    public boolean enabled;
    private Integer id;

    public SpHelper(Integer uid, String key, boolean enabled, ThirdEventListener listener) {
        id = uid;
        this.listener = listener;
        this.key = key;
        this.enabled = enabled;
    }

    public static SharedPreferences getPreferences(Context ctx) {
        return ctx == null ? null : ctx.getSharedPreferences("SPHelper_sp_main", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing was cached yet, when the map was collected, or when the key was
     * never written in this process.
     */
    public static Object getCached(String key) {
        if (cache != null) {
            Map<String, Object> map = cache.get();
            if (map != null) return map.get(key);
        }
        return null;
    }

    public static String getString(Context ctx, String key) {
        SharedPreferences sp = getPreferences(ctx);
        return sp != null ? sp.getString(key, null) : null;
    }

    public static synchronized <T> void putValue(Context ctx, String key, T value) {
        SharedPreferences sp = getPreferences(ctx);
        if (sp == null) return;
        // A value equal to the cached one skips the write; the value must be non-null or equals
        // throws.
        if (value.equals(getCached(key))) return;
        SharedPreferences.Editor ed = sp.edit();
        if (value instanceof Boolean) ed.putBoolean(key, (Boolean) value);
        if (value instanceof String) ed.putString(key, (String) value);
        if (value instanceof Integer) ed.putInt(key, (Integer) value);
        if (value instanceof Long) ed.putLong(key, (Long) value);
        if (value instanceof Float) ed.putFloat(key, (Float) value);
        // Types other than the five above leave the editor empty, but the commit still runs and
        // the value is still cached.
        ed.commit();
        cacheValue(key, value);
    }

    public static void cacheValue(String key, Object value) {
        Map<String, Object> map;
        if (cache == null) {
            map = new HashMap<>();
            cache = new SoftReference<>(map);
        } else {
            map = cache.get();
            // A collected map is replaced by an empty one, so earlier cached entries are lost and
            // later reads of them return null.
            if (map == null) {
                map = new HashMap<>();
                cache = new SoftReference<>(map);
            }
        }
        map.put(key, value);
    }

    public static boolean containsKey(Context ctx, String key) {
        SharedPreferences sp = getPreferences(ctx);
        return sp != null && sp.contains(key);
    }
}
