package com.obletec.web.hybride;

import android.content.Context;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.uilib.view.AdvancedWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands what a page asks through the bridge to the app's main provider (the actions
 * action_web_onCallBack, action_web_onFetchDataCallBack and action_web_onWebUrlTypeHandlerk),
 * which pass it to the screen's HybridHandler.
 */
public final class WebMaUtil {

    static final String PROVIDER = "provider_main";
    static final String ACTION_CALL = "action_web_onCallBack";
    static final String ACTION_FETCH = "action_web_onFetchDataCallBack";
    static final String ACTION_URL = "action_web_onWebUrlTypeHandlerk";

    private WebMaUtil() {
    }

    /** A call task of the page in webView: "action" and the page's values. */
    public static void handleAction(Context context, String action, AdvancedWebView webView,
            HashMap<String, String> info) {
        RouterRequest request = RouterRequest.obtain(context).provider(PROVIDER).action(ACTION_CALL);
        putAll(request, info);
        request.data("action", action);
        request.object(webView);
        route(context, request);
    }

    public static void invokeAction(Context context, String action, AdvancedWebView webView,
            HashMap<String, String> info) {
        handleAction(context, action, webView, info);
    }

    /** A fetch task: the answer goes to the page through the callback (none when it is null). */
    public static void callNativeMethod(Context context, String methodName, BridgeCallback callback,
            HashMap<String, String> input) {
        RouterRequest request = RouterRequest.obtain(context).provider(PROVIDER).action(ACTION_FETCH);
        putAll(request, input);
        request.data("action", methodName);
        if (callback != null) {
            request.object(callback);
        }
        route(context, request);
    }

    /** Another obletec:// URL of the page. */
    public static void handleUrlScheme(Context context, String url) {
        RouterRequest request = RouterRequest.obtain(context).provider(PROVIDER).action(ACTION_URL);
        request.data("url", url);
        route(context, request);
    }

    private static void putAll(RouterRequest request, Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                request.data(entry.getKey(), entry.getValue());
            }
        }
    }

    private static void route(Context context, RouterRequest request) {
        try {
            Router.getInstance(MaApplication.getInstance()).route(context, request).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
