/*
 * Requests a user's labels by identity ID: setRequestParams copies the ID from the Bundle, and
 * getXMLParam places it in a fixed XML body. equals and hashCode both compare on that single ID,
 * so two requests for the same identity compare equal and hash alike.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

public class getUserLabel extends NativeRequest {

    private static final long serialVersionUID = 1L;
    public String identityId;

    @Override
    public void setRequestParams(Bundle params) {
        // A null Bundle keeps the current ID instead of failing.
        if (params != null) {
            this.identityId = params.getString("identityId");
        }
    }

    @Override
    public String getXMLParam() {
    	StringBuilder sb = new StringBuilder();
        sb.append("<Request>");
        sb.append("<GetUserLabelRequest>");
        sb.append("<identityId>").append(this.identityId).append("</identityId>");
        sb.append("</GetUserLabelRequest>");
        sb.append("</Request>");
        return sb.toString();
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
        // A null ID hashes to 0, matching equals, which treats two null IDs as equal.
        return identityId == null ? 0 : identityId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        String other = ((getUserLabel) obj).identityId;
        return identityId == null ? other == null : identityId.equals(other);
    }
}
