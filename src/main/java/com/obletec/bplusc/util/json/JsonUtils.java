package com.obletec.bplusc.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Reads cached server responses from JSON.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** The object the JSON text describes, or null when the text is empty or not valid JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
