/*
 * Holds a book's chapter catalogue response read by Simple XML: logos, author, description, the
 * volume list, the total record count, the latest chapter, a bookmark, a download flag and a
 * chapter version. Two getters add handling on top of the raw strings: getIntTotalRecordCount
 * turns the count into an int with 0 as the fallback, and getChapterVersion replaces null with an
 * empty string. All other getters return fields exactly as parsed, and a field is null when its
 * element was missing.
 */
package com.obletec.common.model.reader;

import com.obletec.utils.text.StringUtils2;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 简介：<br>
 * 获取章节目录接口返回的实体
 */
@Root(name = "GetChapterListRsp", strict = false)
public class GetChapterListRsp {

    /**
     * 大图标地址
     */
    @Element(required = false)
    private String bigLogo;
   
    /**
     * 小图标地址
     */
    @Element(required = false)
    private String smallLogo;
    /**
     * 作者ID
     */
    @Element(required = false)
    private String authorID;
    /**
     *  作者名称
     */
    @Element(required = false)
    private String authorName;
    /**
     * 简介
     */
    @Element(required = false)
    private String description;
    /**
     *	分卷的信息
     */
    @ElementList(name = "VolumnInfoList", required = false)
    private List<VolumnInfo> volumnInfoList;
    
    /**
     *	总共的记录数
     */
    @Element(required = false)
    private String totalRecordCount;
    /**
     *	最新一章的章节信息
     */
    @Element(name = "LastestChapter", required = false)
    private LastestChapter lastestChapter;
    /**
     *	书签信息
     */
    @Element(name = "Bookmark", required = false)
    private Bookmark bookmark;
    
    
    /**
     * Optional flag text whose values this class does not fix; null when the catalogue response
     * omits it.
     */
    @Element(required = false)
    private String supportDownloadFlag;
    
    /**
     * <b>功能：</b>章节版本<br>
     */
    @Element(required = false)
    private String chapterVersion;
    
    
    public String getAuthorID() {
        return authorID;
    }

    public void setAuthorID(String authorID) {
        this.authorID = authorID;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }


    public String getBigLogo() {
        return bigLogo;
    }

    public void setBigLogo(String bigLogo) {
        this.bigLogo = bigLogo;
    }

    public String getSmallLogo() {
        return smallLogo;
    }

    public void setSmallLogo(String smallLogo) {
        this.smallLogo = smallLogo;
    }
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Read from a wrapper element spelled VolumnInfoList; null when that wrapper is absent.
     */
    public List<VolumnInfo> getVolumnInfoList() {
        return volumnInfoList;
    }

    public void setVolumnInfoList(List<VolumnInfo> volumnInfoList) {
        this.volumnInfoList = volumnInfoList;
    }

    public String getTotalRecordCount() {
        return totalRecordCount;
    }
    
    /**
     * Parses only when the text passes both StringUtils2 checks, being non-empty and made of
     * digits; if either check fails, it returns 0 instead of parsing. A value such as "25" that
     * passes both yields 25. If a digit string beyond the int range, such as "3000000000", passes
     * the checks, Integer.parseInt throws NumberFormatException.
     */
    public int getIntTotalRecordCount() {
        if (!StringUtils2.isEmpty(totalRecordCount) && StringUtils2.isDigits(totalRecordCount)) 
        {
            return Integer.parseInt(totalRecordCount);
        }
        return 0;
    }

    public void setTotalRecordCount(String totalRecordCount) {
        this.totalRecordCount = totalRecordCount;
    }

    public LastestChapter getLastestChapter() {
        return lastestChapter;
    }

    public void setLastestChapter(LastestChapter lastestChapter) {
        this.lastestChapter = lastestChapter;
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public void setBookmark(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    public String getSupportDownloadFlag() {
        return supportDownloadFlag;
    }

    public void setSupportDownloadFlag(String supportDownloadFlag) {
        this.supportDownloadFlag = supportDownloadFlag;
    }

    /**
     * Never returns null: a missing chapterVersion element gives "", while a value of "3" comes
     * back as "3".
     */
    public String getChapterVersion() {
        return chapterVersion == null ? "" : chapterVersion;
    }

    public void setChapterVersion(String chapterVersion) {
        this.chapterVersion = chapterVersion;
    }

}
