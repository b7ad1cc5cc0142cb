package com.renvilia.reader.ui.content;

/** Search_ContentInfo: the values that its parser sets and its screens read. */
public class Search_ContentInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String contentID;
    private String authorName;
    private String name;
    private String description;
    private String authorID;
    private String contentName;

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthorID() {
        return authorID;
    }

    public void setAuthorID(String authorID) {
        this.authorID = authorID;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }
}
