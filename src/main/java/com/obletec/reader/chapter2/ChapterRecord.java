/*
 * Serializable value holder describing one chapter by name, URL, id and start and end offsets. All
 * fields are public and mutable, and nothing here enforces any relation between the two offsets.
 */
package com.obletec.reader.chapter2;

import java.io.Serializable;

/**
 * 章节信息，包括名称、URL、章节id, 开始结束偏移量
 */
public final class ChapterRecord implements Serializable
{
    public String chapterUrl;

    /** 章节名称 */
    public String chapterName;

    /** 章节开始偏移 */
    public int startOffset;

    /** 章节结束偏移 */
    public int endOffset;
    
    /** 章节id */
    public String chapterId;
    
    public ChapterRecord(String chapterName, String chapterUrl, int startOffset, int endOffset, String chapterId)
    {
        this.chapterName = chapterName;
        this.chapterUrl = chapterUrl;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.chapterId = chapterId;
    }
}
