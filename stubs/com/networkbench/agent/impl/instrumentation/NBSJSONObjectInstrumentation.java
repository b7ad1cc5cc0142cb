/*
 * Stand-in for the NetworkBench (Tingyun) APM agent, whose calls are woven into the app: no registry
 * serves it. Trace hooks record nothing; wrappers hand on to the call they wrap and return its result.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public final class NBSJSONObjectInstrumentation {
    private NBSJSONObjectInstrumentation() {
    }

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
