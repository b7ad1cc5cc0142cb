/*
 * Request for an APK download, filled from a bundle. It keeps the item, headers, a file suffix,
 * two origin numbers and a URL, and returns them through the request and origin overrides.
 */
package com.obletec.network.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.text.StringUtils2;

import java.util.HashMap;

public class ApkDownloadContent extends downloadContent{

	private static final long serialVersionUID = 1L;
	
	private String mFileSuffix;
	
    private String mUrl;
    
    /**
     * -1 survives only while no bundle has been applied; once one is, Bundle.getInt yields 0 for a
     * missing key.
     */
    private int mFromWhere = -1;
    
    private int mFromWhichWeb = -1;
    
	@Override
	public void setmHeaders(HashMap<String, String> mHeaders){
	    super.setmHeaders(mHeaders);
	}
	
	@Override
	public void setRequestParams(Bundle b){
		if(b != null){
		    mDownloadData = (DownloadItem)b.getSerializable("downloadData");
		    HashMap<String, String> headers = (HashMap<String,String>)b.getSerializable("headers");
		    mFileSuffix = b.getString("file_suffix");
		    mFromWhere = b.getInt("from_application_wall_apk_download");
		    mFromWhichWeb = b.getInt("from_which_context");
		    
		    mUrl = b.getString("url");
            // An empty or absent "url" falls back to the item's sourceUrl, which then needs
            // "downloadData" to be in the same bundle.
            if(StringUtils2.isEmpty(mUrl)){
                mUrl = mDownloadData.sourceUrl;
            }
            
            if(headers == null)
                headers = new HashMap<String,String>();
            
            // Any "Action" the caller put in the headers is replaced.
            headers.put("Action", "ApkDownloadContent");
            setmHeaders(headers);
		}
	}
		
	@Override
	public String getRequestURL() {
		return mUrl;
	}
	
	@Override
    public String getCustomSuffix() {
	    return mFileSuffix;
	}
	
	@Override
	public int getDownloadFromWhere(){
	    return mFromWhere;
	}
	
	@Override
	public int getDownloadFromWhichWeb() {
	    return mFromWhichWeb;
	}
}
