/*
 * Stand-in for the NetworkBench (Tingyun) APM agent, whose calls are woven into the app: no registry
 * serves it. Trace hooks record nothing; wrappers hand on to the call they wrap and return its result.
 */
package com.networkbench.agent.impl.instrumentation;

import java.io.IOException;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public final class NBSInstrumentation {
    private NBSInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }

    public static HttpClient initDefaultHttpClient() {
        return new DefaultHttpClient();
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
