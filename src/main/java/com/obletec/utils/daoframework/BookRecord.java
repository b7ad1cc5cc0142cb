package com.obletec.utils.daoframework;

/**
 * 书的章节文件 (bookchapter 表) 的一行.
 */
public class BookRecord {

    /** CHAPTER_ID */
    public String chapterId;
    /** CHAPTER_NAME */
    public String chapterName;
    /** LOCAL_PATH */
    public String localPath;
    /** URL */
    public String url;
    /** IS_DOWNLOADED */
    public String isDownloaded;
    /** TOTOAL_SIZE */
    public Integer totalSize;
    /** DOWNLOAD_SIZE */
    public Integer downloadSize;
    /** CONTENT_ID */
    public String contentId;
    /** CHAPTER_STATUS */
    public String chapterStatus;

    public BookRecord() {
    }

    public BookRecord(String chapterId, String chapterName, String localPath, String url, String isDownloaded, Integer totalSize, Integer downloadSize, String contentId, String chapterStatus) {
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.localPath = localPath;
        this.url = url;
        this.isDownloaded = isDownloaded;
        this.totalSize = totalSize;
        this.downloadSize = downloadSize;
        this.contentId = contentId;
        this.chapterStatus = chapterStatus;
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public Integer getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Integer totalSize) {
        this.totalSize = totalSize;
    }

    public Integer getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(Integer downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getChapterStatus() {
        return chapterStatus;
    }

    public void setChapterStatus(String chapterStatus) {
        this.chapterStatus = chapterStatus;
    }

    /** 由 DAO 在读出时设置 */
    private transient DaoSession daoSession;

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
