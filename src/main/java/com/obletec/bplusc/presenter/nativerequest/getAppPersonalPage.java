/*
 * Requests a personal page for a user. setRequestParams copies the identity, portal type, IMType,
 * head colour and sign-in flag from the Bundle, and getXMLParam writes them into a
 * GetAppPersonalPageRequest body. The request is ASYNC with no URL. equals compares all five
 * strings, and hashCode returns a constant that stays consistent with it.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.api.NetworkProvider.RequestMode;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

/**
 * 文件名称：getAppPersonalPage.java <br>
 * 功能描述：获取网页 <br>
 *  <Request>
 *      <GetAppPersonalPageRequest>
 *          <identityId>XXXXXXX</identityId>
 *          <portalType>11</portalType>
 *          <IMType>01</IMType>
 *          <headColor>1</headColor>
 *          <isNeedSignIn>1</isNeedSignIn>
 *      </GetAppPersonalPageRequest>
 *  </Request>
 */
public class getAppPersonalPage extends NativeRequest {
    private static final long serialVersionUID = 1L;

    /**
     * 用户ID
     */
    public String identifyId;
    
    /**
     * 门户类型
     */
    public String portalType;
    
    public String IMType;
    
    /**
     * 头像颜色
     */
    public String headColor;
    
    /**
     * 是否需要登录
     */
    public String isNeedSignIn;
    
    /**
     * setRequestParams(从主线程接收参数，传到后台请求主线程)<br>
     * setRequestParams(将参数封装为getPostEntity向server传输)<br>
     * getRequestURL(url类的请求,服务器域名以外的URL)
     * getRequestType(发布请求为同步或异步请求)<br>
     * getRequestMsgType(发布异步请求的类型)<br>
     */
    public void setRequestParams(Bundle argv){
        //从主线程传进来的参数
        if (argv != null){
            // A null Bundle is skipped, and every field keeps its previous value.
            identifyId = argv.getString("identifyId");
            portalType = argv.getString("portalType");
            IMType     = argv.getString("IMType");
            headColor  = argv.getString("headColor");
            isNeedSignIn = argv.getString("isNeedSignIn");
        }
    }
    
    @Override
    public String getXMLParam() {
        StringBuilder result = new StringBuilder();
        result.append("<Request>");
        result.append("<GetAppPersonalPageRequest>");
        // The field identifyId fills the element named identityId. The body carries the element
        // names used here, not the field names.
        result.append("<identityId>").append(identifyId).append("</identityId>");
        result.append("<portalType>").append(portalType).append("</portalType>");
        result.append("<IMType>").append(IMType).append("</IMType>");
        result.append("<headColor>").append(headColor).append("</headColor>");
        result.append("<isNeedSignIn>").append(isNeedSignIn).append("</isNeedSignIn>");
        result.append("</GetAppPersonalPageRequest>");
        result.append("</Request>");
        return result.toString();
     }

    @Override
    public String getRequestURL(){
        return null;
    }
    
    @Override
    public int getRequestType () {
        return RequestMode.ASYNC;
    }

    @Override
    public DownloadAction getRequestMsgType(){
        return DownloadAction.GENERALIZATION_HTTP;
    }
    
    /**
     * Returning 0 for every instance keeps the hash/equals contract, because equal requests always
     * share it. Hashed lookups then fall back to equals for every comparison.
     */
    @Override
    public int hashCode() {
        return 0;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        getAppPersonalPage other = (getAppPersonalPage) obj;
        // TextUtils.equals treats two nulls as equal and a null versus a non-null as different.
        // Requests therefore match only when all five values pair up exactly.
        return TextUtils.equals(identifyId, other.identifyId)
                && TextUtils.equals(portalType, other.portalType)
                && TextUtils.equals(IMType, other.IMType)
                && TextUtils.equals(headColor, other.headColor)
                && TextUtils.equals(isNeedSignIn, other.isNeedSignIn);
    }
}
