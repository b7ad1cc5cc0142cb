/*
 * Builds the asynchronous request that reports reading time for one content item. It copies
 * contentId and duration from a Bundle into an UploadReadingTimeReq XML body.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes;

public class uploadReadingTime extends NativeRequest {
    /**
     * These constants serve as both the Bundle keys and the XML element names, so renaming one
     * changes the expected input and the sent XML together.
     */
    public static final String CONTENT_ID = "contentId";
    public static final String DURATION = "duration";
    private String contentId;
    private String duration;

    @Override
    public void setRequestParams(Bundle bundle) {
        // The bundle must be non-null. Both values are read with getString, so a duration stored
        // as a number rather than a String comes back null.
        contentId = bundle.getString(CONTENT_ID);
        duration = bundle.getString(DURATION);
    }

    @Override
    public String getXMLParam() {
        // The 2000-character capacity only presizes the builder; longer content still makes it
        // grow.
        StringBuilder buffer = new StringBuilder(2000);

        buffer.append("<Request>");

        buffer.append("<UploadReadingTimeReq>");

        buffer.append("<").append(CONTENT_ID).append(">").append(contentId).append("</").append(CONTENT_ID)
                .append(">");

        buffer.append("<").append(DURATION).append(">").append(duration).append("</").append(DURATION).append(">");

        buffer.append("</UploadReadingTimeReq>");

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
