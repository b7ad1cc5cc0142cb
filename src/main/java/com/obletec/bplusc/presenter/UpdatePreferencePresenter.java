/*
 * Sends the interestSelection string from the Bundle as preferenceKeys in an UpdatePreferenceReq
 * XML body, under the updatePreference command.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public class UpdatePreferencePresenter extends XmlPresenter 
{
    public String interestSelection;
    
    public UpdatePreferencePresenter(RequestCallback callback) 
    {
        super(184, callback, null);
    }
    
    @Override
    public final String getReqName() 
    {
        return "updatePreference";
    }
    
    @Override
    public final Object getParamsBody() 
    {
        StringBuilder body = new StringBuilder();
        body.append("<Request>");
        body.append("<UpdatePreferenceReq>");
        body.append("<preferenceKeys>").append(interestSelection).append("</preferenceKeys>");
        body.append("</UpdatePreferenceReq>");
        body.append("</Request>");
        return body.toString();
    }

	@Override
	public final void setRequestParams(Bundle data) 
	{
		// The Bundle must not be null; a missing key leaves the body holding the text null.
		interestSelection = data.getString("interestSelection");
	}
}
