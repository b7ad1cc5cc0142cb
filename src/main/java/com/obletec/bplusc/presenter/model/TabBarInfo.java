package com.obletec.bplusc.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * TabBar信息MD
 * 
 */
@Root(name = "tabBarDetail", strict = false)
public class TabBarInfo extends AbsModel
{
    /**
     * TabBar名称
     */
    @Element(name = "name", required = false)
    public String mName;
    
    /**
     * TabBar请求url
     */
    @Element(name = "url", required = false)
    public String mUrl;
    
    /**
     * TabBar是否显示
     */
    @Element(name = "isShow", required = false)
    public String mIsShow;
    
    /**
     * TabBar选中状态
     */
    @Element(name = "focusedInfo", required = false)
    public FocusedInfo mFocusedInfo;
    
    /**
     * TabBar未选中状态
     */
    @Element(name = "unFocusedInfo", required = false)
    public UnFocusedInfo mUnFocusedInfo;
}
