package com.obletec.utils.daoframework;

/**
 * 听书书签: 一本有声书听到的章节、章内位置和进度.
 */
public class ListenBookmark {

    /** 用户 ID */
    private String userId;

    /** 书的 ID */
    private String contentId;

    /** 书名 */
    private String bookName;

    /** 内容类型 (听书为 5) */
    private String contentType;

    /** 作者 */
    private String authorName;

    /** 封面地址 */
    private String bigLogoUrl;

    /** 听到的章节 ID */
    private String chapterId;

    /** 听到的章节名 */
    private String chapterName;

    /** 章节的播放键 */
    private String chapterKey;

    /** 章内听到的位置 */
    private Long offset;

    /** 听书进度文字 */
    private String progress;

    /** 书签状态 */
    private String status;

    /** 更新的时间 */
    private Long updateTime;

    public ListenBookmark() {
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

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getBigLogoUrl() {
        return bigLogoUrl;
    }

    public void setBigLogoUrl(String bigLogoUrl) {
        this.bigLogoUrl = bigLogoUrl;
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

    public String getChapterKey() {
        return chapterKey;
    }

    public void setChapterKey(String chapterKey) {
        this.chapterKey = chapterKey;
    }

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
