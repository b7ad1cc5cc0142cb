/*
 * Describes a batch chapter download as a request. setRequestParams unpacks a serialized
 * DownloadItem and some flags from a Bundle, and getRequestURL turns the book number, item name
 * and payment id into a query string. No XML body is produced, and the request reports SYNC mode
 * with the generalized HTTP action. equals and hashCode use only catalogId and contentId, so
 * requests that differ only in payment id, flags or behaviour compare equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.api.NetworkProvider.RequestMode;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.database.repository.model.DownloadItem;

/**
 * 文件名称：batchDownloadFascicle.java <br>
 * 功能描述：批量下载章节请求 <br>
 */
public class batchDownloadFascicle extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    
    /**
     * 收藏书的catelogId
     */
    public String catalogId;
    
    /**
     * 下载到手机的图书的contentid
     */
    public String contentId;
    
    /**
     * 付费id
     */
    public String paymentId = null;
    
    /**
     * 批量下载需要的参数
     */
    private DownloadItem mDownloadData;
    
    private boolean isCloudHandler;
    
    /**
     * 计费处理
     */
    private boolean isOrdered;
    
    public boolean isOrdered()
    {
        return isOrdered;
    }
    
    public boolean isCloudHandler()
    {
        return isCloudHandler;
    }
    
    /**
     * 用户行为
     */
    private int behaviour;
    
    @Override
    public void setRequestParams(Bundle bundle) {
        // Every other field is read only when the downloadData entry is a DownloadItem present in
        // the bundle. Otherwise all fields keep their defaults, so catalogId and contentId stay
        // null and drop out of the URL.
        mDownloadData = (DownloadItem) bundle.getSerializable("downloadData");
        if (mDownloadData != null){
            // catalogId comes from the item's bookNumber and contentId from its name, not from
            // separate bundle keys.
            catalogId = mDownloadData.bookNumber;
            contentId = mDownloadData.name;
            
            isCloudHandler = bundle.getBoolean("isCloudHandler");
            isOrdered = bundle.getBoolean("isHaveOrdered");
            
            paymentId = bundle.getString("paymentId");
            
            // Bundle.getInt returns 0 for a missing key, so an absent user_behaviour still indexes
            // element 0. Only an explicit -1 leaves behaviour unchanged.
            int index = bundle.getInt("user_behaviour");
            if (index != -1)
            {
                behaviour = NetworkConfig.RequestMode.copyValues()[index];
            }
        }
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    @Override
    public String getRequestURL()
    {
        // Each part is prefixed with '&', and the first '&' is swapped for '?' at the end. For
        // example, catalogId C1, contentId X2 and no paymentId give
        // ?catalogId=C1&contentId=X2&isSupportRTF=1.
        String s = "";
        //目录号
        if(catalogId != null) 
        {
            s = s + "&catalogId=" + catalogId;
        }
        //章节ID
        if(contentId != null) 
        {
            s = s + "&contentId=" + contentId;
        }
        
        //是否支持RTF,固定为非0
        s = s + "&isSupportRTF=1";
        
        //付费ID
        if(paymentId != null) 
        {
            s = s + "&paymentId=" + paymentId;
        }
        
        // isSupportRTF is always appended, so the string is never empty and always gets a leading
        // '?'.
        return s.replaceFirst("&", "?");
    }

    @Override
    public int getRequestType()
    {
        return RequestMode.SYNC;
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result
                + ((contentId == null) ? 0 : contentId.hashCode());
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
        batchDownloadFascicle other = (batchDownloadFascicle) obj;
        if (catalogId == null)
        {
            if (other.catalogId != null)
                return false;
        }
        else if (!catalogId.equals(other.catalogId))
            return false;
        if (contentId == null)
        {
            if (other.contentId != null)
                return false;
        }
        else if (!contentId.equals(other.contentId))
            return false;
        return true;
    }

    public DownloadItem getmDownloadData()
    {
        return mDownloadData;
    }

    public int getBehaviour()
    {
        return behaviour;
    }

    public void setBehaviour(int behaviour)
    {
        this.behaviour = behaviour;
    }
}
