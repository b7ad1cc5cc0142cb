package com.renvilia.reader.ui.content;

/** CpSpecialRankContent: the values that its parser sets and its screens read. */
public class CpSpecialRankContent {
    private String mCatalogName;
    private String mCatalogId;
    private String mPrice;
    private String mContentName;
    private String mContentId;

    public String getmCatalogName() {
        return mCatalogName;
    }

    public void setmCatalogName(String mCatalogName) {
        this.mCatalogName = mCatalogName;
    }

    public String getmCatalogId() {
        return mCatalogId;
    }

    public void setmCatalogId(String mCatalogId) {
        this.mCatalogId = mCatalogId;
    }

    public String getmPrice() {
        return mPrice;
    }

    public void setmPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getmContentName() {
        return mContentName;
    }

    public void setmContentName(String mContentName) {
        this.mContentName = mContentName;
    }

    public String getmContentId() {
        return mContentId;
    }

    public void setmContentId(String mContentId) {
        this.mContentId = mContentId;
    }
}
