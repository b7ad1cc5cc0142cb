/*
 * Routes custom-scheme URLs requested by the page to native code and sends results back to page
 * script. JSBridgeUrlLoading matches the URL against four fixed prefixes, then a configurable
 * scheme check. "call" URLs become an Actions constant plus a string map for the subclass's
 * onCallBack. "fetch" URLs pass raw JSON to WebMaUtil with a BridgeCallback for the reply.
 * "listen" and "broadcast" URLs store and read keyed data in JSBridgeUtil, so one page call can
 * leave data that a later broadcast returns. The call, fetch and scheme paths act only on the main
 * thread.
 */
package com.obletec.web.view;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import com.obletec.utils.text.StringUtils2;
import com.obletec.web.hybride.BridgeCallback;
import com.obletec.web.hybride.JSBridgeUtil;
import com.obletec.web.hybride.WebMaUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

@NBSInstrumented
public abstract class JSBridgeWebView extends DisablePtrWhenMoveHoriWebView{
    public JSBridgeWebView(Context context) {
        super(context);
        initView();
    }

    public JSBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        // HONEYCOMB is API 11, so this covers API 11 through 18 inclusive. On those versions the
        // platform WebView registers built-in JavaScript interfaces under these names, and
        // removing them keeps page script from calling them.
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT<=18) {
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibilityTraversal");
        }
    }

    private static final String TAG = "JSBridgeWebView";

    /**
     * Each constant name must match the method name in a "call" URL exactly, case included,
     * because valueOf does the lookup. A URL naming "close" maps to Actions.close. An unknown name
     * throws IllegalArgumentException, which is caught, so onCallBack is simply not invoked.
     */
    public enum Actions {
        authenticate, notifyResultToast, notifyPopup, notifyAlert, notifyConfirm, notifyFromPage,
        download, setToken, goBack, cityRefresh, close, closePage, startSimplePage, startContact,
        startVideoPlayer, startPicReader, startMagazineReader, addContact, next, noZoom, startPaperCoverAndCatalogue,
        zoom, startBindPaymentNumber, startUnbindPaymentNumber, startExPage, getAbstractParams, startCommonReader, startChapterList, startSetSecurityQuestion,
        startChangePassword, startResetPassword, startMobileRelateAccount, batchDownloadFascicle, logout, viewRefresh,
        reScan, getISBNRes, addToBookshelf,startUserNotes, startIEForDownload, sendSMSForChargeAck, continueTasksAfterCharge, shareContent,
        startRecommendApp, startVoiceSearchpage, startShakeResultDetailPage,chapterProductInfoClicked,startRechargePage,closeRechargePage,
        startRecentlyReadMoreActivity,sendCommonSMS,StartMarkContentDialog, shareContentEx, shareApp, startMMClient, startPictureShortReader, startTTSReader,
        startSMSReceiver, startGoldRainPage, sendSMSForUNICOMChargeAck, refreshPersonal, startDeepLinkActivity, payToAlipay,
        startInfoCenter, getRechargeResult, startBindAccount, payToWX, getClientValue, switchAccountLogin, startEventWebPage,
        notifyDownload, sendDonwloadList, closeExPage, startBindAlipay, getCatalogPayResult, getBindNumberState,
        sendApkDownloadList, notifyApkDownload,c_sendApkDownloadList,c_notifyApkDownload,
        c_relate_success, startNetSetting,startLocation,stealBookSuccess,c_queryWeChatAppId,c_startBindWeChatPay,
        c_startAccountAndSafe, c_startMiguAccountUpgrade, startMiguCoinsPage, startMiguCoinsRechargePage, saveReadGene,
        c_publishComment, refreshBookShelf, playVideo, getScrollableArea, c_refresh_member_page, c_startCommonWebPage,
        c_startChatPage, c_startmiguunionpay, chooseImage, documentReady, startMiguStorePage, startInterestSettingPage,
        startAdWebPage, c_searchBoxSync, startNoteDetailPage, c_startISBNSearch, c_startAbcAccountUpgrade, c_startTPAccountBindActivity
        ,c_startAppUpgrade,commentFailed,c_closeEmoji,onDrainageEvent,openApp,onUEMActionEvent,mebDownload,c_hotNoteShare
    };

    /**
     * 处理H5跳native结果的回调函数
     *
     * @param action
     *         Actions标识
     * @param data
     *         Json数据解析后的键值对，无参数时为空
     */
    public abstract void onCallBack(JSBridgeWebView.Actions action, HashMap<String, String> data);

    /**
     * Not called anywhere in this class, but every concrete subclass must still implement it.
     */
    public abstract void getNewsContentCallback(String content);
    /**
     * 提供给H5用的接口，根据URL scheme分发到不同的jsbridge处理
     *
     * @param url
     *         JSBridge调用的URL
     * @return 是否已由JSBridge处理
     */
    @Override
    public boolean JSBridgeUrlLoading(WebView view, String url) {
        // Stays true for every URL taken by one of the branches, even when that handler returns
        // early. Only a URL matching no branch reports false.
        boolean result = true;
        Log.i(TAG, "JSBridgeUrlLoading after URLDecoder url=" + url);
        if (url.startsWith("obletec://call/")) {
            //JS调用Java方法
            handleJsCallJavaMethod(url);
        } else if (url.startsWith("obletec://fetch/")) {
            //JS调用Java方法，结果通过回调返回给H5
            handleJsFetchJavaMethod(url);
        } else if (url.startsWith("obletec://listen/channel")) {
            //Web监听
            handleJsListenMethod(url);
        } else if (url.startsWith("obletec://broadcast/channel")) {
            //向JS发送监听数据
            handleJsBroadcastMethod(url);
        } else if (JSBridgeUtil.checkEnableUrlScheme(url)) {
            //URL scheme跳转通道
            handleUrlTypeMethod(url);
        }else {
            result = false;
        }
        return result;
    }

    /**
     * 处理消息协议
     */
    private void handleUrlTypeMethod(String url) {
        // Off the main thread the URL is dropped without any callback or error.
        if (!checkInvokeOnMainThread()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebMaUtil.handleUrlScheme(getContext(), url);
    }

    /**
     * 处理H5调用Java通讯通道中的“请求”，需要处理数据
     */
    private void handleJsCallJavaMethod(String url) {
        if(!checkInvokeOnMainThread()){
            return ;
        }
        // An empty method name ends the call quietly, before any JSON is read.
        String methodName = JSBridgeUtil.getMethodNameFromUrl(url);
        if (!TextUtils.isEmpty(methodName)) {
            String jsonData = JSBridgeUtil.getJsonDataFromeUrl(url);
            Log.i(TAG, "handleJsCallJavaMethod jsonData=" + jsonData + "\tmethodName=" + methodName);
            try {
                JSBridgeWebView.Actions action = JSBridgeWebView.Actions.valueOf(methodName);
                HashMap<String, String> data = new HashMap<String, String>();
                // Missing JSON yields an empty map rather than null, so onCallBack always gets a
                // map.
                if(!StringUtils2.isEmpty(jsonData)) {
                    JSONObject jo = NBSJSONObjectInstrumentation.init(jsonData);
                    Iterator<String> it = jo.keys();
                    while(it.hasNext()) {
                        String key = it.next();
                        // getString turns non-string values into text. For example, {"id":5}
                        // stores "5", and a nested object is stored as its JSON text.
                        String value = jo.getString(key);
                        data.put(key, value);
                    }
                }
                onCallBack(action, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * JS调用Java方法，Java处理后通过retMethod回调给JS
     */
    private void handleJsFetchJavaMethod(String url) {
        if (!checkInvokeOnMainThread()) {
            return;
        }
        String methodName = JSBridgeUtil.getMethodNameFromUrl(url);
        if (!TextUtils.isEmpty(methodName)) {
            String jsonData = JSBridgeUtil.getJsonDataFromeUrl(url);
            // Without retMethod the callback stays null, and callNativeMethod receives no way to
            // answer the page.
            String retMethod = JSBridgeUtil.getParamStringFromUrl(url, "retMethod");
            Log.i(TAG, "handleJsCallJavaMethod jsonData=" + jsonData + "\tmethodName=" + methodName + "\tretMethod=" + retMethod);
            try {
                BridgeCallback callback = null;
                if (!TextUtils.isEmpty(retMethod)) {
                    callback = new BridgeCallback(this, retMethod);
                }
                HashMap<String, String> input = new HashMap<String, String>();
                // Unlike the call path, the JSON is not parsed here. It is passed whole under the
                // "json_data" key.
                input.put("json_data", jsonData);

                WebMaUtil.callNativeMethod(getContext(), methodName, callback, input);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 进行Java与JS的数据监听，按cleanType保存或清除数据
     */
    private void handleJsListenMethod(String url) {
        String jsonData = JSBridgeUtil.getJsonDataFromeUrl(url);
        String key = JSBridgeUtil.getParamStringFromUrl(url, "key");
        String cleanType = JSBridgeUtil.getParamStringFromUrl(url, "cleanType");
        Log.i(TAG, "handleJsListenMethod jsonData=" + jsonData + "\tkey=" + key + "\tcleanType=" + cleanType);
        // cleanType selects the store operation. Empty or "0" saves the data. "1" deletes the key
        // first and then saves, so only the new data remains. "2" only deletes. Any other value
        // does nothing.
        if (TextUtils.isEmpty(cleanType) || "0".equals(cleanType)) {
            JSBridgeUtil.saveBridgeData(key, jsonData);
        } else if ("1".equals(cleanType)) {
            JSBridgeUtil.deleteBridgeData(key);
            JSBridgeUtil.saveBridgeData(key, jsonData);
        } else if ("2".equals(cleanType)) {
            JSBridgeUtil.deleteBridgeData(key);
        }
    }

    /**
     * 给JS发送数据
     */
    private void handleJsBroadcastMethod(String url) {
        String key = JSBridgeUtil.getParamStringFromUrl(url, "key");
        String retMethod = JSBridgeUtil.getParamStringFromUrl(url, "retMethod");
        String cleanType = JSBridgeUtil.getParamStringFromUrl(url, "cleanType");
        Log.i(TAG, "handleJsBroadcastMethod retMethod=" + retMethod + "\tkey=" + key + "\tcleanType=" + cleanType);
        // cleanType is passed through unchanged, and getBridgeData decides what it means when
        // reading.
        ArrayList<Object> data = JSBridgeUtil.getBridgeData(key, cleanType);
        // When retMethod is absent the data is still read, and any cleanup it triggers still
        // happens, but nothing is sent to the page.
        if (!TextUtils.isEmpty(retMethod)) {
            BridgeCallback callback = new BridgeCallback(this, retMethod);
            callback.sendBroadCastData(data);
        }
    }

    private boolean checkInvokeOnMainThread(){
        // A thread without a Looper gets null here, which never equals the main looper, so such
        // threads report false.
        if(Looper.myLooper() == Looper.getMainLooper()){
            return true;
        }
        return false;
    }
}
