package com.obletec.bplusc.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.bplusc.daoframework.SystemMessage;
import com.obletec.utils.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf's recommendation messages, kept as a JSON list in the app's preferences.
 */
public final class SystemMessageStore {

    private static final String KEY = "system_messages";

    private static SystemMessageStore instance;

    private SystemMessageStore() {
    }

    public static synchronized SystemMessageStore getInstance() {
        if (instance == null) {
            instance = new SystemMessageStore();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return AppConfig.getAppContext().getSharedPreferences("CMReader", Context.MODE_PRIVATE);
    }

    /** Every message, in the order they were saved. */
    public synchronized List<SystemMessage> queryAll() {
        List<SystemMessage> messages = new ArrayList<SystemMessage>();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                messages.add(new SystemMessage(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages;
    }

    /** Replaces all messages. */
    public synchronized void saveAll(List<SystemMessage> messages) {
        JSONArray array = new JSONArray();
        for (SystemMessage message : messages) {
            array.put(message.toJson());
        }
        prefs().edit().putString(KEY, array.toString()).apply();
    }

    /** Saves a changed message, found by its id. */
    public synchronized void update(SystemMessage message) {
        List<SystemMessage> messages = queryAll();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(message.getMsgId())) {
                messages.set(i, message);
            }
        }
        saveAll(messages);
    }
}
