package com.obletec.web.hybride;

import android.os.Handler;
import android.os.Looper;

import com.obletec.uilib.view.AdvancedWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Answers a page: calls the page's JavaScript function retMethod with the data, on the main
 * thread, while the page's view is still there.
 */
public class BridgeCallback {

    private final WeakReference<AdvancedWebView> webView;
    private final String retMethod;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BridgeCallback(AdvancedWebView webView, String retMethod) {
        this.webView = new WeakReference<AdvancedWebView>(webView);
        this.retMethod = retMethod;
    }

    public String getRetMethod() {
        return retMethod;
    }

    /** retMethod('text'), the text escaped for a JavaScript string. */
    public void sendJsData(String data) {
        call("'" + escape(data == null ? "" : data) + "'");
    }

    public void sendJsData(int data) {
        call(String.valueOf(data));
    }

    /** retMethod({...}). */
    public void sendJsData(JSONObject data) {
        call(data == null ? "null" : data.toString());
    }

    /** retMethod([...]) with the values the channel holds. */
    public void sendBroadCastData(ArrayList<Object> data) {
        JSONArray array = new JSONArray();
        if (data != null) {
            for (Object item : data) {
                array.put(item);
            }
        }
        call(array.toString());
    }

    private void call(String argument) {
        final String script = "javascript:" + retMethod + "(" + argument + ")";
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdvancedWebView view = webView.get();
                if (view != null) {
                    view.loadJavaScript(script);
                }
            }
        });
    }

    static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    out.append("\\\\");
                    break;
                case '\'':
                    out.append("\\'");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}
