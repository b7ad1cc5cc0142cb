/*
 * Builds a getDescriptions XML request asking for the values of a list of configuration keys, such
 * as the constants declared here, and adds caller-supplied headers. When the response headers
 * carry a result-code of "0", the ipv6Flag header is handed to the NetworkMonitor singleton before
 * normal parsing continues. The class also keeps a static rechargeable ID, set and read through
 * static methods that the request itself does not use.
 */
package com.obletec.common.presenter;

import android.os.Bundle;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDescriptionsPresenter extends XmlPresenter {
    public static final String KEY_FREE_CHAPTER_NUM = "pub_free_chapter_num";   //免费章节数
    public static final String KEY_GET_OBLETEC_SHOW_AD_SWITCH = "pub_obletec_show_ad_switch"; //获取是否显示广告的开关
    public static final String KEY_PUB_OBLETEC_AD_PLATFORM_SWITCH = "pub_obletec_ad_platform_switch"; //获取广告服务器的开关
    public static final String KEY_PUB_OBLETEC_BIG_PICTURE_AD_PLATFORM_SWITCH = "pub_obletec_big_picture_ad_platform_switch"; //获取广告服务器(长图)的开关
    public static final String KEY_PUB_OBLETEC_INFORMATION_FLOW_AD_PLATFORM_SWITCH = "pub_obletec_information_flow_ad_platform_switch"; //获取信息流广告开关
    public static final String KEY_PUB_PLATFORM_PRODUCT = "pub_platform_product";               //是否是阳光平台(产品)
    public static final String KEY_PUB_PLATFORM_CONTENT = "pub_platform_content";               //是否是阳光平台(内容)
    public static final String KEY_PUB_SUNSHINE_SP_CODE_APP = "pub_sunshine_sp_code_app";       //阳光平台sp代码
    private List<String> mKeys;
    /**
     * Static, so a single value is shared by all presenters and outlives any one request.
     */
    private static String mRechargeableId;

    public GetDescriptionsPresenter(int method, Class<?> clazz) {
        super(method, clazz);
    }

    public GetDescriptionsPresenter(int method,
            RequestCallback requestCallback, Class<?> clazz) {
        super(method, requestCallback, clazz);
    }

    @Override
    public void setRequestParams(Bundle extras) {
        mKeys = extras.getStringArrayList("keys");
        // Headers arrive under the key "headers" and are kept apart until addCustomHeaders merges
        // them into the base mHeaders.
        mParamHeaders = (HashMap<String, String>) extras.getSerializable("headers");
    }

    @Override
    public String getParamsBody() {

        StringBuilder sb = new StringBuilder(2000);
        sb.append("<Request>");
        sb.append("<GetDescriptionsReq>");
        sb.append("<KeyList>");
        // mKeys must be non-null here, so the bundle has to supply a "keys" list before the body
        // is built; each key becomes one key element, in list order.
        for (String key : mKeys) {
            sb.append("<key>");
            sb.append(key);
            sb.append("</key>");
        }
        sb.append("</KeyList>");
        sb.append("</GetDescriptionsReq>");
        sb.append("</Request>");

        return sb.toString();
    }
    private HashMap<String, String> mParamHeaders;
    @Override
    public void addCustomHeaders() {
        // Merges only when both maps exist, and entries from the bundle replace base headers of
        // the same name.
        if (mHeaders != null && mParamHeaders != null) {
            mHeaders.putAll(mParamHeaders);
        }
    }

    @Override
    public String getReqName() {
        return "getDescriptions";
    }

    @Override
    public Object parseSuccessResult(Map<String, String> headers, String resultBody) {
        // Only a successful result code updates the monitor; the base parsing runs in every case,
        // including when headers is null.
        if (headers != null && "0".equals(headers.get("result-code"))) {
            String ipv6Flag = headers.get("ipv6Flag");
            NetworkMonitor.getInstance().setEnabled(ipv6Flag);
        }
        return super.parseSuccessResult(headers, resultBody);
    }

    public static String getRechargeableId() {
        return mRechargeableId;
    }

    public static void setmRechargeableId(String rechargeableId) {
        mRechargeableId = rechargeableId;
    }

}
