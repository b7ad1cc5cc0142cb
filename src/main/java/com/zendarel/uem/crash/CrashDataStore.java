package com.zendarel.uem.crash;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.zendarel.uem.crash.report.CrashDbHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The crash component's records in its database (table tab_data of CrashDbHelper): each a type
 * (909 a crash, 101 the device information) and its JSON text, read back oldest first.
 */
public final class CrashDataStore {
    static final int TYPE_DEVICE = 101;
    private static CrashDataStore instance;

    private final CrashDbHelper helper;

    private CrashDataStore(Context context) {
        helper = new CrashDbHelper(context.getApplicationContext(), "uem_crash.db");
    }

    public static synchronized CrashDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new CrashDataStore(context);
        }
        return instance;
    }

    public synchronized List<String> queryByType(int type) {
        List<String> out = new ArrayList<String>();
        Cursor c = helper.getReadableDatabase().query("tab_data", new String[] {"data"}, "type = ?",
                new String[] {String.valueOf(type)}, null, null, "id");
        try {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return out;
    }

    public synchronized void insert(int type, String data) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("data", data);
        values.put("time", System.currentTimeMillis());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert("tab_data", null, values);
    }

    /** Stores the device information that a crash report carries. */
    public static void saveDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("MF", Build.MANUFACTURER);
            info.put("MD", Build.MODEL);
            info.put("OSV", Build.VERSION.RELEASE);
            info.put("PKG", context.getPackageName());
        } catch (JSONException e) {
            return;
        }
        getInstance(context).insert(TYPE_DEVICE, info.toString());
    }
}
