/*
 * Request for an APK download that keeps the item, headers and a URL from a bundle, ignoring a
 * null bundle.
 */
package com.obletec.network.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.text.StringUtils2;

import java.util.HashMap;

public class MiguApkDownloadContent extends downloadContent{
	private static final long serialVersionUID = 1L;
    private String mUrl;

	@Override
	public void setmHeaders(HashMap<String, String> mHeaders){
	    super.setmHeaders(mHeaders);
	}
	
	@Override
	public void setRequestParams(Bundle b) {
		if (b != null) {
		    mDownloadData = (DownloadItem)b.getSerializable("downloadData");
		    HashMap<String, String> headers = (HashMap<String,String>)b.getSerializable("headers");
		    
		    mUrl = b.getString("url");
            // An empty or absent "url" falls back to the item's sourceUrl, so "downloadData" must
            // then be in the bundle. Any caller "Action" header is replaced.
            if(StringUtils2.isEmpty(mUrl)){
                mUrl = mDownloadData.sourceUrl;
            }
            
            if(headers == null)
                headers = new HashMap<String,String>();
            
            headers.put("Action", "MiguApkDownloadContent");
            setmHeaders(headers);			
		}
	}
	
	@Override
	public String getRequestURL() {
		return mUrl;
	}
}
