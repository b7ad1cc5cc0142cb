/*
 * Holds a chapter-content response read by Simple XML: a ChapterInfo object, the current and
 * following content stream lists, a book level and a download flag. All parts are optional, so
 * missing elements leave nulls, and elements the class does not declare are ignored.
 */
package com.obletec.common.model.reader;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 简介：<br>
 * 获取章节信息接口返回的实体
 */
@Root(name = "GetChapterInfoRsp", strict = false)
public class GetChapterInfoRsp {

    /**
     * 章节信息。
     */
    @Element(name = "ChapterInfo", required = false)
    private ChapterInfo chapterInfo;
   
    /**
     * 内容流列表。
     */
    @ElementList(name = "StreamList", required = false)
    private List<Stream> streamList;
    
    /**
     * 后续内容流列表。
     */
    @ElementList(name = "NextStreamList", required = false)
    private List<Stream> nextStreamList;
    
    
    
    /**
     * The book level and the download flag are raw strings bound to elements named after their
     * fields, and each is null when absent.
     */
    @Element(required = false)
    private String bookLevel;
    
    @Element(required = false)
    private String supportDownloadFlag;
    
 

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public void setChapterInfo(ChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public List<Stream> getStreamList() {
        return streamList;
    }

    public void setStreamList(List<Stream> streamList) {
        this.streamList = streamList;
    }

   
    /**
     * Filled from a NextStreamList wrapper and null, not empty, when the response has none, so
     * check it before iterating.
     */
    public List<Stream> getNextStreamList() {
        return nextStreamList;
    }

    public void setNextStreamList(List<Stream> nextStreamList) {
        this.nextStreamList = nextStreamList;
    }

    public String getBookLevel() {
        return bookLevel;
    }

    public void setBookLevel(String bookLevel) {
        this.bookLevel = bookLevel;
    }

    public String getSupportDownloadFlag() {
        return supportDownloadFlag;
    }

    public void setSupportDownloadFlag(String supportDownloadFlag) {
        this.supportDownloadFlag = supportDownloadFlag;
    }

}
