/*
 * Holds audio stream details read from a stream element: size, duration, code rate, a URL and one
 * more value, all as optional strings. It is Serializable, so instances can pass through Java
 * serialization.
 */
package com.obletec.common.model.reader;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 电子书听书相关module
 */
@Root(name = "stream", strict = false)
public class StreamAudition implements Serializable {
    @Element(required = false)
    private String size;

    @Element(required = false)
    private String duration;

    @Element(required = false)
    private String codeRate;

    @Element(required = false)
    private String url;

    /**
     * The element name is this field name as spelled, so renaming the field would leave it null
     * when reading the same XML.
     */
    @Element(required = false)
    private String auditionReduration;

    public String getCodeRate() {
        return codeRate;
    }

    public void setCodeRate(String codeRate) {
        this.codeRate = codeRate;
    }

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

    /**
     * Duration is returned as raw text. No unit or parsing is applied here.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAuditionReduration() {
        return auditionReduration;
    }

    public void setAuditionReduration(String auditionReduration) {
        this.auditionReduration = auditionReduration;
    }
}
