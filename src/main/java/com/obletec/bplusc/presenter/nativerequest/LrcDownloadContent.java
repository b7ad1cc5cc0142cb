/*
 * Sets up a synchronous download from a caller-supplied URL: setRequestParams reads the URL, a
 * file name and optional headers from a Bundle and tags the headers with an Action entry, and the
 * overrides pass the URL and headers to the downloadContent base.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.downloadContent;

import java.util.HashMap;
import java.util.Map;

public class LrcDownloadContent extends downloadContent {
	
	private static final long serialVersionUID = 1L;
	private String lrcUrl;
    private String fileName;
    
	@Override
	public void setRequestParams(Bundle params) {
		// Headers arrive as a serialized HashMap under "headers"; a missing entry is replaced by
		// an empty map so the Action header can always be added.
		HashMap<String, String> _headers = (HashMap<String, String>) params.getSerializable("headers");
		lrcUrl = params.getString("url");
	    fileName = params.getString("fileName");

		if(_headers == null){
			_headers = new HashMap<String, String>();
		}
		_headers.put("Action","LrcDownloadContent");
		setmHeaders(_headers);
	}

	@Override
	protected void addCustomHeaders(Map<String, String> headers) {
		// The null check covers a call made before setRequestParams has stored any headers.
		if(getmHeaders() != null){
			headers.putAll(getmHeaders());
		}
	}

	@Override
	public String getRequestURL() {
		return lrcUrl;
	}

	@Override
	public int getRequestType() {
		return NetworkProvider.RequestMode.SYNC;
	}
	
	 public String getFileName() {
	        return fileName;
	    }

	    public void setFileName(String fileName) {
	        this.fileName = fileName;
	    }
}
