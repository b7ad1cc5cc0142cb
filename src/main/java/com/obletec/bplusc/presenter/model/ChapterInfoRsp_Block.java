/*
 * Groups content items under a block name. The list is created lazily on the first non-null add,
 * so the list getter returns null until an item is added or a list is set.
 */
package com.obletec.bplusc.presenter.model;

import com.renvilia.reader.ui.content.ChapterInfoRsp_Content;

import java.util.ArrayList;

public class ChapterInfoRsp_Block {
    private String blockName;
    private ArrayList<ChapterInfoRsp_Content> mContentInfoList;

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String block) {
        this.blockName = block;
    }

    public void setCatalogInfoContentList(ArrayList<ChapterInfoRsp_Content> contentList) {
        mContentInfoList = contentList;
    }

    /**
     * Null items are ignored and never create the list.
     */
    public void addCatalogInfoContent(ChapterInfoRsp_Content cont) {
        if (cont != null) {
            if (null == mContentInfoList) {
                mContentInfoList = new ArrayList<ChapterInfoRsp_Content>();
            }
            mContentInfoList.add(cont);
        }
    }

    public ArrayList<ChapterInfoRsp_Content> getCatalogInfoContentList() {
        return mContentInfoList;
    }

    /**
     * The list is emptied in place before it is dropped. Any caller still holding it, whether
     * taken from the getter or passed to the setter, then sees an empty list.
     */
    public void clear() {
        blockName = null;
        if (mContentInfoList != null && !mContentInfoList.isEmpty()) {
            mContentInfoList.clear();
        }
        mContentInfoList = null;
    }
}
