package com.obletec.reader.presenter.model;

import com.obletec.common.model.reader.NextChapter;
import com.obletec.common.model.reader.PageInfo;
import com.obletec.common.model.reader.PrevChapter;
import com.obletec.utils.text.StringUtils2;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 连载书章节信息，用于解析XML.
 *
 */
@Root(name = "ChapterInfo", strict = false)
public class ChapterInfo2 {
    /** 章节号. */
    @Element(required=false)
    private String orderNum;

    /** 章节id. */
    @Element(required=false)
    private String chapterID;

    /** 章节名. */
    @Element(required=false)
    private String chapterName;

    /** 此章节总字数. */
    @Element(required=false)
    private String totalCount;

    /** 此章节总页数. */
    @Element(required=false)
    private String totalPage;

    /** 文本内容. */
    @Element(required=false)
    private String content;

    /** 序号. */
    @Element(required=false)
    private String pageOrder;

   /** 期ID. */
    @Element(required=false)
    private String fascicleID;

    /** 章节文本分页列表. */
    @ElementList(name="PageList", required=false)
    private List<PageInfo> pageInfoList;

    /** 下一章信息. */
    @Element(name="NextChapter", required=false)
    private NextChapter nextChapter;

    /** 上一章信息. */
    @Element(name="PrevChapter", required=false)
    private PrevChapter prevChapter;

    /** 书摘URL. */
    @Element(required=false)
    private String summaryUrl;

    /** 章卷属性. */
    @Element(required=false)
    private String downloadAttribute;
    /** 批量订购包期章节列表章卷属性. */
    @Element(required = false)
    private String downloadAttributeByChapters;

    /**
     * 获取连载书章节序号.
     *
     * @return int 连载书章节序号.
     */
    public int getOrderNum() {
    	// Numbers arrive as text and are parsed again on every call. Empty text, or text that
    	// StringUtils2.isDigits rejects, gives 0, so a missing value and a real 0 look the same.
    	// For example, "37" gives 37. A digit string beyond Integer.MAX_VALUE, such as
    	// "3000000000", still reaches parseInt and throws NumberFormatException.
    	return StringUtils2.isEmpty(orderNum) || (StringUtils2.isDigits(orderNum) == false) ? 0 : Integer.parseInt(orderNum);
    }

    /**
     * 设置连载书章节序号.
     *
     * @param orderNum
     *            连载书章节序号
     */
    public void setOrderNum(String orderNum) {
        // Stored unchecked; invalid text only shows up later as 0 from the getter.
        this.orderNum = orderNum;
    }

    /**
     * 获取连载书章节ID.
     *
     * @return String 连载书章节ID.
     */
    public String getChapterID() {
        return chapterID;
    }

    /**
     * 设置连载书章节ID.
     *
     * @param chapterID
     *            连载书章节ID
     */
    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    /**
     * 获取连载书章节名称.
     *
     * @return String 连载书章节名称.
     */
    public String getChapterName() {
        return chapterName;
    }

    /**
     * 设置连载书章节名称.
     *
     * @param chapterName
     *            连载书章节名称
     */
    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * 获取连载书此章节总字数.
     *
     * @return int 此章节总字数.
     */
    public int getTotalCount() {
        // Same rule as getOrderNum: empty or rejected text gives 0, and a digit string beyond the
        // int range throws.
        return StringUtils2.isEmpty(totalCount) || (StringUtils2.isDigits(totalCount) == false) ? 0 : Integer.parseInt(totalCount);

    }

    /**
     * 设置连载书此章节总字数.
     *
     * @param totalCount
     *            此章节总字数
     */
    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 获取连载书此章节总页数.
     *
     * @return int 此章节总页数.
     */
    public int getTotalPage() {
        // Same parsing rule as getOrderNum, so 0 can mean the count is unknown rather than that
        // there are no pages.
        return StringUtils2.isEmpty(totalPage) || (StringUtils2.isDigits(totalPage) == false) ? 0 : Integer.parseInt(totalPage);

    }

    /**
     * 设置连载书此章节总页数.
     *
     * @param totalPage
     *            此章节总页数
     */
    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * 获取连载书章节文本.
     *
     * @return List<PageInfo> 连载书章节文本集合.
     */
    public List<PageInfo> getPageInfoList() {
        // Null when the PageList element is missing. The stored list itself is returned, so
        // changes to it affect this object.
        return pageInfoList;
    }

    /**
     * 设置连载书章节文本集合.
     *
     * @param pageInfoList
     *            连载书章节文本集合
     */
    public void setPageInfoList(List<PageInfo> pageInfoList) {
        // Keeps the caller's list reference; no copy is made.
        this.pageInfoList = pageInfoList;
    }

    /**
     * 获取连载书下一章信息.
     *
     * @return NextChapter 下一章信息.
     */
    public NextChapter getNextChapter() {
        // Null when the response has no NextChapter element.
        return nextChapter;
    }

    /**
     * 设置连载书下一章信息.
     *
     * @param nextChapter
     *            下一章信息
     */
    public void setNextChapter(NextChapter nextChapter) {
        this.nextChapter = nextChapter;
    }

    /**
     * 获取连载书上一章信息.
     *
     * @return PrevChapter 上一章信息.
     */
    public PrevChapter getPrevChapter() {
        // Null when the response has no PrevChapter element.
        return prevChapter;
    }

    /**
     * 设置连载书上一章信息.
     *
     * @param prevChapter
     *            上一章信息
     */
    public void setPrevChapter(PrevChapter prevChapter) {
        this.prevChapter = prevChapter;
    }

    /**
     * 获取章节文本内容.
     *
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * 设置章节文本内容.
     *
     * @param content
     */
    public void setContent(String content) {

        this.content = content;
    }

    /**
     * 得到序号.
     *
     * @return the pageOrder
     */
    public int getPageOrder() {
    	// Same parsing rule as getOrderNum: empty or rejected text gives 0.
    	return StringUtils2.isEmpty(pageOrder) || (StringUtils2.isDigits(pageOrder) == false) ? 0 : Integer.parseInt(pageOrder);
    }

    /**
     * 设置序号.
     *
     * @param pageOrder
     */
    public void setPageOrder(String pageOrder) {

        this.pageOrder = pageOrder;
    }

    /**
     * 获取书摘URL.
     *
     * @return the summaryUrl
     */
    public String getSummaryUrl() {
        return summaryUrl;
    }

    /**
     * 设置书摘URL.
     *
     * @param summaryUrl
     */
    public void setSummaryUrl(String summaryUrl) {

        this.summaryUrl = summaryUrl;
    }

    /**
     * 获取章卷属性.
     *
     * @return the downloadAttribute
     */
    public String getDownloadAttribute() {
        return downloadAttribute;
    }

    /**
     * 设置章卷属性.
     *
     * @param downloadAttribute
     */
    public void setDownloadAttribute(String downloadAttribute) {
        this.downloadAttribute = downloadAttribute;
    }

    /**
     * 获取期ID.
     *
     * @return the fascicleID
     */
    public String getFascicleID() {
        return fascicleID;
    }

    /**
     * 设置期ID.
     *
     * @param fascicleID the fascicleID to set
     */
    public void setFascicleID(String fascicleID) {
        this.fascicleID = fascicleID;
    }

    /**
     * 获取批量订购章卷属性.
     *
     * @return the downloadAttributeByChapters
     */
    public String getDownloadAttributeByChapters() {
        return downloadAttributeByChapters;
    }

    /**
     * 设置批量订购章卷属性.
     *
     * @param downloadAttributeByChapters the downloadAttributeByChapters to set.
     */
    public void setDownloadAttributeByChapters(String downloadAttributeByChapters) {
        this.downloadAttributeByChapters = downloadAttributeByChapters;
    }

}
