package com.obletec.utils.chapter;

import com.obletec.utils.model.SubInfo;

/**
 * 书中的一个位置: 章节 ID, 章节名和章内偏移 (书签, 或打开目录时要定位的章节).
 */
public class ChapterLocator extends SubInfo {

    public ChapterLocator() {
    }

    public void setChapterId(String chapterId) {
        setTitle(chapterId);
    }

    public void setChapterName(String chapterName) {
        setSubtitle(chapterName);
    }

    public void setOffset(int offset) {
        setCount(offset);
    }
}
