/*
 * Describes one pricing tier read from a levelInfo XML element: sort order, chapter count and
 * discount as strings, plus a selection flag that exists only in memory.
 */
package com.obletec.common.model.reader;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "levelInfo", strict = false)
public class LevelInfo implements Serializable
{
    /**
     * 档次排序
     */
    @Element(required = false)
    private String levelSort;

    /**
     * 档次章节数
     */
    @Element(required = false)
    private String levelChapterNum;

    /**
     * 档次折扣数
     */
    @Element(required = false)
    private String levelDiscountNum;

    /**
     * 该档次是否被选中
     */
    private boolean isSelected;

    public String getLevelSort()
    {
        return levelSort;
    }

    public void setLevelSort(String levelSort)
    {
        this.levelSort = levelSort;
    }

    public String getLevelChapterNum()
    {
        return levelChapterNum;
    }

    public void setLevelChapterNum(String levelChapterNum)
    {
        this.levelChapterNum = levelChapterNum;
    }

    public String getLevelDiscountNum()
    {
        return levelDiscountNum;
    }

    public void setLevelDiscountNum(String levelDiscountNum)
    {
        this.levelDiscountNum = levelDiscountNum;
    }

    /**
     * isSelected has no Simple XML annotation, so the reader never fills it and it starts false
     * for every parsed tier; only setSelected changes it. As a field of a Serializable class, it
     * is still kept by Java serialization.
     */
    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }

}
