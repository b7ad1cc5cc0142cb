/*
 * Synchronous request for a partial download that takes its URL and a "download_id" flag from the
 * bundle, with no XML body and identity equality.
 */
package com.obletec.network.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider;

import java.util.HashMap;

public class PartDownloadContent extends downloadContent {

    private static final long serialVersionUID = 1L;

    private String mUrl;
    
    private String _flag;
    
    public String get_flag() {
        return _flag;
    }

    public void set_flag(String _flag) {
        this._flag = _flag;
    }

    @Override
    public void setRequestParams(Bundle b) {
        HashMap<String, String> headers = (HashMap<String,String>)b.getSerializable("headers");

        mUrl = b.getString("url");
        // The "download_id" string is kept as _flag and read back through get_flag. The bundle
        // must be non-null, and missing headers get a new map carrying only the Action.
        _flag = b.getString("download_id");
        if(headers == null)
            headers = new HashMap<String,String>();
        headers.put("Action", "PartDownloadContent");
        setmHeaders(headers);
    }
    
    @Override
    public String getXMLParam() {
        return null;
    }
    
    @Override
    public String getRequestURL() {
        return mUrl;
    }
    
    @Override
    public int getRequestType() {
        return NetworkProvider.RequestMode.SYNC;
    }

    @Override
    public boolean equals(Object arg0) {
        return this == arg0;
    }

}
