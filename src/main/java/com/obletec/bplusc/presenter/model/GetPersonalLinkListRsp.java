package com.obletec.bplusc.presenter.model;

/**
 * One link of the personal pages (Response.GetPersonalLinkListRsp.LinkList.Link): its type, its
 * description and its url.
 */
public class GetPersonalLinkListRsp {
    private String type;
    private String description;
    private String url;

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
