package com.obletec.utils.daoframework;

/**
 * 系统书签 (systembookmark 表) 的一行.
 */
public class SystemBookmark {

    /** USER */
    public String user;
    /** CONTENT_ID */
    public String contentId;
    /** CONTENT_NAME */
    public String contentName;
    /** CONTENT_TYPE */
    public String contentType;
    /** BIG_LOGO */
    public String bigLogo;
    /** SMALL_LOGO */
    public String smallLogo;
    /** BOOKMARK_ID */
    public String bookmarkId;
    /** CHAPTER_ID */
    public String chapterId;
    /** CHAPTER_NAME */
    public String chapterName;
    /** POSITION */
    public Long position;
    /** UPDATE_ORDER */
    public Long updateOrder;
    /** ADD_TO_BOOKSHELF */
    public String addToBookshelf;
    /** IS_UPDATE */
    public String isUpdate;
    /** READ_PROGRESS */
    public String readProgress;
    /** FOLDER_ID */
    public String folderId;
    /** AUTHOR_NAME */
    public String authorName;
    /** BOOK_LEVEL */
    public String bookLevel;
    /** DOWNLOAD_ATTRIBUTE */
    public String downloadAttribute;
    /** DOWNLOAD_ATTRIBUTE_BY_CHAPTERS */
    public String downloadAttributeByChapters;
    /** DOWNMAXVERSION */
    public String downMaxVersion;

    public SystemBookmark() {
    }

    public SystemBookmark(String user, String contentId, String contentName, String contentType, String bigLogo, String smallLogo, String bookmarkId, String chapterId, String chapterName, Long position, Long updateOrder, String addToBookshelf, String isUpdate, String readProgress, String folderId, String authorName, String bookLevel, String downloadAttribute, String downloadAttributeByChapters, String downMaxVersion) {
        this.user = user;
        this.contentId = contentId;
        this.contentName = contentName;
        this.contentType = contentType;
        this.bigLogo = bigLogo;
        this.smallLogo = smallLogo;
        this.bookmarkId = bookmarkId;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.position = position;
        this.updateOrder = updateOrder;
        this.addToBookshelf = addToBookshelf;
        this.isUpdate = isUpdate;
        this.readProgress = readProgress;
        this.folderId = folderId;
        this.authorName = authorName;
        this.bookLevel = bookLevel;
        this.downloadAttribute = downloadAttribute;
        this.downloadAttributeByChapters = downloadAttributeByChapters;
        this.downMaxVersion = downMaxVersion;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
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

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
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

    public String getBookmarkId() {
        return bookmarkId;
    }

    public void setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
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

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public Long getUpdateOrder() {
        return updateOrder;
    }

    public void setUpdateOrder(Long updateOrder) {
        this.updateOrder = updateOrder;
    }

    public String getAddToBookshelf() {
        return addToBookshelf;
    }

    public void setAddToBookshelf(String addToBookshelf) {
        this.addToBookshelf = addToBookshelf;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getReadProgress() {
        return readProgress;
    }

    public void setReadProgress(String readProgress) {
        this.readProgress = readProgress;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getBookLevel() {
        return bookLevel;
    }

    public void setBookLevel(String bookLevel) {
        this.bookLevel = bookLevel;
    }

    public String getDownloadAttribute() {
        return downloadAttribute;
    }

    public void setDownloadAttribute(String downloadAttribute) {
        this.downloadAttribute = downloadAttribute;
    }

    public String getDownloadAttributeByChapters() {
        return downloadAttributeByChapters;
    }

    public void setDownloadAttributeByChapters(String downloadAttributeByChapters) {
        this.downloadAttributeByChapters = downloadAttributeByChapters;
    }

    public String getDownMaxVersion() {
        return downMaxVersion;
    }

    public void setDownMaxVersion(String downMaxVersion) {
        this.downMaxVersion = downMaxVersion;
    }
    /** 由 DAO 在读出时设置 */
    private transient DaoSession daoSession;

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /** 同步状态 (只在内存中) */
    private String syncState;

    /** 书名 (即 contentName) */
    public void setBookName(String bookName) {
        this.contentName = bookName;
    }

    /** 显示的书名 (即 contentName) */
    public void setShowName(String showName) {
        this.contentName = showName;
    }

    /** 阅读进度的文字 (即 readProgress) */
    public void setProgressText(String progressText) {
        this.readProgress = progressText;
    }

    /** 阅读的时间 (即 updateOrder, 按它排序) */
    public void setReadTime(Long readTime) {
        this.updateOrder = readTime;
    }

    /** 听书的播讲人, 记为这本书的作者 (即 authorName) */
    public void setSpeaker(String speaker) {
        this.authorName = speaker;
    }

    /** 听书的分类 (只在内存中) */
    private String category;

    /** 书签格式的版本, 漫画阅读器记为 "2.0" (只在内存中) */
    private String version;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /** 用户 ID (即 user) */
    public void setUserId(String userId) {
        this.user = userId;
    }

    public String getSyncState() {
        return syncState;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }
}
