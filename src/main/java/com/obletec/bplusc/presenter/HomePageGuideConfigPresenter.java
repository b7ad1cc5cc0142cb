/*
 * Builds the XML body for getHomePageGuideConfig from the preference and tabBarVersionId strings
 * in the Bundle. It also merges headers supplied by the caller into the base class's mHeaders.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

public final class HomePageGuideConfigPresenter extends XmlPresenter 
{
    public String preference;
    
    public String tabBarVersionId;
    
    /**
     * Extra headers from the Bundle; they are merged only when both this map and mHeaders exist.
     */
    private HashMap<String, String> headers;
    
    public HomePageGuideConfigPresenter(RequestCallback callback, Class<?> cls) 
    {
        super(189, callback, cls);
    }

	@Override
	public final Object getParamsBody() 
	{
	    // A null field is written as the text null, as in <preference>null</preference>, because
	    // StringBuilder.append does that for a null String.
	    StringBuilder body = new StringBuilder();
        body.append("<Request>");
        body.append("<GetHomePageGuideConfigReq>");
        body.append("<preference>").append(preference).append("</preference>");
        body.append("<tabBarVersionId>").append(tabBarVersionId).append("</tabBarVersionId>");
        body.append("</GetHomePageGuideConfigReq>");
        body.append("</Request>");
        return body.toString();
    }
	
	@Override
	public final void setRequestParams(Bundle data)
	{
	    if (data != null)
	    {
    	    preference = data.getString("preference");
    	    tabBarVersionId = data.getString("tabBarVersionId");
    	    // Unchecked cast: a value under headers that is not a HashMap throws
    	    // ClassCastException here.
    	    headers = (HashMap<String, String>) data.getSerializable("headers");
	    }
	}
	
	@Override
	public final void addCustomHeaders()
	{
	    if(mHeaders != null && headers != null){
	        mHeaders.putAll(headers);
	    }
	}

	@Override
    public final String getReqName() 
	{
        return "getHomePageGuideConfig";
    }
	
    @Override
    public final void setRemoveRspRequest(boolean removeRspRequest)
    {
      super.setRemoveRspRequest(removeRspRequest);
    }

}
