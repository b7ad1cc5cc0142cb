package com.obletec.network.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.text.StringUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * A download request of the download service: the item to fetch ("downloadData"), the URL
 * ("url", else the item's sourceUrl), the headers ("headers") and whether the screen that asked
 * follows the download ("isFlexible"), as setRequestParams reads them from the request's Bundle.
 * The pause, delete, update, APK, file, image and plug-in requests extend it.
 */
public class downloadContent extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public DownloadItem mDownloadData;

    protected int mDownloadContentLength;

    protected DownloadAction mDownloadType = DownloadAction.DOWNLOAD_START;

    protected HashMap<String, String> mHeaders;

    private String mUrl;

    private boolean mIsFlexible;

    @Override
    public void setRequestParams(Bundle b) {
        if (b == null) {
            return;
        }
        mDownloadData = (DownloadItem) b.getSerializable("downloadData");
        HashMap<String, String> headers = (HashMap<String, String>) b.getSerializable("headers");
        mUrl = b.getString("url");
        if (StringUtils2.isEmpty(mUrl) && mDownloadData != null) {
            mUrl = mDownloadData.sourceUrl;
        }
        mIsFlexible = b.getBoolean("isFlexible", false);
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put("Action", "downloadContent");
        setmHeaders(headers);
    }

    @Override
    public String getRequestURL() {
        return mUrl;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return mDownloadType;
    }

    @Override
    public int getRequestType() {
        return NetworkProvider.RequestMode.ASYNC;
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    protected void addCustomHeaders(Map<String, String> customHeaders) {
        if (mHeaders != null) {
            customHeaders.putAll(mHeaders);
        }
    }

    public HashMap<String, String> getmHeaders() {
        return mHeaders;
    }

    public void setmHeaders(HashMap<String, String> headers) {
        mHeaders = headers;
    }

    public DownloadItem getmDownloadData() {
        return mDownloadData;
    }

    public void setmDownloadData(DownloadItem downloadData) {
        mDownloadData = downloadData;
    }

    public int getmDownloadContentLength() {
        return mDownloadContentLength;
    }

    public void setmDownloadContentLength(int downloadContentLength) {
        mDownloadContentLength = downloadContentLength;
    }

    public void setmDownloadType(DownloadAction downloadType) {
        mDownloadType = downloadType;
    }

    /** True when the screen that started the download follows it from its first chapter. */
    public boolean getIsFlexible() {
        return mIsFlexible;
    }
}
