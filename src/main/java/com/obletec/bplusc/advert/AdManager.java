package com.obletec.bplusc.advert;

import android.content.SharedPreferences;

import com.obletec.utils.preferences.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad group that the server last chose for this client: its position, monitor code and
 * priority, which the web pages read as JSON.
 */
public final class AdManager {

    private static AdManager instance;

    private AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** {"positionId":..,"monitorCode":..,"priority":..}, empty strings where nothing is saved. */
    public static String getAdJson() {
        SharedPreferences prefs = AppPreferences.getPrefs();
        JSONObject json = new JSONObject();
        try {
            json.put("positionId", prefs == null ? "" : prefs.getString("ad_group_position_id", ""));
            json.put("monitorCode", prefs == null ? "" : prefs.getString("ad_group_monitor_code", ""));
            json.put("priority", prefs == null ? "" : prefs.getString("ad_group_priority", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
