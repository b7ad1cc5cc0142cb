package com.obletec.bplusc.presenter.model;

/**
 * Holds a single link, null until set.
 */
public class GetLinkRsp  
{
    private String mUrl;

    /**
     * 获取网络链接
     * @return 网络链接
     * 
     */
    public String getUrl()
    {
        return mUrl;
    }

    /**
     * 设置网络链接
     * @param url 网络链接
     * 
     */
    public void setUrl(String url)
    {
        this.mUrl = url;
    }
}
