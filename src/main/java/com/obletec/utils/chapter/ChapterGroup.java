package com.obletec.utils.chapter;

import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ItemList;

import java.util.ArrayList;

/**
 * 章节目录中的一卷: 卷名和它的章节.
 */
public class ChapterGroup extends ItemList {

    public ChapterGroup() {
    }

    /** 卷名. */
    public String getTitle() {
        return getGroupName();
    }

    /** 本卷的章节 (没有时为空表). */
    public ArrayList<ChapterInfo2> getChapters() {
        ArrayList<ChapterInfo2> chapters = new ArrayList<ChapterInfo2>();
        if (getGroupItems() != null) {
            for (BaseItem item : getGroupItems()) {
                if (item instanceof ChapterInfo2) {
                    chapters.add((ChapterInfo2) item);
                }
            }
        }
        return chapters;
    }
}
