/*
 * Maps a MediaAdapterRsp XML reply into the MediaUrlInfoBean entries read from mediaUrlList; the
 * list is null when that element is absent.
 */
package com.obletec.bplusc.presenter.model.magazine;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 媒体适配的响应信息ModelClass。
 * 
 */
@Root(strict = false, name = "MediaAdapterRsp")
public class AdapterTerminalMediaCapacityResponse
{
    
    /**
     * The annotation's name, not the capitalised field name, selects the XML element.
     */
    @ElementList(name = "mediaUrlList", required = false)
    private List<MediaUrlInfoBean> MediaUrlInfo;
    
    
    public List<MediaUrlInfoBean> getMediaUrlInfo()
    {
        return MediaUrlInfo;
    }
    
    public void setMediaUrlInfo(List<MediaUrlInfoBean> mediaUrlInfo)
    {
        MediaUrlInfo = mediaUrlInfo;
    }
    
}
