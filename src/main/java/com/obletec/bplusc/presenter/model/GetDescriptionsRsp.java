/*
 * Maps a GetDescriptionsRsp XML reply with Simple XML: elements it does not know are ignored, and
 * parameterList stays null when no ParameterList element is present.
 */
package com.obletec.bplusc.presenter.model;

import com.obletec.network.presenter.model.GetDescriptionParameter;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetDescriptionsRsp", strict = false)
public class GetDescriptionsRsp
{
	@ElementList(name = "ParameterList", required = false)
    public List<GetDescriptionParameter> parameterList;
    
    public List<GetDescriptionParameter> getParameterList()
    {
		return parameterList;
	}

	public void setParameterList(List<GetDescriptionParameter> parameterList)
    {
		this.parameterList = parameterList;
	}
}
