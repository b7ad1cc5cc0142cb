package com.obletec.bplusc.share;

import java.io.Serializable;

/**
 * What a share to the Hefetion channel carries: the object shared and its ids, the text, picture
 * and link, and the values of the share report.
 */
public class HefetionShareParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String shareObj;
    private String bookId;
    private String cid;
    private String rtid;
    private String ppid;
    private String std;
    private String title;
    private String description;
    private String imageUrl;
    private String linkUrl;
    private String extend;
    private String code;
    private String scene;
    private String status;
    private String shareLink;
    private String shareType;

    public HefetionShareParams(String type, String shareObj, String bookId, String cid, String rtid, String ppid,
            String std, String title, String description, String imageUrl, String linkUrl, String extend,
            String code, String scene, String status, String shareLink, String shareType) {
        this.type = type;
        this.shareObj = shareObj;
        this.bookId = bookId;
        this.cid = cid;
        this.rtid = rtid;
        this.ppid = ppid;
        this.std = std;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.extend = extend;
        this.code = code;
        this.scene = scene;
        this.status = status;
        this.shareLink = shareLink;
        this.shareType = shareType;
    }

    public String getType() {
        return type;
    }

    public String getShareObj() {
        return shareObj;
    }

    public String getBookId() {
        return bookId;
    }

    public String getCid() {
        return cid;
    }

    public String getRtid() {
        return rtid;
    }

    public String getPpid() {
        return ppid;
    }

    public String getStd() {
        return std;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getExtend() {
        return extend;
    }

    public String getCode() {
        return code;
    }

    public String getScene() {
        return scene;
    }

    public String getStatus() {
        return status;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareType() {
        return shareType;
    }
}
