package com.obletec.bplusc.personal.date;

import android.text.TextUtils;

import com.obletec.utils.preferences.LoginPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Keeps the reading genes that a web page hands over as JSON (parameter "readGene": an array of
 * label names, or of labels with a "tagName"), comma-separated as the personal page reads them.
 * Other text is kept as it is.
 */
public final class Zodiac {

    private Zodiac() {
    }

    public static void saveLabelsFromJson(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        String value = params.get("readGene");
        if (TextUtils.isEmpty(value)) {
            LoginPreferences.setReadGene("");
            return;
        }
        String trimmed = value.trim();
        if (!trimmed.startsWith("[")) {
            LoginPreferences.setReadGene(trimmed);
            return;
        }
        try {
            JSONArray array = new JSONArray(trimmed);
            StringBuilder genes = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                String name = item instanceof JSONObject ? ((JSONObject) item).optString("tagName") : String.valueOf(item);
                if (!TextUtils.isEmpty(name)) {
                    if (genes.length() > 0) {
                        genes.append(',');
                    }
                    genes.append(name);
                }
            }
            LoginPreferences.setReadGene(genes.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
