package com.obletec.bplusc.presenter.login.model;

import com.obletec.bplusc.presenter.model.AbsModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 专属版本对象
 */
@Root(name = "Page", strict=false)
public class Page extends AbsModel {

    /**
     * 专属版ID
     */
    @Element(required = false)	
    public String pageID;
    
    /**
     * 专属版名称
     */
    @Element(required = false)	
    public String pageName;
    
}
