/*
 * Builds the XML body for fetching a page of messages of one type. setRequestParams copies the
 * paging values from the bundle and picks actionType; getParamsBody then writes type, actionType
 * and count every time, and startMessageID and start only when they hold text.
 */
package com.obletec.bplusc.presenter.social;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**  
* @ClassName: GetAllMessageList 
* @Description: 获取某种类型的所有消息列表
*    
*/
public final class GetAllMessageList extends XmlPresenter {

    private String type;

    private String actionType;

    private String startMessageId;

    private String count;

    private String start;

    /**
     * Passes the same id, 191, as ChatMessageListRequest. The two differ in getReqName and in the
     * body they build.
     */
    public GetAllMessageList(RequestCallback callback, Class<?> cls) {
        super(191, callback, cls);
    }

    @Override
    public void setRequestParams(Bundle params) {
        // With a null bundle every field keeps its earlier value, so the next body is built from
        // the previous request's values.
        if (params != null) {
            type = params.getString("type");
            startMessageId = params.getString("startMessageID");
            start = params.getString("start");
            count = params.getString("count");
            // startMessageID 为 "0" 时固定使用 actionType 3
            if ("0".equals(startMessageId)) {
                actionType = "3";
            }else {
                // For a bundle with startMessageID "25" and actionType "1", actionType becomes
                // "1"; with startMessageID "0" it is "3" whatever the bundle's actionType holds.
                // The literal sits on the left, so a missing startMessageID lands here without a
                // NullPointerException.
                actionType = params.getString("actionType");
            }
        }
    }

    @Override
    public Object getParamsBody() {
        StringBuilder getParamsBody = new StringBuilder();
        getParamsBody
                .append("<Request>")
                .append("<GetAllMessageListReq>")
                .append("<type>")
                .append(type)
                .append("</type>")
                .append("<actionType>")
                .append(actionType)
                .append("</actionType>");

        if (!TextUtils.isEmpty(startMessageId)) {
            getParamsBody.append("<startMessageID>")
                    .append(startMessageId)
                    .append("</startMessageID>");
        }

        if (!TextUtils.isEmpty(start)) {
            getParamsBody.append("<start>")
                    .append(start)
                    .append("</start>");
        }

        // count is always written, even when the bundle had no "count" entry, in which case it
        // appears as the text null.
        getParamsBody.append("<count>")
                .append(count)
                .append("</count>")
                .append("</GetAllMessageListReq>")
                .append("</Request>");
        return getParamsBody.toString();
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public String getReqName() {
        return "getAllMessageList";
    }
}
