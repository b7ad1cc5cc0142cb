package com.obletec.web.hybride;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.view.AdvancedWebView;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Does what a page asks through the obletec:// bridge, for the screen that shows it: a "call"
 * task (params hold "action" and the page's values), a "fetch" task whose answer goes back
 * through the BridgeCallback, or another obletec:// URL. HybridHandlerManager creates one per
 * kind of task and screen.
 */
public interface HybridHandler {

    void handerCallTask(CMActivity activity, AdvancedWebView webView, HashMap<String, String> params);

    /** True when the task was handled. */
    boolean handerFetchTask(CMActivity activity, String action, JSONObject data, BridgeCallback callback);

    /** True when the URL was handled. */
    boolean handerUrlTask(CMActivity activity, String url);
}
