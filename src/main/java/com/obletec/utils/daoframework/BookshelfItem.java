package com.obletec.utils.daoframework;

/**
 * 书架上的一本书: 书的信息和阅读到的位置.
 */
public class BookshelfItem {

    /** 用户 ID */
    private String userId;

    /** 书的 ID */
    private String contentId;

    /** 书名 */
    private String contentName;

    /** 书名 (阅读器给出的) */
    private String bookName;

    /** 内容类型 */
    private String contentType;

    /** 读到的章节 ID */
    private String chapterId;

    /** 读到的章节名 */
    private String chapterName;

    /** 显示的章节名 */
    private String displayChapterName;

    /** 本地书读到的章节位置 (txt/umd 为章节偏移, epub 为章节 href) */
    private String chapterOffset;

    /** 本地书章内的偏移 */
    private Long readerOffset;

    /** 章内读到的位置 */
    private Long offset;

    /** 本地封面图片的路径 */
    private String coverPath;

    /** 封面地址 */
    private String coverUrl;

    /** 大封面地址 */
    private String bigLogo;

    /** 书的来源 */
    private String bookSource;

    /** 作者 */
    private String authorName;

    /** 阅读进度文字 */
    private String readProgress;

    /** 最近阅读的时间 */
    private Long readTime;

    /** 记录更新的时间 */
    private Long updateTime;

    /** 新书标记 */
    private String newFlag;

    /** 下载标记 */
    private String downloadFlag;

    /** 上传标记 */
    private String uploadFlag;

    /** 置顶标记 */
    private String topFlag;

    /** 同步标记 */
    private String syncFlag;

    /** 预置包是否下载完 */
    private String prePackFinished;

    /** 章卷属性 */
    private String downloadAttribute;

    /** 书的分类 */
    private String bookCategory;

    /** 连载更新状态 */
    private String updateStatus;

    public BookshelfItem() {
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

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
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

    public String getDisplayChapterName() {
        return displayChapterName;
    }

    public void setDisplayChapterName(String displayChapterName) {
        this.displayChapterName = displayChapterName;
    }

    public String getChapterOffset() {
        return chapterOffset;
    }

    public void setChapterOffset(String chapterOffset) {
        this.chapterOffset = chapterOffset;
    }

    public Long getReaderOffset() {
        return readerOffset;
    }

    public void setReaderOffset(Long readerOffset) {
        this.readerOffset = readerOffset;
    }

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getBigLogo() {
        return bigLogo;
    }

    public void setBigLogo(String bigLogo) {
        this.bigLogo = bigLogo;
    }

    public String getBookSource() {
        return bookSource;
    }

    public void setBookSource(String bookSource) {
        this.bookSource = bookSource;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getReadProgress() {
        return readProgress;
    }

    public void setReadProgress(String readProgress) {
        this.readProgress = readProgress;
    }

    public Long getReadTime() {
        return readTime;
    }

    public void setReadTime(Long readTime) {
        this.readTime = readTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(String newFlag) {
        this.newFlag = newFlag;
    }

    public String getDownloadFlag() {
        return downloadFlag;
    }

    public void setDownloadFlag(String downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public String getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(String uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public String getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(String topFlag) {
        this.topFlag = topFlag;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public String getPrePackFinished() {
        return prePackFinished;
    }

    public void setPrePackFinished(String prePackFinished) {
        this.prePackFinished = prePackFinished;
    }

    public String getDownloadAttribute() {
        return downloadAttribute;
    }

    public void setDownloadAttribute(String downloadAttribute) {
        this.downloadAttribute = downloadAttribute;
    }

    public String getBookCategory() {
        return bookCategory;
    }

    public void setBookCategory(String bookCategory) {
        this.bookCategory = bookCategory;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }
}
