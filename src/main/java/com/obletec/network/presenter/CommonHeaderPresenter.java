/*
 * Builds the common header set before each request is sent. The constructor stores the callback,
 * creates a fresh header map, turns off If-None-Match and calls the subclass's initRequest.
 * prepareRequest then passes the params to contentDownloader, fills mHeaders with network type,
 * signature, client, device, user and login-token fields, and merges in the downloader's own
 * headers. Last, it calls onRequestPrepared. The same map is reused across calls, so a key set by
 * an earlier call stays unless a later call overwrites it.
 */
package com.obletec.network.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.download.listener.DownloadListener2;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.network.request2.RequestManager;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.MainRouter;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.utils.sms.NetworkType;
import com.obletec.utils.text.StringUtils2;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务基类Presenter,此类设置共同的请求头部
 */

public abstract class CommonHeaderPresenter extends BasePresenter implements Serializable {
    protected DownloadListener2 networkRequest = null;
    protected DownloadTypes.DownloadAction callback;
    /**
     * May stay null. getContentURL, setRequestParams and the header merge each check for null
     * before using it.
     */
    protected downloadContent contentDownloader = null;

    /**
     * Returns an empty string rather than null when there is no content downloader.
     */
    public final String getContentURL() {
        if (contentDownloader == null)
            return "";
        return contentDownloader.getRequestURL();
    }

    public static int getDefaultFlag() {
        return 0;
    }

    /**
     * 初始化请求，构造时调用
     */
    protected abstract void initRequest();

    /**
     * 设置请求参数
     */
    @Override
    public void setRequestParams(Bundle paramsBundle) {
        if (contentDownloader != null) {
            contentDownloader.setRequestParams(paramsBundle);
        }
    }

    /**
     * initRequest runs inside the constructor, before the subclass's own field initializers have
     * run. Any subclass field that is assigned in its declaration is therefore not yet set when
     * initRequest sees it.
     */
    public CommonHeaderPresenter(DownloadTypes.DownloadAction callback) {
        this.callback = callback;
        mHeaders = new HashMap<String, String>();
        setIfNoneMatch(false); // 关闭if-none-math头字段的请求策略
        initRequest();
    }

    /**
     * Order matters here: params go to the downloader first, then the common headers are written,
     * then the downloader headers are merged, and only then does onRequestPrepared run.
     */
    public final void prepareRequest(Bundle paramsBundle) {
        if (paramsBundle != null) {
            setRequestParams(paramsBundle);
        }

        final String SPILT_CHAR = "/";
        if (mHeaders == null) {
            mHeaders = new HashMap<String, String>();
        }
        NetworkType netType = NetworkMonitor.getInstance().getCurrentNetType();
        // Network types other than WIFI and MOBILE_NET add no bearer header, and any value left
        // over from an earlier call is kept.
        switch (netType) {
            case WIFI:
                // 增加WIFI类型
                mHeaders.put("x-up-bear-type", "WLAN");
                break;
            case MOBILE_NET:
                mHeaders.put("x-up-bear-type", "CMNET");
                break;
            default:
                break;
        }

        mHeaders.put("ClientHash", NetworkConfig.buildSignature());
        mHeaders.put("Client-Agent", AppConfig.getClientVersion() + SPILT_CHAR + DisplayUtils.getScreenSize()
                + SPILT_CHAR + "xxxxxxxx");
        // 渠道号
        mHeaders.put("X-Channel-Code", AppConfig.getChannelId());
        mHeaders.put("APIVersion", "1.0.0");
        //增加gzip压缩标签
        mHeaders.put("encoding-type", "gzip");
        mHeaders.put("isSupportGuest", "1");
        // 游客ID
        mHeaders.put("x-obletec-visit-ft-id", AppPreferences.getGuestId());
        // 应用来源ID
        mHeaders.put("x-sourceid", "204001");
        // 应用类型 默认Android handset==3
        mHeaders.put("x-apptype", "3");
        // 终端操作系统版本
        mHeaders.put("x-osVersion", "Android " + android.os.Build.VERSION.RELEASE);
        // 终端厂商品牌
        mHeaders.put("x-brand", android.os.Build.MANUFACTURER);
        // 终端型号
        mHeaders.put("x-model", android.os.Build.MODEL);
        // IMSI
        mHeaders.put("IMSI", DeviceInfo.getInstance().getImei());
        // MAC地址
        mHeaders.put("macAddress", DeviceInfo.getInstance().getMacAddress());
        // 终端唯一识别码
        mHeaders.put("terminalUniqueId", DeviceInfo.getInstance().getDeviceId());
        // 版本标识
        if (AppConfig.isInitialized())
            mHeaders.put("miguVersionFlag", "1");
        // user-id is written only when it is missing. A value supplied through addHeaders, or one
        // left by an earlier prepareRequest, is never replaced.
        if (!mHeaders.containsKey("user-id")) {
            if (MainRouter.getUserPermission(AppConfig.getContext()))
                mHeaders.put("user-id", AppPreferences.getUserId());
            else
                mHeaders.put("user-id", MainRouter.getUserId(AppConfig.getContext()));
        }
        // 以随机数作为后四位
        String random = String.valueOf(new SecureRandom().nextInt(9000) + 1000);
        // The random value above lies between 1000 and 9999, because nextInt(9000) yields 0 to
        // 8999 and 1000 is added. If the Action header is "authenticate4", cltk is sent empty and
        // the SDK cache is cleared; otherwise cltk comes from getLtk with that random value.
        if ("authenticate4".equals(mHeaders.get("Action"))) {
            mHeaders.put("cltk", "");
            // 清除sdk的缓存
            RequestManager.getInstance().clearCache();
        } else {
            mHeaders.put("cltk", LoginPreferences.getLtk(random));
        }
        // getLtk is called again with the same random value. The random header is sent only when
        // that token is non-empty, so the token and its random value always travel together.
        if (!StringUtils2.isEmpty(LoginPreferences.getLtk(random))) {
            mHeaders.put("random", random);
        }
        String resId = AppPreferences.getXResourceId();
        // x-resource-id is added only when a stored id exists; otherwise any earlier value in the
        // map is left as it was.
        if (!TextUtils.isEmpty(resId)) {
            mHeaders.put("x-resource-id", resId);
        }

        if(contentDownloader != null && contentDownloader.getmHeaders() != null){
            // This merge runs last, so a downloader header with the same key overrides the common
            // value written above.
            mHeaders.putAll(contentDownloader.getmHeaders());
        }

        onRequestPrepared();
    }



    protected abstract void onRequestPrepared();

    @Override
    public void destroy() {
        super.destroy();
        // Drops the callback and listener references so the presenter stops holding them after it
        // is destroyed.
        callback = null;
        networkRequest = null;
    }

    public final DownloadTypes.DownloadAction getCallback() {
        return callback;
    }

    public final Map<String, String> getHeaders() {
        // Returns the live map, not a copy, so a caller's changes carry into the next
        // prepareRequest.
        return mHeaders;
    }

    public final void addHeaders(Map<String, String> headers) {
        if (mHeaders == null)
            mHeaders = new HashMap<String, String>();
        // Added entries overwrite same-named keys. Since user-id is only filled when absent, a
        // user-id passed in here is the one that gets sent.
        mHeaders.putAll(headers);
    }

}
