/*
 * Prepares a pause request for one download: setRequestParams copies the item, the headers and the
 * URL out of a Bundle, adds an Action header of PauseDownloadContent and passes the headers to the
 * superclass, and getRequestURL returns the URL read there.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.HashMap;

public class PauseDownloadContent extends downloadContent {
	private static final long serialVersionUID = 1L;
    private String mUrl;
    
	@Override
	public void setmHeaders(HashMap<String, String> mHeader) {
		super.setmHeaders(mHeader);
	}
	
	/**
	 * 参数格式如下：<br>
	 * <p><b>downloadData</b>: 下载内容数据；<br>
	 * <b>headers</b>: http header<br>
	 */
	@Override
	public void setRequestParams(Bundle params) {
        // With a null Bundle nothing is set, so getRequestURL returns null.
        if (params != null) {
            mDownloadData = (DownloadItem)params.getSerializable("downloadData");
            @SuppressWarnings("unchecked")
            HashMap<String, String> mHeader = (HashMap<String, String>)params.getSerializable("headers");
            mUrl = params.getString("url");
            // A missing headers entry gets a new map so the Action header can still be added.
            if (mHeader == null) {
                mHeader = new HashMap<String, String>();
            }
            mHeader.put("Action", "PauseDownloadContent");
            setmHeaders(mHeader);
        }
    }

	@Override
	public String getRequestURL() {
		return mUrl;
	}
}
