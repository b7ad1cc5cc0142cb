/*
 * Plain entity for one reading-time record, which ReadDuraionDao stores as one row. Each field
 * maps to one column, and the full constructor takes them in column order.
 */
package com.obletec.reader.readduration;

/**
 * 阅读时长统计
 *
 */
public class ReadDuration {

    /**
     * A null id lets the database assign one on insert. The DAO then stores the row id here.
     */
    private Long id;
    /** 书籍Id */
    private String bookId;
    /** 章节Id */
    private String chapterId;
    /** 页序 */
    private String pageOrder;
    /** 开始时间 */
    private String startTime;
    /** 停止时间 */
    private String stopTime;
    /** 是否在线 */
    private Boolean isOnline;
    /**
     * This field is a primitive, so it is 0 when the no-argument constructor is used. It is always
     * written to its NOT NULL column.
     */
    private int durationType;

    public ReadDuration(Long id, String bookId, String chapterId, String pageOrder, String startTime, String stopTime, Boolean isOnline, int durationType) {
        this.id = id;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.pageOrder = pageOrder;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.isOnline = isOnline;
        this.durationType = durationType;
    }

    /**
     * Used by code that fills the fields through setters. Every object field starts as null.
     */
    public ReadDuration() {
    }

    public final Long getId() {
        return id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final String getBookId() {
        return bookId;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public final String getChapterId() {
        return chapterId;
    }

    public final void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public final String getPageOrder() {
        return pageOrder;
    }

    public final void setPageOrder(String pageOrder) {
        this.pageOrder = pageOrder;
    }

    public final String getStartTime() {
        return startTime;
    }

    public final void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public final String getStopTime() {
        return stopTime;
    }

    public final void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public final Boolean getIsOnline() {
        return isOnline;
    }

    /**
     * null is accepted here and is stored as a NULL column.
     */
    public final void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public final int getDurationType() {
        return durationType;
    }

    public final void setDurationType(int durationType) {
        this.durationType = durationType;
    }
}
