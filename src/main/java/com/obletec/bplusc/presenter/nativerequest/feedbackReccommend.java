/*
 * Sends feedback about a recommendation. setRequestParams reads the transaction id, time, type,
 * channel, status, portal type, optional content and catalog ids, and the list of recommended
 * users from the Bundle. getXMLParam then writes a RecommendTran block followed by a
 * recommendedList block inside FeedbackRecommendReq. The request has no URL and runs in ASYNC
 * mode.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider.RequestMode;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

import java.util.ArrayList;

/**
 * 文件名称：feedbackReccommend.java <br>
 * 功能描述：接收并处理推荐内容 <br>
 *<Request>
 *    <FeedbackRecommendReq>
 *<RecommendTran>
 *   <transId>XXXXXXXXXX</transId>
 *   <recommendTime>XXXXXXXXX</recommendTime>
 *   <recommendType>1</recommendType>
 *   <recommendWay>1</recommendWay>
 *   <status>1</status>
 *   <portalType>1</portalType>
 *   <contentId>XXXXXXX</contentId>
 *   <catalogId>XXXXXXXXXX</catalogId>
 *</RecommendTran>
 *<recommendedList>
 *   <recommended>XXXXXXX</recommended>
 *</recommendedList>
 *</FeedbackRecommendReq>
 *</Request>
 */
public class feedbackReccommend extends NativeRequest {
     private static final long serialVersionUID = 1L;
     
     /**
     * 事务ID
     */
    private String mTransId;
    
    /**
     * 推荐时间
     */
    private String mRecommendTime;
    
    /**
    * 推荐类型
    */
   private String mRecommendType;
   
   /**
    * 推荐渠道
    */
   private String mRecommendWay;
   
   /**
    * 推荐状态
    */
   private String mStatus;
   
   /**
    *门户类型
    */
   private String mPortalType;
   
   /**
    * 书籍内容contentId
    */
   private String mContentId;
   
   /**
    *书籍目录catalogId
    */
   private String mCatalogId;
   
   /**
    *被推荐人列表
    */
   private ArrayList<String> mRecommendeds;
     
     
    
    /**
     * setRequestParams(从主线程接收参数，传到后台请求主线程)<br>
     * setRequestParams(将参数封装为getPostEntity向server传输)<br>
     * getRequestURL(url类的请求,服务器域名以外的URL)
     * getRequestType(发布请求为同步或异步请求)<br>
     * getRequestMsgType(发布异步请求的类型)<br>
     */
    public void setRequestParams(Bundle argv){
        //到主线程传进来的参数
        mTransId = argv.getString("transId");
        mRecommendTime = argv.getString("recommendTime");
        mRecommendType = argv.getString("recommendType");
        mRecommendWay  = argv.getString("recommendWay");
        mStatus = argv.getString("status");
        mPortalType = argv.getString("portalType");
        mContentId = argv.getString("contentId");
        mCatalogId = argv.getString("catalogId");
        // getStringArrayList returns null when the key is absent, and getXMLParam handles that by
        // writing an empty list.
        mRecommendeds = argv.getStringArrayList("recommendedList");
       
    }
     
    @Override
    public String getXMLParam()
    {
        StringBuilder result = new StringBuilder();
        result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        result.append("<Request>");
        result.append("<FeedbackRecommendReq>");
        // RecommendTran must close before recommendedList opens, because the two blocks are
        // siblings inside FeedbackRecommendReq.
        result.append("<RecommendTran>");
        // These six elements are always written, whether or not the caller supplied their values.
        result.append("<transId>").append(mTransId).append("</transId>");
        result.append("<recommendTime>").append(mRecommendTime).append("</recommendTime>");
        result.append("<recommendType>").append(mRecommendType).append("</recommendType>");
        result.append("<recommendWay>").append(mRecommendWay).append("</recommendWay>");
        result.append("<status>").append(mStatus).append("</status>");
        result.append("<portalType>").append(mPortalType).append("</portalType>");
        // contentId and catalogId are optional. Each element is left out entirely when its value
        // is null, rather than sent empty.
        if (mContentId != null)
        {
            result.append("<contentId>").append(mContentId).append("</contentId>");
        }
        
        if (mCatalogId != null)
        {
            result.append("<catalogId>").append(mCatalogId).append("</catalogId>");
        }
        
        result.append("</RecommendTran>");
        // The list element is always present. A null or empty list gives
        // <recommendedList></recommendedList>, and the names a, b give
        // <recommended>a</recommended><recommended>b</recommended> in list order.
        result.append("<recommendedList>");
        
        if (mRecommendeds != null && mRecommendeds.size() > 0){
            for (String str : mRecommendeds){
                result.append("<recommended>").append(str).append("</recommended>");
            }
        }
       
        result.append("</recommendedList>");
        result.append("</FeedbackRecommendReq>");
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

     
}
