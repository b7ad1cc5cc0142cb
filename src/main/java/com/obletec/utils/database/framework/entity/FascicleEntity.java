package com.obletec.utils.database.framework.entity;

/**
 * 分册的下载记录 (表 fascicle).
 */
public class FascicleEntity {

    /** _ID */
    public Long id;
    /** CONTENT_ID */
    public String contentId;
    /** FASCICLE_ID */
    public String fascicleId;
    /** FASCICLE_NAME */
    public String fascicleName;
    /** PATH */
    public String path;
    /** URL */
    public String url;
    /** SIZE */
    public Long size;
    /** DOWNLOAD_SIZE */
    public Long downloadSize;
    /** STATUS */
    public String status;
    /** MIME_TYPE */
    public String mimeType;

    public FascicleEntity() {
    }

    public FascicleEntity(Long id, String contentId, String fascicleId, String fascicleName, String path, String url, Long size, Long downloadSize, String status, String mimeType) {
        this.id = id;
        this.contentId = contentId;
        this.fascicleId = fascicleId;
        this.fascicleName = fascicleName;
        this.path = path;
        this.url = url;
        this.size = size;
        this.downloadSize = downloadSize;
        this.status = status;
        this.mimeType = mimeType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getFascicleId() {
        return fascicleId;
    }

    public void setFascicleId(String fascicleId) {
        this.fascicleId = fascicleId;
    }

    public String getFascicleName() {
        return fascicleName;
    }

    public void setFascicleName(String fascicleName) {
        this.fascicleName = fascicleName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(Long downloadSize) {
        this.downloadSize = downloadSize;
    }

    /** 状态 (STATUS 列是文本, 这里按数值读; 空或非数字为 null) */
    public Long getStatus() {
        try {
            return status == null || status.length() == 0 ? null : Long.valueOf(status.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setStatus(Long status) {
        this.status = status == null ? null : String.valueOf(status);
    }

    public String getStatusText() {
        return status;
    }

    public void setStatusText(String status) {
        this.status = status;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
    // ---- 以章节的视角 (BookDatabaseManager 所用的名字), 对应同一些列 ----

    /** 章节 ID = 分册 ID */
    public String getChapterId() {
        return fascicleId;
    }

    public void setChapterId(String chapterId) {
        this.fascicleId = chapterId;
    }

    /** 书 ID = 内容 ID */
    public String getBookId() {
        return contentId;
    }

    public void setBookId(String bookId) {
        this.contentId = bookId;
    }

    public String getChapterName() {
        return fascicleName;
    }

    public void setChapterName(String chapterName) {
        this.fascicleName = chapterName;
    }

    public String getFilePath() {
        return path;
    }

    public void setFilePath(String filePath) {
        this.path = filePath;
    }

    public String getSourceUrl() {
        return url;
    }

    public void setSourceUrl(String sourceUrl) {
        this.url = sourceUrl;
    }

    public Long getFileSize() {
        return size;
    }

    public void setFileSize(Long fileSize) {
        this.size = fileSize;
    }

    /** 进度 = 已下载的字节数 (文本) */
    public String getProgress() {
        return downloadSize == null ? null : String.valueOf(downloadSize);
    }

    public void setProgress(String progress) {
        try {
            this.downloadSize = progress == null || progress.length() == 0 ? null : Long.valueOf(progress.trim());
        } catch (NumberFormatException e) {
            this.downloadSize = null;
        }
    }

    /** 附加信息 = MIME 类型列 */
    public String getExtra() {
        return mimeType;
    }

    public void setExtra(String extra) {
        this.mimeType = extra;
    }

    // ---- 以章节记录的视角 (DownloadMessageHandler 合并章节时所用的名字) ----

    public String sortKey;

    public Long startTime;

    public Long endTime;

    public String index;

    /** 名称 = 内容 ID (章节记录的 name) */
    public void setName(String name) {
        this.contentId = name;
    }

    /** 标题 = 分册名 */
    public void setTitle(String title) {
        this.fascicleName = title;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
