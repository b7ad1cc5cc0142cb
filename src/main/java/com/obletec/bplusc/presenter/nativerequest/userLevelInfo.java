/*
 * Builds the asynchronous user level info request. setRequestParams reads the identify id, the
 * scene id and an optional header map from a Bundle. The overridden addCustomHeaders merges that
 * map into the outgoing headers, and getXMLParam writes the two ids into the XML body.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes;

import java.util.HashMap;
import java.util.Map;

public class userLevelInfo extends NativeRequest {

    private static final long serialVersionUID = 1L;
    public String identifyID;
    public String sceneId;

    public HashMap<String, String> mHeaders;

    @Override
    public void setRequestParams(Bundle bundle) {
        identifyID = bundle.getString("identifyID");
        sceneId = bundle.getString("sceneId");
        // Read from the key "hesders". The value must be a HashMap<String, String> or absent,
        // because any other Serializable fails the cast.
        mHeaders = (HashMap<String, String>) bundle.getSerializable("hesders");
    }

    @Override
    protected void addCustomHeaders(Map<String, String> headers) {
        // Without a header map nothing is added. With one, putAll replaces any existing entry that
        // has the same key.
        if (mHeaders != null) {
            headers.putAll(mHeaders);
        }
    }

    @Override
    public String getXMLParam() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("<Request>");

        buffer.append("<GetUserLevelInfoReq>");

        // The field identifyID is written under the element name identifyId.
        buffer.append("<identifyId>").append(identifyID).append("</identifyId>");

        buffer.append("<sceneId>").append(sceneId).append("</sceneId>");

        buffer.append("</GetUserLevelInfoReq>");

        buffer.append("</Request>");
        return buffer.toString();
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public DownloadTypes.DownloadAction getRequestMsgType() {
        return DownloadTypes.DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public int getRequestType() {
        return NetworkProvider.RequestMode.ASYNC;
    }
}
