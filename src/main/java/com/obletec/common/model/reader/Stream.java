package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One audio or video stream of a chapter: where it is, its size, length and bit rate.
 */
@Root(name = "Stream", strict = false)
public class Stream {

    @Element(required = false)
    private String url;

    @Element(required = false)
    private String size;

    @Element(required = false)
    private String duration;

    @Element(required = false)
    private String codeRate;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCodeRate() {
        return codeRate;
    }

    public void setCodeRate(String codeRate) {
        this.codeRate = codeRate;
    }
}
