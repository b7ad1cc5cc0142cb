/*
 * Request for deleting a download, carrying the item, its headers and a URL taken straight from
 * the bundle.
 */
package com.obletec.network.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.HashMap;

public class DeleteDownloadContent extends downloadContent {

	private String mUrl;
	
	@Override
	public void setmHeaders(HashMap<String, String> mHeaders){
	    super.setmHeaders(mHeaders);
	}
	
	@Override
	public void setRequestParams(Bundle b){
	    // Unlike the pause request, there is no null check, so a bundle is required. An absent
	    // "url" leaves getRequestURL returning null, with no fallback to the item.
	    mDownloadData = (DownloadItem)b.getSerializable("downloadData");
		HashMap<String, String> headers = (HashMap<String,String>)b.getSerializable("headers");
		
		mUrl = b.getString("url");
		
		if(headers == null)
		    headers = new HashMap<String,String>();
		
		headers.put("Action", "DeleteDownloadContent");
		setmHeaders(headers);
	}
	
	@Override
	public String getRequestURL() {
		return mUrl;
	}
}
