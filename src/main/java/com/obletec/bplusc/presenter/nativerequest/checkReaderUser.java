/*
 * Asks the server whether a list of encrypted phone numbers belong to reading users.
 * setRequestParams keeps the string list under msisdnList and a header map under headers.
 * getXMLParam writes the list into the CheckReaderUserReq body, and addCustomHeaders merges the
 * headers into the outgoing map. The request runs in ASYNC mode with no extra URL.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider.RequestMode;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件名称：checkReaderUser.java <br>
 * 功能描述：检测用户是否为阅读用户 <br>
 *  <?xml version="1.0" encoding="UTF-8"?>
 *  <Request>
 *      <CheckReaderUserReq>
 *          <encryptedMsisdnList>
 *              <string>XXXXXXX</string>
 *              ...
 *          </encryptedMsisdnList>
 *      </CheckReaderUserReq>
 *  </Request>
 */
public class checkReaderUser extends NativeRequest {
    private static final long serialVersionUID = 1L;
    
    public HashMap<String, String> mHeaders;
    
    private ArrayList<String> msisdnList;
    
    /**
     * setRequestParams(从主线程接收参数，传到后台请求主线程)<br>
     * setRequestParams(将参数封装为getPostEntity向server传输)<br>
     * getRequestURL(url类的请求,服务器域名以外的URL)
     * getRequestType(发布请求为同步或异步请求)<br>
     * getRequestMsgType(发布异步请求的类型)<br>
     */
    public void setRequestParams(Bundle argv){
        msisdnList = argv.getStringArrayList("msisdnList");
        //从主线程传进来的参数
        mHeaders = (HashMap<String, String>)argv.getSerializable("headers");
    }
    
    @Override
    public String getXMLParam(){
        StringBuilder result = new StringBuilder();
        result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        result.append("<Request>");
        result.append("<CheckReaderUserReq>");
        result.append("<encryptedMsisdnList>");
        
        // A null or empty list still yields an empty encryptedMsisdnList element, so the body
        // keeps the same shape. Entries are appended as given, in list order; for example, [a, b]
        // gives <string>a</string><string>b</string>.
        if (msisdnList != null && msisdnList.size() > 0){
            for (String str : msisdnList){
                result.append("<string>").append(str).append("</string>");
            }
        }
        result.append("</encryptedMsisdnList>");
        result.append("</CheckReaderUserReq>");
        result.append("</Request>");
        return result.toString();
     }
    
    @Override
    protected void addCustomHeaders(Map<String, String> headers){
        // Headers already in the map under the same names are overwritten by these values.
        if (mHeaders != null)
        {
            headers.putAll(mHeaders);
        }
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
}
