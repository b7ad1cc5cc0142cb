/*
 * Maps the QueryPubReadingNumRsp reply: a display switch, several counts each paired with a URL
 * string, a book class and an optional nested ListeningBook. Simple XML fills the annotated
 * fields, and callers read them through the getters. Every element is optional, so a missing one
 * leaves its field null, and all counts are kept as strings.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root element name is set here explicitly because it differs from the Java class name. strict
 * = false ignores children that have no field.
 */
@Root(name = "QueryPubReadingNumRsp", strict = false)
public class QueryPubReadingNumBeanRsp
{

    /**
     * 是否显示发表阅读数:0为否，1为是
     */
    @Element(required = false)
    private String isOpen;
    
    /**
     * 阅读数
     */
    @Element(required = false)
    private String number;

    /** 
     * 阅读数url
     */
    @Element(required = false)
    private String numberUrl;

    
    /**
     * 圈子：评论总数
     */
    @Element(required = false)
     private String commentTotal;

    /**
     * 圈子：评论总数url
     */
    @Element(required = false)
     private String commentTotalUrl;
    
    /**
     * 圈子：总积分
     */
    @Element(required = false)
     private String rewardTotal;

    /**
     * 圈子：总积分 url
     */
    @Element(required = false)
     private String rewardTotalUrl;
    
    /**
     * 月票数
     */
    @Element(required = false)
    private String monthTicketCnt;

    /**
     * 月票数url
     */
    @Element(required = false)
    private String monthTicketCntUrl;
    
    /**
     *可能存在的语音书
     */
    @Element(name = "ListeningBook", required = false)
    private ListeningBook listeningBook;

    /**
     * Returns "0" or "1" as text, per the field comment, or null. Null is neither value.
     */
    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getNumberUrl() {
        return numberUrl;
    }

    public void setNumberUrl(String numberUrl) {
        this.numberUrl = numberUrl;
    }

    public String getCommentTotalUrl() {
        return commentTotalUrl;
    }

    public void setCommentTotalUrl(String commentTotalUrl) {
        this.commentTotalUrl = commentTotalUrl;
    }

    public String getRewardTotalUrl() {
        return rewardTotalUrl;
    }

    public void setRewardTotalUrl(String rewardTotalUrl) {
        this.rewardTotalUrl = rewardTotalUrl;
    }

    public String getMonthTicketCntUrl() {
        return monthTicketCntUrl;
    }

    public void setMonthTicketCntUrl(String monthTicketCntUrl) {
        this.monthTicketCntUrl = monthTicketCntUrl;
    }

    /**
     * bookClass is declared lower down, after these accessors. Java allows that, and its
     * annotation still maps the bookClass element.
     */
    public String getBookClass() {
        return bookClass;
    }

    public void setBookClass(String bookClass) {
        this.bookClass = bookClass;
    }

    public String getRewardTotal() {
        return rewardTotal;
    }

    public void setRewardTotal(String rewardTotal) {
        this.rewardTotal = rewardTotal;
    }

    public String getMonthTicketCnt() {
        return monthTicketCnt;
    }

    public void setMonthTicketCnt(String monthTicketCnt) {
        this.monthTicketCnt = monthTicketCnt;
    }

    /**
     * 书籍类型
     */
    @Element(required = false)
    private String bookClass;
    
    /**
     * The count arrives as a string, so arithmetic needs parsing and a null check first.
     */
    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    /**
     * Returns the book read from the ListeningBook element, or null when the reply has none.
     */
    public ListeningBook getListeningBook()
    {
        return listeningBook;
    }

    public void setListeningBook(ListeningBook listeningBook)
    {
        this.listeningBook = listeningBook;
    }

    
    public String getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(String commentTotal) {
        this.commentTotal = commentTotal;
    }

}
