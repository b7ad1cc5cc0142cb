/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no registry serves.
 * The SDK's start-up: it keeps the parameters (app id and the like) the app hands in.
 */
package com.iflytek.cloud;

import android.content.Context;

/** Starts the speech SDK with the app's parameters. */
public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }

    public String getParameter(String key) {
        for (String pair : params.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return null;
    }
}
