package com.obletec.bplusc.presenter.model.comment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 封装一个picInfo(图片信息)
 * 
 */
@Root(strict = false, name = "atmosIdInfo")
public class AtmosIdInfo
{
    /**
     * 原图的ID,作为参数调用多彩计算的时使用
     */
    @Element(name = "atmosIdOrgin", required = false)
    private String atmosIdOrgin;
    
    /**
     * 缩略图的ID，作为参数调用多彩计算的时使用
     */
    @Element(name = "atmosIdThumb", required = false)
    private String atmosIdThumb;
    
    /**
     * 原图URL
     */
    @Element(name = "atmosIdOrginUrl", required = false)
    private String atmosIdOrginUrl;
    
    /**
     * 缩略图URL
     */
    @Element(name = "atmosIdThumbUrl", required = false)
    private String atmosIdThumbUrl;
    
    /**
     * 采用什么格式的图片JPG、GIF、PNG
     */
    @Element(name = "picFormat", required = false)
    private String picFormat;
    
    /**
     * @return the atmosIdOrgin
     */
    public String getAtmosIdOrgin()
    {
        // The element names are spelled "atmosIdOrgin" and "atmosIdOrginUrl" and must match the
        // response exactly. Renaming the name attribute breaks binding; renaming the field does
        // not.
        return atmosIdOrgin;
    }
    
    /**
     * @param atmosIdOrgin the atmosIdOrgin to set
     */
    public void setAtmosIdOrgin(String atmosIdOrgin)
    {
        this.atmosIdOrgin = atmosIdOrgin;
    }
    
    /**
     * @return the atmosIdThumb
     */
    public String getAtmosIdThumb()
    {
        // IDs and URLs come in original/thumbnail pairs. The IDs, not the URLs, are the values
        // passed as parameters.
        return atmosIdThumb;
    }
    
    /**
     * @param atmosIdThumb the atmosIdThumb to set
     */
    public void setAtmosIdThumb(String atmosIdThumb)
    {
        this.atmosIdThumb = atmosIdThumb;
    }
    
    /**
     * @return the atmosIdOrginUrl
     */
    public String getAtmosIdOrginUrl()
    {
        // Any of the five fields may be null on its own, since none is required.
        return atmosIdOrginUrl;
    }
    
    /**
     * @param atmosIdOrginUrl the atmosIdOrginUrl to set
     */
    public void setAtmosIdOrginUrl(String atmosIdOrginUrl)
    {
        this.atmosIdOrginUrl = atmosIdOrginUrl;
    }
    
    /**
     * @return the atmosIdThumbUrl
     */
    public String getAtmosIdThumbUrl()
    {
        return atmosIdThumbUrl;
    }
    
    /**
     * @param atmosIdThumbUrl the atmosIdThumbUrl to set
     */
    public void setAtmosIdThumbUrl(String atmosIdThumbUrl)
    {
        this.atmosIdThumbUrl = atmosIdThumbUrl;
    }
    
    /**
     * @return the picFormat
     */
    public String getPicFormat()
    {
        // Arrives as free text such as JPG, GIF or PNG and is not checked here. It is null if
        // absent.
        return picFormat;
    }
    
    /**
     * @param picFormat the picFormat to set
     */
    public void setPicFormat(String picFormat)
    {
        this.picFormat = picFormat;
    }
    
}
