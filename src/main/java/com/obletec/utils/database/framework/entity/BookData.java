package com.obletec.utils.database.framework.entity;

/**
 * 下载表 ("download") 的一行, 以书的视角 (BookDatabaseManager 所用的名字):
 * 与 {@link ChapterInfo} 是同一行; 书的 ID (getName/setName) 存在 CONTENT_ID 列,
 * 公有字段 name 是 NAME 列, status 是下载状态 (IS_FINISHED 列, DownloadState 的序号),
 * pathId (文件大小) 是 SIZE 列 (PAGE 列是读到的位置); groupId 是 TYPE 列, updateText (书的包文件路径) 是 PATH 列,
 * modifiedTime (存储时间) 是 DOWNLOAD_TIME 列, lastChapter / startTime / downloadPath 是书的三列, label 是 SPEED 列, rank 是 ORDER_NUM 列,
 * localId (书名) 是 CONTENT_NAME 列, title (封面地址) 是 IMAGE_URI 列, keyword (章节键) 是 CHAPTER_ID 列. 其余 (uploader, 书名的哈希 nameHash, statusText, hashKey ...) 只在内存中.
 */
public class BookData extends ChapterInfo {

    /** 文件大小 (SIZE 列) */
    public Long pathId;

    public BookData() {
    }

    /** 由下载表的一行复制 */
    public BookData(ChapterInfo c) {
        super(c.id, c.name, c.type, c.size, c.uri, c.contentId, c.contentName, c.downloadTime, c.path, c.sendUrl, c.downloadSize, c.imagePath, c.chargeMode, c.contentType, c.chapterId, c.speed, c.imageUri, c.chapterName, c.page, c.desc, c.initial, c.updateOrder, c.mimeType, c.readProgress, c.isOrdered, c.isUpdate, c.bookMarkId, c.folderId, c.hasOccuredPause, c.isSteal, c.isSerial, c.isPrePackFinished, c.isFinished, c.lrcUrl, c.isShowLrc, c.downloadAttribute, c.downloadAttributeByChapters, c.firstCharClassfy, c.firstChar, c.downMaxVersion, c.orderNum);
        this.status = c.status;
        this.name2 = c.name2;
        this.contentSize = c.contentSize;
        this.fileStatus = c.fileStatus;
        this.errorCode = c.errorCode;
        this.uploader = c.uploader;
        this.keyword = c.keyword;
        this.sortKey = c.sortKey;
        this.subtitle = c.subtitle;
        this.nameHash = c.nameHash;
        this.typeName = c.typeName;
        this.visibleFlag = c.visibleFlag;
        this.sortOrder = c.sortOrder;
        this.lastReadTime = c.lastReadTime;
        this.lockedFlag = c.lockedFlag;
        this.categoryId = c.categoryId;
        this.checksum = c.checksum;
        this.expireTime = c.expireTime;
        this.extraInfo = c.extraInfo;
        this.state = c.state;
        this.position = c.position;
        this.idSeed = c.idSeed;
        this.bookFormat = c.bookFormat;
        this.recordId = c.recordId;
        this.createdTime = c.createdTime;
        this.fileName = c.fileName;
        this.content = c.content;
        this.text12 = c.text12;
        this.version = c.version;
        this.bookLastChapter = c.bookLastChapter;
        this.bookStartTime = c.bookStartTime;
        this.bookDownloadPath = c.bookDownloadPath;
        this.status = c.isFinished;
        this.pathId = c.size;
    }

    /** 写回下载表之前, 把 status / pathId 放回各自的列 */
    public BookData syncColumns() {
        if (status != null) {
            isFinished = status;
        }
        if (pathId != null) {
            size = pathId;
        }
        return this;
    }

    /** 书的 ID (CONTENT_ID 列) */
    @Override
    public String getName() {
        return contentId;
    }

    @Override
    public void setName(String bookId) {
        this.contentId = bookId;
    }

    /** 存储时间, 状态文本, 哈希键: 只在内存中 */
    public String statusText;
    public String hashKey;

    public String getGroupId() {
        return type;
    }

    /** The book's type is read from the TYPE column (getBooks) and as ContentType (the shelf's queries). */
    public void setGroupId(String groupId) {
        this.type = groupId;
        this.contentType = groupId;
    }

    public String getUpdateText() {
        return path;
    }

    public void setUpdateText(String updateText) {
        this.path = updateText;
    }

    public Long getModifiedTime() {
        return downloadTime;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.downloadTime = modifiedTime;
    }

    public String getLabel() {
        return speed;
    }

    public void setLabel(String label) {
        this.speed = label;
    }

    public String getRank() {
        return orderNum;
    }

    public void setRank(String rank) {
        this.orderNum = rank;
    }

    @Override
    public String getTitle() {
        return imageUri;
    }

    public void setTitle(String title) {
        this.imageUri = title;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getHashKey() {
        return hashKey;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public void setFileStatus(Long fileStatus) {
        setFileStatus(fileStatus == null ? null : Integer.valueOf(fileStatus.intValue()));
    }

    public void setErrorCode(Long errorCode) {
        setErrorCode(errorCode == null ? null : Integer.valueOf(errorCode.intValue()));
    }

    /**
     * BookDatabaseManager 以 setChapterId 写入书名的哈希 (即 nameHash); CHAPTER_ID 列留给章节键
     * (setKeyword), getChapterId 读的也是这一列.
     */
    @Override
    public void setChapterId(String nameHash) {
        this.nameHash = nameHash;
    }

    /** 最近阅读的章节 (LAST_CHAPTER 列) */
    @Override
    public String getLastChapter() {
        return bookLastChapter;
    }

    @Override
    public void setLastChapter(String lastChapter) {
        this.bookLastChapter = lastChapter;
    }

    /** 开始下载的时间 (START_TIME 列) */
    @Override
    public Long getStartTime() {
        return bookStartTime;
    }

    @Override
    public void setStartTime(Long startTime) {
        this.bookStartTime = startTime;
    }

    /** 下载目录 (DOWNLOAD_PATH 列) */
    @Override
    public String getDownloadPath() {
        return bookDownloadPath;
    }

    @Override
    public void setDownloadPath(String downloadPath) {
        this.bookDownloadPath = downloadPath;
    }
}
