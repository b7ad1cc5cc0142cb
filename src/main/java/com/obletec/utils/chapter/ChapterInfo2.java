package com.obletec.utils.chapter;

import com.obletec.utils.model.BaseItem;

/**
 * 章节目录中的一章: 章节 ID (image), 章节名 (identifier), 类型 (level), 大小 (label), 序号 (rank),
 * 是否有试听 (visible), 以及它是否已下载到本地.
 */
public class ChapterInfo2 extends BaseItem {

    private boolean downloaded;

    public ChapterInfo2() {
    }

    @Override
    public String getChapterId() {
        return image;
    }

    /**
     * The chapter lists (the download lists, the chapter caches, a tapped row) read a chapter row's
     * text as its chapter ID, which the chapter list parser keeps in image; they show the chapter
     * name from getIdentifier().
     */
    @Override
    public String getText() {
        return image;
    }

    /** The chapter lists find and mark the reader's current chapter by this id. */
    @Override
    public String getId() {
        return image;
    }

    public String getChapterName() {
        return getIdentifier();
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
