/*
 * Builds a request for a partial personal page: setRequestParams copies five string values out of
 * a Bundle into public fields, and getXMLParam wraps them in a fixed nested XML body. The body
 * therefore reflects whatever the fields hold at the moment it is built. The request is
 * asynchronous, uses the generalized HTTP message type, and supplies neither a URL nor a post
 * entity of its own.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

public class getPartPersonalPage extends NativeRequest {

    private static final long serialVersionUID = 1L;
    public String identifyId;
    public String portalType;
    public String IMType;
    public String headColor;
    public String isNeedSignIn;

    @Override
    public void setRequestParams(Bundle params) {
        // A null Bundle leaves every field as it was, and a missing key gives null.
        if (params != null) {
            this.identifyId = params.getString("identifyId");
            this.portalType = params.getString("portalType");
            this.IMType = params.getString("IMType");
            this.headColor = params.getString("headColor");
            this.isNeedSignIn = params.getString("isNeedSignIn");
        }
    }

    @Override
    public String getXMLParam() {
    	StringBuilder sb = new StringBuilder();
        sb.append("<Request>");
        sb.append("<GetPartPersonalPageRequest>");
        // Each field value goes in as given, and a null field shows up as the text "null" inside
        // its element.
        sb.append("<identityId>").append(this.identifyId).append("</identityId>");
        sb.append("<portalType>").append(this.portalType).append("</portalType>");
        sb.append("<IMType>").append(this.IMType).append("</IMType>");
        sb.append("<headColor>").append(this.headColor).append("</headColor>");
        sb.append("<isNeedSignIn>").append(this.isNeedSignIn).append("</isNeedSignIn>");
        sb.append("</GetPartPersonalPageRequest>");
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
    public String getPostEntity() {
        return null;
    }
}
