package com.obletec.utils.daoframework;

/**
 * 一本书的阅读位置书签 (离开阅读器时记下的位置).
 */
public class BookmarkRecord {

    /** 用户 ID */
    private String userId;

    /** 书的 ID */
    private String contentId;

    /** 书名 */
    private String bookName;

    /** 大封面地址 */
    private String bigLogo;

    /** 小封面地址 */
    private String smallLogo;

    /** 书签所在的章节 ID */
    private String chapterId;

    /** 书签所在的章节名 */
    private String chapterName;

    /** 书签在章内的位置 */
    private Long offset;

    /** 书签处的文字 */
    private String markContent;

    /** 书签类型 */
    private String type;

    /** 书签状态 */
    private String status;

    /** 记下书签的时间 */
    private Long time;

    public BookmarkRecord() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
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

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public String getMarkContent() {
        return markContent;
    }

    public void setMarkContent(String markContent) {
        this.markContent = markContent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
