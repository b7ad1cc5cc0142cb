package com.obletec.utils.chapter;

import com.obletec.utils.model.DetailItem;

/**
 * 章节目录中的最新一章.
 */
public class ChapterInfo3 extends DetailItem {

    /** 章节 ID. */
    public String chapterId;

    /** 章节名. */
    public String title;

    public ChapterInfo3(String chapterId, String volumeName, String chapterName, String updateTime,
            String chapterSize) {
        this.chapterId = chapterId;
        this.title = chapterName;
        detailTitle = chapterId;
        detailImage = volumeName;
        detailSubtitle = chapterName;
        detailLink = updateTime;
        detailText = chapterSize;
    }
}
