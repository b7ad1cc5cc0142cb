/*
 * Reports the outcome of a book download back to the server. setRequestParams copies the result
 * flags, size, time, error code and the transaction, content, chapter and fascicle ids from the
 * Bundle. getXMLParam writes them in a fixed order inside a DownloadAckInfo element. There is no
 * URL and getPostEntity returns null, so the XML is the payload, and the request is ASYNC. equals
 * compares every field, while the hash is a constant.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider.RequestMode;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

/**
 * 文件名称：downloadContentAck.java <br>
 * 功能描述：下载图书确认 <br>
 */
public class downloadContentAck extends NativeRequest {
     private static final long serialVersionUID = 1L;
     public String isSuccessful;
     public String isNormal;
     public long size;
     public long time;
     public String errorCode;
     public String transactionId;
     public String contentId;
     public String chapterId;
     public String fascicleId;
     
     /**
      * setRequestParams(从主线程接收参数，传到后台请求主线程)<br>
      * setRequestParams(将参数封装为getPostEntity向server传输)<br>
      * getRequestURL(url类的请求,服务器域名以外的URL)
      * getRequestType(发布请求为同步或异步请求)<br>
      * getRequestMsgType(发布异步请求的类型)<br>
      */
     public void setRequestParams(Bundle argv){
         //从主线程传进来的参数
        isSuccessful   = argv.getString("isSuccessful");
        isNormal       = argv.getString("isNormal");
        // size and time are stored as long but read with getInt. Only int values are picked up;
        // anything else, or a missing key, gives 0.
        size           = argv.getInt("size");
        errorCode      = argv.getString("errorCode");
        time           = argv.getInt("time");
        transactionId  = argv.getString("transactionId");
        contentId      = argv.getString("contentId");
        chapterId      = argv.getString("chapterId");
        fascicleId     = argv.getString("fascicleId");
       
     }
     
     @Override
     public String getXMLParam()
     {
         StringBuilder result = new StringBuilder();
         result.append("<Request>");
         result.append("<DownloadContentAckReq>");
         result.append("<DownloadAckInfo>");
         result.append("<isSuccessful>").append(isSuccessful).append("</isSuccessful>");
         result.append("<isNormal>").append(isNormal).append("</isNormal>");
         // long values are written as plain decimal digits; for example, a size of 2048 gives
         // <size>2048</size>.
         result.append("<size>").append(size).append("</size>");
         result.append("<errorCode>").append(errorCode).append("</errorCode>");
         result.append("<time>").append(time).append("</time>");
         result.append("<transactionId>").append(transactionId).append("</transactionId>");
         result.append("<contentId>").append(contentId).append("</contentId>");
         result.append("<chapterId>").append(chapterId).append("</chapterId>");
         result.append("<fascicleId>").append(fascicleId).append("</fascicleId>");
         result.append("</DownloadAckInfo>");
         result.append("</DownloadContentAckReq>");
         result.append("</Request>");
         return result.toString();
     }

     @Override
     public String getRequestURL(){
          return null;
      }
     
     @Override
     public String getPostEntity(){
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
      * Every instance hashes to 0. This stays consistent with equals, since equal objects always
      * share a hash, but hashed collections then rely on equals alone to tell requests apart.
      */
     @Override
     public int hashCode()
     {
         return 0;
     }

     @Override
     public boolean equals(Object obj)
     {
         if (this == obj)
             return true;
         if (obj == null || getClass() != obj.getClass())
             return false;
         downloadContentAck other = (downloadContentAck) obj;
         // The two primitive fields are compared first, then each string through same. Two acks
         // match only when all nine values agree.
         return size == other.size && time == other.time
                 && same(isSuccessful, other.isSuccessful) && same(isNormal, other.isNormal)
                 && same(errorCode, other.errorCode) && same(transactionId, other.transactionId)
                 && same(contentId, other.contentId) && same(chapterId, other.chapterId)
                 && same(fascicleId, other.fascicleId);
      }

     /**
      * Compares strings without failing on null: two nulls match, while a null and a non-null do
      * not.
      */
     private static boolean same(String a, String b)
     {
         return a == null ? b == null : a.equals(b);
     }
}
