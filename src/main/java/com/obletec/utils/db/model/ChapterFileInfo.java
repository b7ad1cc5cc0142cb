package com.obletec.utils.db.model;

import java.io.Serializable;

/**
 * 一章的下载文件: 章节 id, 文件路径, 下载状态 (3 为已完成), 地址和大小, 随 ApkDownloadData.chapterFiles 传递.
 */
public class ChapterFileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String chapterId;
    public String filePath;
    public int state;
    public String url;
    public String size;

    public ChapterFileInfo() {
    }

    public ChapterFileInfo(String chapterId, String filePath, int state) {
        this.chapterId = chapterId;
        this.filePath = filePath;
        this.state = state;
    }
}
