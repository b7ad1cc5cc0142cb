/*
 * Groups a volume name with the chapter entries read from a VolumnInfo element. Both are optional.
 */
package com.obletec.common.model.reader;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "VolumnInfo", strict = false)
public class VolumnInfo
{
    /**
     * 卷名
     */
    @Element(required = false)
    private String volumnName;

    /**
     * Reads a ChapterInfoList wrapper whose children become the entries. Without the wrapper the
     * field stays null, not an empty list.
     */
    @ElementList(name = "ChapterInfoList", required = false)
    private List<ChapterInfoSubChapterInfoList> chapterInfoList;

    public String getVolumnName()
    {
        return volumnName;
    }

    public void setVolumnName(String volumnName)
    {
        this.volumnName = volumnName;
    }

    /**
     * Returns the stored list itself, not a copy, or null when no entries were read.
     */
    public List<ChapterInfoSubChapterInfoList> getChapterInfoList()
    {
        return chapterInfoList;
    }

    public void setChapterInfoList(List<ChapterInfoSubChapterInfoList> chapterInfoList)
    {
        this.chapterInfoList = chapterInfoList;
    }

}
