/*
 * Builds the XML body of a book pre-subscription request. setRequestParams copies contentId,
 * operationType and contType from a Bundle into public fields, and getParamsBody wraps them in a
 * preSubscriptionBookReq element inside Request, so the bundle must be applied before the body is
 * built.
 */
package com.obletec.reader.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public class PreSubscriptionBookPresenter extends XmlPresenter {
    public String contentId;
    public String operationType;
    public String contType;

    public PreSubscriptionBookPresenter(int requestType, Class<?> clazz) {
        super(requestType, clazz);
    }

    public PreSubscriptionBookPresenter(int requestType, RequestCallback callback, Class<?> clazz) {
        super(requestType, callback, clazz);
    }

    @Override
    public String getReqName() {
        return "preSubscriptionBook";
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        // The bundle must not be null; a key absent from it leaves its field null, and
        // StringBuilder then writes the text null into the body.
        this.contentId = bundle.getString("contentId");
        this.operationType = bundle.getString("operationType");
        this.contType = bundle.getString("contType");
    }

    @Override
    public Object getParamsBody() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Request>");
        sb.append("<preSubscriptionBookReq>");
        sb.append("<contentId>").append(contentId).append("</contentId>");
        sb.append("<operationType>").append(operationType).append("</operationType>");
        sb.append("<contType>").append(contType).append("</contType>");
        sb.append("</preSubscriptionBookReq>");
        sb.append("</Request>");
        return sb.toString();
    }
}
