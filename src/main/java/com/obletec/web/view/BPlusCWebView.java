/*
 * Abstract web view that exposes three Java objects to page JavaScript and turns their calls into
 * subclass callbacks. Calls made under "obletec" and the close call under "kf" are packed into a
 * Message (an Actions ordinal plus optional JSON text) and posted to mJSHandler, which rebuilds
 * the Actions value and a string map and calls onCallBack. Calls under "mnpaper" go straight to
 * getNewsContentCallback, and chooseImage forwards callback names to WebMaUtil.invokeAction.
 * Subclasses customize behaviour by overriding onCallBack and getNewsContentCallback, which do
 * nothing here.
 */
package com.obletec.web.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.obletec.utils.text.StringUtils2;
import com.obletec.web.hybride.WebMaUtil;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public abstract class BPlusCWebView extends JSBridgeWebView {
    private static final String TAG = "BPlusCWebView";

    protected Context mContext;

    protected AbsClientCallback mCallBack;

    protected NewsPaperCallback mNewsPaperCallback;

    protected OnlineServicesCallback mOnLineServicesCallback;

    /**
     * Created during construction with no explicit Looper, so it binds to the constructing
     * thread's looper; JavaScript interface methods run on a WebView background thread, and
     * posting through this handler makes onCallBack run on the constructing thread instead.
     */
    private Handler mJSHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {

                // msg.what holds the ordinal written by callBackClient or close, and indexing
                // values() turns it back into the constant.
                Actions action = Actions.values()[msg.what];
                String obj = (String) msg.obj;
                HashMap<String, String> result = null;

                // A null or empty payload leaves result null, so onCallBack must accept a null map
                // (close always sends none); each JSON key becomes an entry read through
                // getString, and invalid JSON throws into the catch so onCallBack is skipped.
                if (!StringUtils2.isEmpty(obj)) {
                    JSONObject json = NBSJSONObjectInstrumentation.init(obj);
                    result = new HashMap<String, String>();
                    Iterator<String> iter = json.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        result.put(key, json.getString(key));
                    }
                }

                onCallBack(action, result);

            } catch (Exception e) {
                new StringBuilder("handleMessage, ").append(e.getMessage());
            }
        }
    };

    public BPlusCWebView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public BPlusCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * 子类需要重写此方法，
     *            根据不同jsaction 做各页面定制处理
     * @param action
     * @param result
     */
    @Override
    public void onCallBack(Actions action, HashMap<String, String> result) {
    }

    /**
     * Called from both constructors after mContext is set; each registration has its own try block
     * so a failure in one still lets the later ones run.
     */
    private void initView() {

        mCallBack = new AbsClientCallback();
        try {
            addJavascriptInterface(mCallBack, "obletec");
        } catch (Exception e) {
            new StringBuilder("initView, mCallBack ").append(e.getMessage());
        }

        mOnLineServicesCallback = new OnlineServicesCallback();
        try {
            addJavascriptInterface(mOnLineServicesCallback, "kf");
        } catch (Exception e) {
            new StringBuilder("initView, mOnLineServicesCallback ").append(e.getMessage());
        }

        mNewsPaperCallback = new NewsPaperCallback();
        try {
            addJavascriptInterface(mNewsPaperCallback, "mnpaper");
        } catch (Exception e) {
            new StringBuilder("initView, mNewsPaperCallback ").append(e.getMessage());
        }

    }

    /**
     * Exposed to page JavaScript as "obletec"; actionName must exactly match an Actions constant
     * name, otherwise valueOf throws IllegalArgumentException, the stack trace is printed and
     * nothing is posted.
     */
    private class AbsClientCallback {
        // 用于根据action名来执行相应的动作
        @JavascriptInterface
        public void callBackClient(String actionName, String jsonStr, String resultid) {
            new StringBuilder("B2C js action=").append(actionName).append(" , json=").append(jsonStr);
            try {
                Message msg = Message.obtain();
                Actions action = Actions.valueOf(actionName);
                msg.what = action.ordinal();
                msg.obj = jsonStr;
                mJSHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exposed as "mnpaper"; unlike the other bridges it calls getNewsContentCallback directly on
     * the JavaScript bridge thread, so overrides cannot assume the UI thread.
     */
    private class NewsPaperCallback {
        @JavascriptInterface
        public void getNewsContent(String jsonStr) {
            getNewsContentCallback(jsonStr);
        }
    }

    /**
     * 子类需要重写此方法，定制新闻报纸页面请求数据回调
     * @param jsonStr
     */
    @Override
    public void getNewsContentCallback(String jsonStr) {
    }

    /**
     * Exposed as "kf".
     */
    private class OnlineServicesCallback {
        @JavascriptInterface
        public void close() {
            try {
                Message msg = Message.obtain();
                // No obj is set, so the handler passes a null map with the close action.
                msg.what = Actions.close.ordinal();
                mJSHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Passes the JavaScript callback names under "successName" and "failName" to
         * WebMaUtil.invokeAction with this view as the target; does nothing when mContext is null.
         */
        @JavascriptInterface
        public void chooseImage(String successCallback, String failCallback) {
            HashMap<String, String> result = new HashMap<String, String>();
            result.put("failName", failCallback);
            result.put("successName", successCallback);

            if(mContext!=null) {
                WebMaUtil.invokeAction(mContext, "chooseImage", BPlusCWebView.this, result);
            }
        }

        @JavascriptInterface
        public void chooseImage(String successCallback) {
            HashMap<String, String> result = new HashMap<String, String>();
            result.put("successName", successCallback);
            // Forwards with a null failure callback name.
            chooseImage(successCallback, null);
        }

    }
}
