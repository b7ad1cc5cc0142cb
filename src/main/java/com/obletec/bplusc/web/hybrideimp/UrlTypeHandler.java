package com.obletec.bplusc.web.hybrideimp;

import android.content.Intent;
import android.text.TextUtils;

import com.obletec.bplusc.web.SimpleWebPage;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.web.hybride.BridgeCallback;
import com.obletec.web.hybride.HybridHandler;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The "url_task" of the web layer (JsUrlAction): the URL it brings opens in a web page.
 */
public class UrlTypeHandler implements HybridHandler {

    /** The key under which a WebBaseActivity keeps this handler. */
    public static String getHandlerType() {
        return "url_type_task";
    }

    @Override
    public boolean handerUrlTask(CMActivity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(activity, SimpleWebPage.class);
        intent.putExtra("URL", url);
        activity.startActivity(intent);
        return true;
    }

    @Override
    public void handerCallTask(CMActivity activity, AdvancedWebView webView, HashMap<String, String> params) {
    }

    @Override
    public boolean handerFetchTask(CMActivity activity, String action, JSONObject data, BridgeCallback callback) {
        return false;
    }
}
