package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One content listed in a Block.
 */
@Root(name = "BlockContent", strict = false)
public class BlockContent {

    @Element(required = false)
    private String contentID;

    @Element(required = false)
    private String contentName;

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }
}
