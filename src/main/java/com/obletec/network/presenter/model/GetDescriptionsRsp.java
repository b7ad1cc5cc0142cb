/*
 * Simple XML mapping for a GetDescriptionsRsp reply holding an optional BindSceneInfo child and an
 * optional ParameterList of GetDescriptionParameter entries. Either field stays null when its
 * element is missing, so callers of getParameterList must allow null.
 */
package com.obletec.network.presenter.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetDescriptionsRsp", strict = false)
public class GetDescriptionsRsp {
    
    @Element(name = "BindSceneInfo", required = false)
    public BindSceneInfo mBindSceneInfo;
    
    @ElementList(name = "ParameterList", required = false)
    public List<GetDescriptionParameter> parameterList;

    public List<GetDescriptionParameter> getParameterList() {
        return this.parameterList;
    }

    public void setParameterList(List<GetDescriptionParameter> parameterlist) {
        this.parameterList = parameterlist;
    }
}
