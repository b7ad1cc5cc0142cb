/*
 * Shared helper for the WeChat sign flows. Its static methods build and send the sign-result
 * query, show or dismiss TimeoutDialogManager dialogs and check connectivity, while one lazily
 * created instance opens WeChat web pages through the WeChat open SDK. QueryStatusRunnable calls
 * checkNetwork before sendSignRequest, because a false result has already closed its dialog and
 * shown a toast. The wallet page registers its waiting dialog with attachLoading, then
 * requestStatus shows that dialog before each query and detachLoading closes and releases it.
 */
package com.obletec.bplusc.wechatpay;

import android.content.Context;
import android.os.Bundle;

import com.obletec.bplusc.presenter.model.pay.QueryWeChatSignResultRsp;
import com.obletec.bplusc.presenter.pay.QueryWeChatSignResultPresenter;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.web.R;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信签约操作处理类
 * 方便签约查询和签约解约的公共调用
 */
public final class WeChatPayHelper {

    /**
     * Created by the first getInstance call and returned again by every later call.
     */
    private static WeChatPayHelper instance;
    /** The wallet page's waiting dialog, shown while its sign status request runs. */
    private static android.app.Dialog attachedLoading;
    /**
     * Built by openWebview from the first context it receives, then reused for every later
     * request.
     */
    private IWXAPI api;

    /**
     * get SDK api instance
     * 
     * @return
     */
    public static WeChatPayHelper getInstance() {
        if (null == instance) {
            instance = new WeChatPayHelper();
        }
        return instance;
    }

    /**
     * 发送查询微信签约结果请求
     * 
     * @param queryPresenter
     * @param callback
     */
    public static void sendSignRequest(QueryWeChatSignResultPresenter queryPresenter, RequestCallback callback) {
        // A null presenter means a new one is built for this call and wired to callback. A
        // presenter that is passed in is reused, and callback is then not used.
        QueryWeChatSignResultPresenter presenter;
        if (null == queryPresenter) {
            presenter = new QueryWeChatSignResultPresenter(callback, QueryWeChatSignResultRsp.class);
        }
        else {
            presenter = queryPresenter;
        }

        // Each request carries the logged-in identity from LoginPreferences and the same app id
        // that openWebview passes to the WeChat SDK.
        Bundle requestData = new Bundle();
        requestData.putString("identityId", LoginPreferences.getIdentityId());
        requestData.putString("appId", "YOUR_WECHAT_APP_ID");

        presenter.sendRequest(requestData);
    }

    /** Readies the helper for the wallet page's requests. */
    public static void prepare() {
        // Only makes sure the singleton exists; no request is sent here.
        getInstance();
    }

    public static void attachLoading(android.app.Dialog dialog) {
        attachedLoading = dialog;
    }

    public static void detachLoading(android.app.Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The registration is cleared only when the same dialog object is passed, so detaching an
        // older dialog leaves a newer attached one in place. The passed dialog is dismissed either
        // way.
        if (attachedLoading == dialog) {
            attachedLoading = null;
        }
    }

    /** Asks for the WeChat sign status (sendSignRequest), with the waiting dialog shown. */
    public static void requestStatus(QueryWeChatSignResultPresenter queryPresenter, RequestCallback callback) {
        // With no dialog attached, the request is sent with no waiting dialog shown.
        if (attachedLoading != null && !attachedLoading.isShowing()) {
            attachedLoading.show();
        }
        sendSignRequest(queryPresenter, callback);
    }

    /**
     * 通过微信openWebview接口跳转到微信页面
     * 
     * @param context
     *            当前activity上下文
     * @param url
     *            签约或解约的url
     */
    public void openWebview(Context context, String url) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context,
                    "YOUR_WECHAT_APP_ID", true);
        }

        // 跳转到微信open web页面
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        api.sendReq(req);
    }

    /**
     * 查询网络是否异常，如果异常，返回false，否则返回true
     *
     * @param context
     *            当前界面上下文
     * @param dialogManager
     *            相关弹出框
     * @return boolean 返回false时在方法体内已经关闭相关dialog并提示网络错误
     */
    public static boolean checkNetwork(Context context, TimeoutDialogManager dialogManager) {
        boolean networkConnected = NetworkManager.getInstance().isConnected();
        if (!networkConnected) {
            // The caller's dialog is closed before the toast, so no waiting dialog stays on screen
            // after a failed offline check.
            WeChatPayHelper.dismissDialog(dialogManager);
            ToastUtil.showToast(context, context.getString(R.string.network_error_hint));
        }
        return networkConnected;
    }

    /**
     * show dialog manager
     * 
     * @param dialogManager
     */
    public static void showDialog(TimeoutDialogManager dialogManager) {
        // 需要判断对话框是否已显示
        if (dialogManager != null && !dialogManager.isShowing()) {
            dialogManager.show();
        }
    }

    /**
     * dismiss dialog manager
     * 
     * @param dialogManager
     */
    public static void dismissDialog(TimeoutDialogManager dialogManager) {
        // 需要判断对话框是否已经显示
        if (dialogManager != null && dialogManager.isShowing()) {
            dialogManager.dismiss();
        }
    }
}
