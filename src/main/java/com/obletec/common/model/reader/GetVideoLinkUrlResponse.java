/*
 * Maps the UrlRsp reply to one optional text field, read from an element named UrlSecret to match
 * the capitalised field name.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 获取视频链接地址的响应对象
 */
@Root(name = "UrlRsp", strict = false)
public class GetVideoLinkUrlResponse {
    @Element(required = false)
    private String UrlSecret;

    public String getUrlSecret() {
        return UrlSecret;
    }

    public void setUrlSecret(String urlSecret) {
        UrlSecret = urlSecret;
    }
}
