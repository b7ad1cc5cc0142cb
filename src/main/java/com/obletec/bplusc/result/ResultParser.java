package com.obletec.bplusc.result;

import org.json.JSONObject;

/**
 * Reads the code and the message of a result of the sign-in SDK's pages.
 */
public final class ResultParser {

    private ResultParser() {
    }

    /** Empty code and message when the result is missing. */
    public static ParsedResult parse(JSONObject object) {
        ParsedResult result = new ParsedResult();
        if (object != null) {
            result.code = object.optString("resultCode", "");
            result.message = object.optString("resultString", "");
        }
        return result;
    }
}
