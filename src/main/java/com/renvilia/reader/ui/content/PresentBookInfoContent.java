package com.renvilia.reader.ui.content;

/** PresentBookInfoContent: the values that its parser sets and its screens read. */
public class PresentBookInfoContent {
    private String contentId;
    private String time;
    private String phone;
    private String contentName;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }
}
