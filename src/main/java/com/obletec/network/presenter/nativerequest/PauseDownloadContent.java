/*
 * Request for pausing a download, carrying the item, headers and URL from a bundle.
 */
package com.obletec.network.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.HashMap;

public class PauseDownloadContent extends downloadContent {

	private static final long serialVersionUID = 1L;
	private String mUrl;
	
	@Override
	public void setmHeaders(HashMap<String, String> mHeaders){
	    super.setmHeaders(mHeaders);
	}
	
	@Override
	public void setRequestParams(Bundle b) {
	    // A null bundle leaves every field unset. An absent "url" makes getRequestURL return null,
	    // with no fallback to the item's sourceUrl.
	    if(b != null){
	        mDownloadData = (DownloadItem)b.getSerializable("downloadData");
	        HashMap<String, String> headers = (HashMap<String,String>)b.getSerializable("headers");
	        
	        mUrl = b.getString("url");
	        if(headers == null)
	            headers = new HashMap<String,String>();
	        
	        headers.put("Action", "PauseDownloadContent");
	        setmHeaders(headers);
	    }
	}
	
	@Override
	public String getRequestURL() {
		return mUrl;
	}
}
