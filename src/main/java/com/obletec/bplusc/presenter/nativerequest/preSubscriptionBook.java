/*
 * Prepares a pre-subscription call for a book: setRequestParams reads a content ID and an
 * operation type, and getXMLParam wraps them in a fixed XML body. addCustomHeaders copies in
 * mHeaders only when a caller has assigned that field directly, since setRequestParams never fills
 * it.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

import java.util.HashMap;
import java.util.Map;

public class preSubscriptionBook extends NativeRequest {
    public String contentId;
    public String operationType;
    /**
     * Neither set nor read in this class.
     */
    public String contType;
    public HashMap<String, String> mHeaders;
    
    @Override
    public void setRequestParams(Bundle params) {
        // Requires a non-null Bundle; absent keys leave the fields null, which are written into
        // the body as "null".
        this.contentId = params.getString("contentId");
        this.operationType = params.getString("operationType");
    }

    @Override
    public String getXMLParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Request>");
        sb.append("<preSubscriptionBookReq>");
        sb.append("<contentId>").append(this.contentId).append("</contentId>");
        sb.append("<operationType>").append(this.operationType).append("</operationType>");
        sb.append("</preSubscriptionBookReq>");
        sb.append("</Request>");
        return sb.toString();
    }

    @Override
    protected void addCustomHeaders(Map<String, String> headers) {
        if (mHeaders != null) {
            headers.putAll(mHeaders);
        }
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public int getRequestType() {
        return NetworkProvider.RequestMode.ASYNC;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 0, which stays consistent with whatever equals is inherited, at
        // the cost of all instances sharing one hash bucket.
        return 0;
    }
    
}
