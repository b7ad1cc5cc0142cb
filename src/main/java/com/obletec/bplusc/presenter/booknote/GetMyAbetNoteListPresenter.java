/*
 * Builds the getMyAbetNoteList request for the user's liked notes as a query string of start,
 * count and orderType. Each is sent as given and only when non-null, with a null body and request
 * type 0.
 */
package com.obletec.bplusc.presenter.booknote;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 
 * 我的赞笔记列表
 * 
 *
 */

public class GetMyAbetNoteListPresenter extends XmlPresenter {

    /**
     * 查询的起始位置
     */

    public String  start;
    /**
     * 单次分页的查询量
     */
    public String count;
    /**
     * 排序方式
     */
    public String orderType;

    /**
     * @param requestType
     * @param presenterCBInterface
     * @param responseClazz
     */
    public GetMyAbetNoteListPresenter(int requestType, RequestCallback presenterCBInterface, Class<?> responseClazz) {
        super(requestType, presenterCBInterface, responseClazz);

    }

    @Override
    public String getReqName() {
        return "getMyAbetNoteList";
    }

    @Override
    public void setRequestParams(Bundle params) {
        // All three are read as strings, so a value stored under another type, such as with
        // putInt, reads as null and is left out.
        this.start = params.getString("start");
        this.count = params.getString("count");
        this.orderType = params.getString("orderType");
    }

    @Override
    public String getRequestURL() {
        // start is the only parameter written with '?'; e.g. start "0", count "10" and orderType
        // "1" give "?start=0&count=10&orderType=1".
        StringBuffer request = new StringBuffer();
        if (start != null) {
            request.append("?start=" + start);
        }
        if (count != null) {
            request.append("&count=" + count);
        }
        if(orderType != null){
            request.append("&orderType=" + orderType);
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
