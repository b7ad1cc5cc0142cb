package com.obletec.bookshelf.resource;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.utils.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The welcome page's resource: the one item that the welcome page may show instead of the logo,
 * with the link that a tap opens. It is kept as JSON in the app's preferences and shows once:
 * consume() clears it after its link was opened.
 */
public final class ResourceBitManager {

    private static final String PREFS = "CMReader";
    private static final String KEY = "welcome_resource";

    private static ResourceBitManager instance;

    private JSONObject resource;

    private ResourceBitManager() {
        resource = load();
    }

    public static synchronized ResourceBitManager getInstance() {
        if (instance == null) {
            instance = new ResourceBitManager();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return AppConfig.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static JSONObject load() {
        String json = prefs().getString(KEY, "");
        if (json.length() > 0) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    /** Keeps a resource for the next welcome page. */
    public synchronized void save(JSONObject value) {
        resource = value == null ? new JSONObject() : value;
        prefs().edit().putString(KEY, resource.toString()).apply();
    }

    /** The resource was used: the welcome page shows the logo again. */
    public synchronized void consume() {
        save(null);
    }

    public String getSourceType() {
        return resource.optString("sourceType", "");
    }

    public String getSourceId() {
        return resource.optString("sourceId", "");
    }

    public String getSourceName() {
        return resource.optString("sourceName", "");
    }

    public String getLink() {
        return resource.optString("link", "");
    }

    public String getOpenType() {
        return resource.optString("openType", "");
    }

    public String getOpenParam() {
        return resource.optString("openParam", "");
    }

    public String getSource() {
        return resource.optString("source", "");
    }
}
