/*
 * Builds the getMyNoteList request, whose reply maps to GetMyNoteListRsp, as a query string of
 * paging start and count. Each is sent only when non-null, with a null body and request type 0.
 */
package com.obletec.bplusc.presenter.booknote;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 获取我的笔记列表
 * @see GetMyNoteListRsp
 *
 */
public class GetMyNoteListPresenter extends XmlPresenter {

	/**
     * 查询的起始位置
     */
    public String start;

    /**
     * 单次分页的查询量
     */
    public String count;
    
    /**
     * @param requestType 请求类型
     * @param presenterCBInterface 回调
     * @param responseClazz 解析实体类
     */
    public GetMyNoteListPresenter(int requestType, RequestCallback presenterCBInterface, Class<?> responseClazz) {
        super(requestType, presenterCBInterface, responseClazz);
    }
    
    @Override
    public String getReqName() {
        
        return "getMyNoteList";
    }

    @Override
    public void setRequestParams(Bundle params) {
        // Both values are read as strings; a missing key leaves the field null and drops it from
        // the URL.
        this.start = params.getString("start");
        this.count = params.getString("count");
    }

    @Override
    public String getRequestURL() {
        // E.g. start "0" and count "20" give "?start=0&count=20"; with start null the string
        // begins with "&count=".
        StringBuffer request = new StringBuffer();
        if(start != null){
            request.append("?start="+start);
        }
        if(count != null){
            request.append("&count=" + count);
        }
        return request.toString();
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public int getRequestType() {
        return 0;
    }

}
