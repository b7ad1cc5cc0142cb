package com.obletec.bplusc.presenter.model;

/**
 * The page an answer points to (BindWeiboRsp, GetBlockLinkRsp): its url.
 */
public class BindWeiboRsp {
    private String url;

    public BindWeiboRsp() {
    }

    public BindWeiboRsp(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
