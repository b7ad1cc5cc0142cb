package com.obletec.bplusc.presenter.model;

import org.simpleframework.xml.Element;

/**
 * 
 * TabBar未选中状态信息MD
 * 
 */
public class UnFocusedInfo extends AbsModel
{
    /**
     * TabBar字体颜色
     */
    @Element(name = "color", required = false)
    public String mColor;
    
    /**
     * TabBar正常状态下图url
     */
    @Element(name = "picUrl", required = false)
    public String mPicUrl;
    
    /**
     * TabBar图下的文字
     */
    @Element(name = "word", required = false)
    public String mWord;
}
