package com.obletec.utils.chapter;

import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;

import java.util.ArrayList;

/**
 * 章节目录 (getChapterList 的结果): 分卷, 最新章节, 书签和书的信息, 以章节目录的名字读取.
 * 由 ChapterListRsp_XMLDataParser 建立.
 */
public class ChapterListData extends ResponseInfo {

    public ChapterListData() {
    }

    /** 各分卷, 没有时为 null. */
    public ArrayList<ChapterGroup> getGroups() {
        ArrayList<ItemList> lists = getItemLists();
        if (lists == null) {
            return null;
        }
        ArrayList<ChapterGroup> groups = new ArrayList<ChapterGroup>();
        for (ItemList list : lists) {
            if (list instanceof ChapterGroup) {
                groups.add((ChapterGroup) list);
            }
        }
        return groups;
    }

    public ArrayList<ChapterGroup> getChapterGroups() {
        return getGroups();
    }

    /** 最新一章. */
    public ChapterInfo3 getLatestChapter() {
        return getDetailItem() instanceof ChapterInfo3 ? (ChapterInfo3) getDetailItem() : null;
    }

    public ChapterInfo3 getCurrentChapter() {
        return getLatestChapter();
    }

    /** 书签所在的章节 (上次读到的位置). */
    public ChapterLocator getLastReadChapter() {
        return getSubInfo() instanceof ChapterLocator ? (ChapterLocator) getSubInfo() : null;
    }

    /** 章节总数. */
    public int getTotalCount() {
        return getCode();
    }

    public int getChapterCount() {
        return getCode();
    }

    public String getBigLogo() {
        return getNextToken();
    }

    public String getAuthorName() {
        return getSessionId();
    }
}
