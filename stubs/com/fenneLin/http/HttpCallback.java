/*
 * Stand-in for the ad SDK's response callback type (com.fenneLin.http.HttpCallback), which is not
 * in the sources. HttpRequest only carries it; the ad server cannot be reached from this host.
 */
package com.fenneLin.http;

public interface HttpCallback {
}
