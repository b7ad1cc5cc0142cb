/*
 * Holds the bind information reply as plain strings and is Serializable rather than an AbsModel.
 * Its @Root keeps Simple XML's strict default, so unmapped elements in a reply make reading fail.
 */
package com.obletec.bplusc.presenter.login.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BindInfoRsp")
public class BindInfoRsp implements Serializable {

    @Element(required = false)
    public String emailName;
    
    @Element(required = false)
    public String openid;
    
    @Element(required = false)
    public String thirdpartyType;
    
    @Element(required = false)
    public String mobile;
    
    @Element(required = false)
    public String accountName;
    
}
