/*
 * Builds the asynchronous cloud bookshelf sync request, which pages by start and count.
 * setRequestParams must run first, with a non-null Bundle, to fill the fields. getXMLParam then
 * writes them into a nested XML body, and the batch id is kept only for the caller through
 * getBatch_id.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes;

public class syncCloudBookShelf extends NativeRequest {
    private static final long serialVersionUID = 1L;

    private String onlineOrdownload;

    private long mBatchId;

    private int start;

    private int count;

    @Override
    public void setRequestParams(Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, so an absent start or count is sent as 0; a
        // value of -1 is what leaves the element out.
        start = bundle.getInt("start");
        count = bundle.getInt("count");
        onlineOrdownload = bundle.getString("onlineOrdownload");
        mBatchId = bundle.getLong("batch_id");
    }

    @Override
    public String getXMLParam() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("<Request>");
        buffer.append("<SyncCloudBookShelfReq>");

        buffer.append("<SyncCloudBookShelf>");

        // Example: start 0 and count 20 give <start>0</start><count>20</count>, while start -1
        // drops the start element.
        if (start != -1) {
            buffer.append("<start>").append(start).append("</start>");
        }

        if (count != -1) {
            buffer.append("<count>").append(count).append("</count>");
        }
        buffer.append("</SyncCloudBookShelf>");

        // Written after the inner SyncCloudBookShelf element but still inside
        // SyncCloudBookShelfReq, and only when it is non-null and non-empty.
        if (onlineOrdownload != null && !onlineOrdownload.equals("")) {
            buffer.append("<onlineOrdownload>").append(onlineOrdownload).append("</onlineOrdownload>");
        }

        buffer.append("</SyncCloudBookShelfReq>");

        buffer.append("</Request>");

        return buffer.toString();
    }

    @Override
    public String getRequestURL() {
        return "";
    }

    @Override
    public DownloadTypes.DownloadAction getRequestMsgType() {
        return DownloadTypes.DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public int getRequestType() {
        return NetworkProvider.RequestMode.ASYNC;
    }

    /**
     * The batch id is never written into the XML body.
     */
    public long getBatch_id() {
        return mBatchId;
    }
}
