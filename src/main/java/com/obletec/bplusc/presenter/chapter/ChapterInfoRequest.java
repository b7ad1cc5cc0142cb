/*
 * Fetches one chapter's data. setRequestParams copies ids, flags and a DownloadItem out of a
 * Bundle, getRequestURL turns the non-null values into a query string, and addCustomHeaders adds
 * the msisdn from LoginManager2 as a header. A reply with code "0" is parsed as chapter info, one
 * with code "2016" as content product info, and any other code returns the raw text.
 * getBundleParam puts the DownloadItem, the offline flag, isPrefetch and chapterId into the bundle
 * params before the parent returns them.
 */
package com.obletec.bplusc.presenter.chapter;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.common.model.reader.GetChapterInfoRsp;
import com.obletec.common.model.reader.GetContentProductInfoRsp;
import com.obletec.common.presenter.xmlparser.ChapterInfoRsp_XMLDataParser;
import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.net.RequestCallback;

/**
 * 功能描述：   ChapterInfo请求
 */
public class ChapterInfoRequest extends XmlPresenter {
    public String contentId;
    public String chapterId;
    public String catalogId;
    public String pageId;
    public String blockId;
    public String versionCartoon;
    public String paymentId = null;
    public boolean isPrefetch;
    /**
     * Not read by setRequestParams. Callers set it on the instance directly, and getBundleParam
     * copies it into the bundle on every call.
     */
    public boolean callBackHandlerOffline = false;
    
    private DownloadItem downloadData;
    public ChapterInfoRequest(RequestCallback listener) {
        super(2, listener, null);
    }

    @Override
    public String getReqName() {
        return "getChapterInfo";
    }

    @Override
    public void setRequestParams(Bundle params) {
        catalogId = params.getString("catalogId");
        contentId = params.getString("contentId");
        chapterId = params.getString("chapterId");
        pageId = params.getString("pageId");
        blockId = params.getString("blockId");
        // getBoolean returns false for an absent key, so isPrefetch is off unless the Bundle sets
        // it.
        isPrefetch = params.getBoolean("isPrefetch");
        versionCartoon = params.getString("versionCartoon");
        downloadData = (DownloadItem) params.getSerializable("downloadData");
        // An absent paymentId resets the field to null, so a value assigned directly before this
        // call is lost.
        paymentId = params.getString("paymentId") ;
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public String getRequestURL() {
        String url = "";
        if (catalogId != null) {
            url += "&catalogId=" + catalogId;
        }
        if (contentId != null) {
            url += "&contentId=" + contentId;
        }
        if (chapterId != null) {
            url += "&chapterId=" + chapterId;
        }
        if (pageId != null) {
            url += "&pageId=" + pageId;
        }
        if (blockId != null) {
            url += "&blockId=" + blockId;
        }
        // formatType=3 is always sent, between blockId and paymentId. With only contentId b1 and
        // chapterId c2 set, the URL is ?contentId=b1&chapterId=c2&formatType=3&isSupportRTF=1.
        url += "&formatType=3";
        
        if (paymentId != null) {
            url += "&paymentId=" + paymentId;
        }
        if (versionCartoon != null) {
            url += "&versionCartoon=" + versionCartoon;
        }
        url += "&isSupportRTF=1";
        url = url.replaceFirst("&", "?");
        return url;
    }

    @Override
    public void addCustomHeaders() {
    	String msisdn= LoginManager2.getMsisdn();
		// No header is added when LoginManager2 returns null.
		if(msisdn!=null){
			mHeaders.put("x-obletec-msisdn", msisdn);
		}
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    /**
     * Mixes the same five ids that equals compares, so equal requests hash alike. A null id adds
     * 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((blockId == null) ? 0 : blockId.hashCode());
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + ((chapterId == null) ? 0 : chapterId.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((pageId == null) ? 0 : pageId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // paymentId, versionCartoon, isPrefetch and downloadData are not compared, so two requests
        // for the same ids but different payment ids are equal.
        ChapterInfoRequest other = (ChapterInfoRequest) obj;
        if (blockId == null) {
            if (other.blockId != null)
                return false;
        }
        else if (!blockId.equals(other.blockId))
            return false;
        if (catalogId == null) {
            if (other.catalogId != null)
                return false;
        }
        else if (!catalogId.equals(other.catalogId))
            return false;
        if (chapterId == null) {
            if (other.chapterId != null)
                return false;
        }
        else if (!chapterId.equals(other.chapterId))
            return false;
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        }
        else if (!contentId.equals(other.contentId))
            return false;
        if (pageId == null) {
            if (other.pageId != null)
                return false;
        }
        else if (!pageId.equals(other.pageId))
            return false;
        return true;
    }
    
    @Override
    protected Object parseSuccessResultByCustom(String code, String result) {
        // Any code other than "0" and "2016" falls through with the raw response text as the
        // result.
        Object obj = result;
        // Both branches first map the XML to a bean with parseResultToBean and then hand that bean
        // to the matching parser.
        if("0".equals(code)) {
            obj = ChapterInfoRsp_XMLDataParser.getInstance().getChapterInfoRsp(
                    parseResultToBean(result, GetChapterInfoRsp.class));
        } else if ("2016".equals(code)) {
            obj = ContentProductInfo_XMLDataParser.getContentProductInfo(
                    parseResultToBean(result, GetContentProductInfoRsp.class));
        }
        return obj;
    }

    @Override
    public Bundle getBundleParam() {
        // Creates the bundle if none exists yet, so the puts below never hit null.
        if (mBundleParam == null) {
            mBundleParam = new Bundle();
        }
        // These entries are rewritten on every call, so the bundle reflects the fields at the
        // moment it is read.
        mBundleParam.putSerializable("downloadData", downloadData);
        mBundleParam.putSerializable("callBackHandlerOffline", callBackHandlerOffline);
        setBundleParamBoolean("isPrefetch", isPrefetch);
        setBundleParamString("chapterId", chapterId);
        return super.getBundleParam();
    }
}
