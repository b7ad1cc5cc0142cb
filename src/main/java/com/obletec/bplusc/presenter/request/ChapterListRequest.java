package com.obletec.bplusc.presenter.request;

import android.os.Bundle;

import com.obletec.bplusc.presenter.download.BatchChapterInfoHolder;
import com.obletec.bplusc.presenter.download.BatchChapterListConverter;
import com.obletec.bplusc.presenter.model.BatchChapterInfoBean;
import com.obletec.bplusc.presenter.model.reader.ChapterInfoSubBatchChapterList;
import com.obletec.bplusc.presenter.model.reader.GetBatchChapterListBeanRsp;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;

/*批量下载章节列表请求*/
public class ChapterListRequest extends XmlPresenter {
    private String contentId;
    private String identityId; // 调用接口标识
    private String columnNum; // 目录列序号
    
    public ChapterListRequest(RequestCallback listener) {
        super(168, listener, null);
    }
    
    @Override
    public String getReqName() {
        return "getBatchChapterList";
    }

    @Override
    public void setRequestParams(Bundle params) {
        contentId = params.getString("contentId");
        identityId = params.getString("identityId");
        columnNum = params.getString("columnNum");
    }

    /**
     * The parameters go in the XML body, not in the URL.
     */
    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public Object getParamsBody() {
        // contentId goes under bookId. With contentId 5, identityId 1 and columnNum 2 the body
        // carries <bookId>5</bookId><identityId>1</identityId><columnNum>2</columnNum>. Any null
        // field is written as the text null.
        StringBuffer bodyContent = new StringBuffer();
        bodyContent.append("<Request>");
        bodyContent.append("<GetBatchChapterListReq>");
        bodyContent.append("<bookId>" + contentId + "</bookId>");
        bodyContent.append("<identityId>" + identityId + "</identityId>");
        bodyContent.append("<columnNum>" + columnNum + "</columnNum>");
        bodyContent.append("</GetBatchChapterListReq>");
        bodyContent.append("</Request>");
        return bodyContent.toString();
    }
    
    @Override
    protected Object parseSuccessResultByCustom(String code, String result) {
        Object object = parseResultToBean(result, GetBatchChapterListBeanRsp.class);
        BatchChapterInfoHolder holder = null;
        if (object instanceof GetBatchChapterListBeanRsp) {
            BatchChapterListConverter.getInstance();
            GetBatchChapterListBeanRsp rsp = (GetBatchChapterListBeanRsp) object;
            holder = new BatchChapterInfoHolder();
            holder.setDiscount(rsp.getDiscount());
            if (rsp.getBatchChapterInfoList() != null && rsp.getBatchChapterInfoList().size() != 0) {
                ArrayList<BatchChapterInfoBean> list = new ArrayList<>();
                // The beans keep the order of the response list.
                for (ChapterInfoSubBatchChapterList item : rsp.getBatchChapterInfoList()) {
                    BatchChapterInfoBean bean = new BatchChapterInfoBean();
                    bean.setChapterId(item.getChapterId());
                    bean.setChapterName(item.getChapterName());
                    bean.setChapterStatus(item.getChapterStatus());
                    bean.setChapterPrice(item.getChapterPrice());
                    bean.setChapterOrderSeq(item.getChapterOrderSeq());
                    // The response getter is spelled getVolumnName and fills volumeName.
                    bean.setVolumeName(item.getVolumnName());
                    list.add(bean);
                }
                holder.setChapterList(list);
            }
        }
        return holder;
    }
}
