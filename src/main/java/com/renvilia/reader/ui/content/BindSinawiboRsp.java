package com.renvilia.reader.ui.content;

/** BindSinawiboRsp: the values that its parser sets and its screens read. */
public class BindSinawiboRsp {
    private String tokenUrl;

    public String getTokenUrl() {
        return tokenUrl;
    }

    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }
}
