/*
 * Holds a WebP image address and a list of ImageInfo entries, read by Simple XML from a webpInfo
 * element. Both are optional, so absent children leave the fields null.
 */
package com.obletec.utils.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "webpInfo", strict = false)
public final class WebpInfo {

    @Element(name = "a", required = false)
    private String webpUrl;
    @ElementList(name = "webpUrlList", required = false)
    private List<ImageInfo> webpUrlList;

    /**
     * 设置webp图片地址
     *
     * @param webpUrl
     *            图片地址
     */
    public final void setWebpUrl(String webpUrl) {
        this.webpUrl = webpUrl;
    }

    public final List<ImageInfo> getWebpUrlList() {
        return webpUrlList;
    }

    public final void setWebpUrlList(List<ImageInfo> webpUrlList) {
        this.webpUrlList = webpUrlList;
    }

}
