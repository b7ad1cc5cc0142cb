/*
 * Stand-in for the NetworkBench (Tingyun) APM agent, whose calls are woven into the app: no registry
 * serves it. Trace hooks record nothing; wrappers hand on to the call they wrap and return its result.
 */
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

public final class NBSGsonInstrumentation {
    private NBSGsonInstrumentation() {
    }

    public static String toJson(Gson gson, Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(Gson gson, String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
