package com.renvilia.reader.ui.content;

/** ChapterInfoRsp_Content: the values that its parser sets and its screens read. */
public class ChapterInfoRsp_Content {
    private String contentID;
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
