/*
 * Prepares the same kind of download request as the pause one, tagged with an Action of
 * PlugInDownloadContent, and adds an optional file suffix that getCustomSuffix returns.
 * setRequestParams must run before the getters, since it fills both the URL and the suffix.
 */
package com.obletec.bplusc.presenter.nativerequest;

import com.obletec.utils.text.StringUtils2;

import android.os.Bundle;

import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.HashMap;

public class PlugInDownloadContent extends downloadContent {
    private static final long serialVersionUID = 1L;
    private String mUrl;
    private String mFileSuffix;

    @Override
    public void setmHeaders(HashMap<String, String> mHeader) {
        super.setmHeaders(mHeader);
    }

    /**
     * 参数格式如下：<br>
     * <p>
     * <b>downloadData</b>: 下载内容数据；<br>
     * <b>headers</b>: http header<br>
     * <b>file_suffix</b>: 自定义扩展名<br>
     * <b>url</b>: 下载地址<br>
     * </p>
     * <br>
     */
    @Override
    public void setRequestParams(Bundle params) {
        if (params != null) {
            mDownloadData = (DownloadItem) params
                    .getSerializable("downloadData");
            @SuppressWarnings("unchecked")
            HashMap<String, String> mHeader = (HashMap<String, String>) params
                    .getSerializable("headers");
            mUrl = params.getString("url");
            mFileSuffix = params.getString("file_suffix");
            // An empty or missing url falls back to the item's own URL, so a Bundle without url
            // must carry downloadData or this line throws a NullPointerException.
            if (StringUtils2.isEmpty(mUrl)) {
                mUrl = mDownloadData.mUrl;
            }
            if (mHeader == null) {
                mHeader = new HashMap<String, String>();
            }

            // put replaces any Action value the caller's headers already had.
            mHeader.put("Action", "PlugInDownloadContent");
            setmHeaders(mHeader);
        }
    }

    @Override
    public String getRequestURL() {
        return mUrl;
    }

    /**
     * 自定义扩展名
     */
    @Override
    public String getCustomSuffix() {
        return mFileSuffix;
    }
}
