/*
 * Builds the asynchronous TTS catalog authentication request. setRequestParams takes the identify
 * id from a Bundle, and getXMLParam writes it with the catalog type into a Request XML body.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes;

public class ttsAuthenticateCatalog extends NativeRequest {
    private String identifyId;
    private String catalogId;
    /**
     * Always sent as "1", since nothing here assigns it.
     */
    private String ttsCatalogType = "1";
    private String subscribeEndDate;

    @Override
    public void setRequestParams(Bundle bundle) {
        if (bundle != null) {
            // A null bundle keeps the previous id, and a missing key gives null, which is written
            // as the text "null".
            identifyId = bundle.getString("identifyId");
        }
    }

    @Override
    public String getXMLParam() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("<Request>");
        buffer.append("<TtsAuthenticateCatalogReq>");
        buffer.append("<ttsCatalogType>").append(ttsCatalogType).append("</ttsCatalogType>");
        buffer.append("<identifyId>").append(identifyId).append("</identifyId>");
        buffer.append("</TtsAuthenticateCatalogReq>");
        buffer.append("</Request>");

        new StringBuilder("Print xml = ").append(buffer.toString());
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
