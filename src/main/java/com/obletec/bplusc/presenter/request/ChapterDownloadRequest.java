package com.obletec.bplusc.presenter.request;

import android.os.Bundle;

import com.obletec.bplusc.presenter.download.AllChapterInfoConverter;
import com.obletec.bplusc.presenter.model.AllChapterInfoBean;
import com.obletec.bplusc.presenter.model.reader.GetAllChapterInfoRsp;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public final class ChapterDownloadRequest extends XmlPresenter {
    private String contentId;
    private String identityId;
    
    public ChapterDownloadRequest(RequestCallback listener) {
        super(170, listener, null);
    }
    
    @Override
    public String getReqName() {
        return "getAllChapterInfo";
    }

    @Override
    public void setRequestParams(Bundle params) {
        contentId = params.getString("contentId");
        identityId = params.getString("identityId");
    }

    /**
     * The parameters travel in the XML body, not in the URL.
     */
    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public Object getParamsBody() {
        // contentId is sent under the bookId tag; a null contentId becomes the text null.
        StringBuffer bodyContent = new StringBuffer();
        bodyContent.append("<Request>");
        bodyContent.append("<GetAllChapterInfoReq>");
        bodyContent.append("<bookId>"+contentId+"</bookId>");
        bodyContent.append("</GetAllChapterInfoReq>");
        bodyContent.append("</Request>");
        return bodyContent.toString();
    }
    
    
    @Override
    protected Object parseSuccessResultByCustom(String code, String result) {
        Object object = parseResultToBean(result, GetAllChapterInfoRsp.class);
        AllChapterInfoBean bean = null;
        if (object instanceof GetAllChapterInfoRsp) {
            AllChapterInfoConverter.getInstance();
            GetAllChapterInfoRsp rsp = (GetAllChapterInfoRsp) object;
            bean = new AllChapterInfoBean();
            bean.setDiscount(rsp.getDiscount());
            bean.setTotalNeedFee(rsp.getTotalNeedFee());
            bean.setTotalPrice(rsp.getTotalPrice());
            bean.setTotalRecordCount(rsp.getTotalRecordCount());
        }
        return bean;
    }
}
