/*
 * Maps a FocusedInfo XML element to a picture URL, the text shown under it and that text's color,
 * each left null when its element is missing.
 */
package com.obletec.bplusc.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "FocusedInfo", strict = false)
public class FocusedInfo extends AbsModel
{
    /** 
     * 焦点图图片的Url
     */
    @Element(name = "picUrl", required = false)
    public String mPicUrl;
    /**
     * 焦点图下的文字
     */
    @Element(name = "word", required = false)
    public String mWord;
    /**
     * 焦点图下文字的颜色
     */
    @Element(name = "color", required = false)
    public String mColor;
}
