/*
 * Holds one catalog's description, type, order flag, total record count and list of content
 * entries.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

/**
 * @描述 内容目录内容
 */
public class CatalogContent {

    private String description;
    private String catalogType;
    private int totalRecordCount;
    private ArrayList<CatalogContent_ContentInfo> mContentInfoList;
    private boolean isOrder;

    /**
     * Resets the text fields and drops the list, but leaves totalRecordCount and isOrder
     * unchanged.
     */
    public void clear() {
        description = null;
        catalogType = null;
        if (mContentInfoList != null) {
            mContentInfoList.clear();
        }
        mContentInfoList = null;
    }

    public void setIsOrder(boolean data) {
        isOrder = data;
    }

    public boolean getIsOrder() {
        return isOrder;
    }

    public void setDescription(String data) {
        description = data;
    }

    public void setCatalogType(String data) {
        catalogType = data;
    }

    public void setTotalRecordCount(int data) {
        totalRecordCount = data;
    }

    /**
     * Stores the given list itself, so later changes made through either reference affect both.
     */
    public void setContentInfoList(ArrayList<CatalogContent_ContentInfo> list) {
        mContentInfoList = list;
    }

    /**
     * Null entries are ignored, and the list is created on the first add, including after clear.
     */
    public void addContentInfo(CatalogContent_ContentInfo data) {
        if (data != null) {
            if (mContentInfoList == null) {
                mContentInfoList = new ArrayList<CatalogContent_ContentInfo>();
            }
            mContentInfoList.add(data);
        }
    }

    public String getDescription() {
        return description;
    }

    public String getCatalogType() {
        return catalogType;
    }

    public int getTotalRecordCount() {
        return totalRecordCount;
    }

    /**
     * May return null when nothing was added or after clear.
     */
    public ArrayList<CatalogContent_ContentInfo> getContentInfoList() {
        return mContentInfoList;
    }
}
