/*
 * Checks whether a phone account name is already in use and can also ask about a bookmark backup.
 * setRequestParams fills accountName and isChkBookmark from the Bundle, and getXMLParam places
 * both in a ChkAccountReq body. There is no URL and getPostEntity returns null, so the XML body is
 * the only payload. Equality and hashing use accountName alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider.RequestMode;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

/**
 * 文件名称：chkAccountInUse.java <br>
 * 功能描述：检测手机号是否使用 <br>
 *    <Request>
 *      <ChkAccountReq>
 *          <accountName>xxxxxxx</accountName>
 *          <isChkBookmark>0</isChkBookmark>
 *      </ChkAccountReq>
 *   </Request>
 */
public class chkAccountInUse extends NativeRequest {
    private static final long serialVersionUID = 1L;
    
    /**
     * 手机号
     */
    public String accountName;         
    
    /**
     * 是否检查书签，默认为0
     */
    public String isChkBookmark; 
    
    /**
     * setRequestParams(从主线程接收参数，传到后台请求主线程)<br>
     * setRequestParams(将参数封装为getPostEntity向server传输)<br>
     * getRequestURL(url类的请求,服务器域名以外的URL)
     * getRequestType(发布请求为同步或异步请求)<br>
     * getRequestMsgType(发布异步请求的类型)<br>
     */
    public void setRequestParams(Bundle argv){
        //手机号
        accountName = argv.getString("accountName");    
        //否存在书签备份。
        isChkBookmark = argv.getString("isChkBookmark");
        // A missing or empty isChkBookmark falls back to "0", so the element always carries a
        // value. For example, with no key in the bundle the body still contains
        // <isChkBookmark>0</isChkBookmark>.
        if(isChkBookmark == null || "".equals(isChkBookmark))
        {
              isChkBookmark = "0";
        }
    }
    
    @Override
    public String getXMLParam()
    {
        StringBuilder postBody = new StringBuilder();
        postBody.append("<Request>")
        .append("<ChkAccountReq>")
        .append("<accountName>").append(accountName).append("</accountName>")
        .append("<isChkBookmark>").append(isChkBookmark).append("</isChkBookmark>")
        .append("</ChkAccountReq></Request>");
        
        return postBody.toString();
     }
    
    @Override
    public String getRequestURL(){
        return null;
    }

    @Override
    public String getPostEntity()
    {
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
     * Hashes only accountName, to match equals, so two requests for the same account share a hash
     * even when isChkBookmark differs. A null name hashes to 31 (31 * 1 + 0).
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((accountName == null) ? 0 : accountName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // Requests with the same accountName are equal regardless of isChkBookmark, and two null
        // names also count as equal.
        chkAccountInUse other = (chkAccountInUse) obj;
        if (accountName == null)
        {
            if (other.accountName != null)
                return false;
        }
        else if (!accountName.equals(other.accountName))
            return false;
        return true;
    }
}
