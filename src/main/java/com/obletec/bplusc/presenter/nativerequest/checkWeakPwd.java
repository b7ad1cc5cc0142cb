/*
 * Builds a weak-password check. setRequestParams takes the password and a header map from the
 * Bundle, getXMLParam wraps the password in a CheckWeakPwdReq body, and addCustomHeaders merges
 * the stored headers into the outgoing map. The request is ASYNC and has no URL of its own.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.api.NetworkProvider.RequestMode;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件名称：checkWeakPwd.java <br>
 * 功能描述：检测弱密码请求 <br>
 */
public class checkWeakPwd extends NativeRequest {
     private static final long serialVersionUID = 1L;
     
     private String password;
     
     public HashMap<String, String> mHeaders;
     
     /**
      * setRequestParams(从主线程接收参数，传到后台请求主线程)<br>
      * setRequestParams(将参数封装为getPostEntity向server传输)<br>
      * getRequestURL(url类的请求,服务器域名以外的URL)
      * getRequestType(发布请求为同步或异步请求)<br>
      * getRequestMsgType(发布异步请求的类型)<br>
      */
     public void setRequestParams(Bundle argv){
         //从主线程传进来的参数
         password = argv.getString("password");
         mHeaders = (HashMap<String, String>) argv.getSerializable("headers");
     }

     @Override
     public String getXMLParam(){
         StringBuilder result = new StringBuilder();
         result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
         result.append("<Request>");
         result.append("<CheckWeakPwdReq>");
         // TextUtils.htmlEncode escapes characters such as <, >, & and quotes. A password like a<b
         // is therefore sent as a&lt;b and cannot break the XML structure.
         result.append("<password>").append(password == null ? null : TextUtils.htmlEncode(password)).append("</password>");
         result.append("</CheckWeakPwdReq>");
         result.append("</Request>");
         return result.toString();
      }

     @Override
     protected void addCustomHeaders(Map<String, String> headers)
     {
         // Nothing is added when no header map was passed, and matching keys are overwritten.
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
