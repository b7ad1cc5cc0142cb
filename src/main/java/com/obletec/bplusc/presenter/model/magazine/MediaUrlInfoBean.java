package com.obletec.bplusc.presenter.model.magazine;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One media address of an adapted video: its rate code and address.
 */
@Root(name = "MediaUrlInfo", strict = false)
public class MediaUrlInfoBean {

    @Element(required = false)
    private String mediaCode;

    @Element(required = false)
    private String mediaUrl;

    public String getMediaCode() {
        return mediaCode;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }
}
