package com.obletec.bookshelf.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The answer to adding a system bookmark (where a magazine or book was left, kept by the server
 * for the user): the id the server gave the bookmark and the time it stored it.
 */
@Root(name = "AddSystemBookmarkRsp", strict = false)
public class AddSystemBookmarkRsp {

    @Element(required = false)
    private String bookmarkId;

    @Element(required = false)
    private String timestamp;

    public String getBookmarkId() {
        return bookmarkId;
    }

    public void setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
