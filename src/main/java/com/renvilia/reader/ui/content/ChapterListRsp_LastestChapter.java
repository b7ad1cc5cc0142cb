/*
 * Public string fields hold the latest chapter's ID, name, update time and volume name.
 */
package com.renvilia.reader.ui.content;

/**
 * <p>
 * 描述: 最新章节
 * </p>
 * 
 */
public class ChapterListRsp_LastestChapter
{
    public String chapterId;
    public String chapterName;
    public String updateTime; 
    public String volumnName;
}
