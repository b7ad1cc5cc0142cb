package com.obletec.bplusc.personal.gene;

import android.text.TextUtils;

import com.obletec.utils.preferences.LoginPreferences;

import java.util.HashMap;

/**
 * Keeps the reading genes that a web page hands over (parameter "readGene", the label names
 * comma-separated), where the personal page reads them.
 */
public final class ReadGeneManager {

    private ReadGeneManager() {
    }

    public static void save(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        String genes = params.get("readGene");
        LoginPreferences.setReadGene(TextUtils.isEmpty(genes) ? "" : genes);
    }
}
