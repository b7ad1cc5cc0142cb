/*
 * Builds the XML body that changes a user's profile, as a list of name and value pairs.
 * setRequestParams reads the record count and the two parallel arrays, and getParamsBody writes
 * the count plus one Parameter element per entry in names.
 */
package com.obletec.bplusc.presenter.social;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

/**  
*修改用户的个人信息
*    
*/
public class ModifyUserInfo extends XmlPresenter {
	public int totalRecordCount;
	public String[] names;
	public String[] values;

	public ModifyUserInfo(RequestCallback callback, Class<?> cls) {
		super(0, callback, cls);
	
		
	}

	@Override
	public String getReqName() {
	    return "modifyUserInfo";
	}

	@Override
	public void setRequestParams(Bundle params) {
    	// Requires a non-null bundle, since its getters are called on it directly.
    	totalRecordCount = params.getInt("totalRecordCount");
    	names = params.getStringArray("names");
    	values = params.getStringArray("values");
	}

	@Override
	public Object getParamsBody() {
    	StringBuilder params = new StringBuilder(2000);
    	
    	// The loop length comes from names, not from totalRecordCount: with totalRecordCount 2 and
    	// three names, three Parameter elements are written; with totalRecordCount 0 none are and
    	// ParameterList is omitted. values needs at least as many entries as names.
    	int i = 0;
    	if(totalRecordCount <= 0) {
    		i = 0;
    	} else {
    		i = names.length;
    	}
    	
    	params.append("<Request>")
    			.append("<ModifyUserInfoReq>")
    			.append("<UserInfo>")
    			.append("<totalRecordCount>")
    			.append(totalRecordCount)
    			.append("</totalRecordCount>");
    	
    	if(i > 0) {
    		params.append("<ParameterList>");
    		for(int j = 0; j < i; j++) {
    			params.append("<Parameter>")
    						.append("<name>")
    						.append(names[j])
    						.append("</name>")
    						.append("<value>")
    						.append(StringUtils2.escapeHtml(values[j]))
    						.append("</value>")
    						.append("</Parameter>");
    		}
    		params.append("</ParameterList>");
    	}
    	params.append("</UserInfo>")
    			.append("</ModifyUserInfoReq>")
    			.append("</Request>");
    	return params.toString();
	}

}
