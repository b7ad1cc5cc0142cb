package com.obletec.utils.database.framework.entity;

/**
 * 下载记录 (表 download): 书籍, 章节和插件等的下载任务.
 */
public class ChapterInfo implements Cloneable {

    /** _ID */
    public Long id;
    /** NAME */
    public String name;
    /** TYPE */
    public String type;
    /** SIZE */
    public Long size;
    /** URI */
    public String uri;
    /** CONTENT_ID */
    public String contentId;
    /** CONTENT_NAME */
    public String contentName;
    /** DOWNLOAD_TIME */
    public Long downloadTime;
    /** PATH */
    public String path;
    /** SEND_URL */
    public String sendUrl;
    /** DOWNLOAD_SIZE */
    public Long downloadSize;
    /** IMAGE_PATH */
    public String imagePath;
    /** CHARGE_MODE */
    public String chargeMode;
    /** CONTENT_TYPE */
    public String contentType;
    /** CHAPTER_ID */
    public String chapterId;
    /** SPEED */
    public String speed;
    /** IMAGE_URI */
    public String imageUri;
    /** CHAPTER_NAME */
    public String chapterName;
    /** PAGE */
    public Long page;
    /** DESC */
    public String desc;
    /** INITIAL */
    public String initial;
    /** UPDATE_ORDER */
    public Long updateOrder;
    /** MIME_TYPE */
    public String mimeType;
    /** READ_PROGRESS */
    public String readProgress;
    /** IS_ORDERED */
    public String isOrdered;
    /** IS_UPDATE */
    public String isUpdate;
    /** BOOK_MARK_ID */
    public String bookMarkId;
    /** FOLDER_ID */
    public String folderId;
    /** HAS_OCCURED_PAUSE */
    public String hasOccuredPause;
    /** IS_STEAL */
    public String isSteal;
    /** IS_SERIAL */
    public String isSerial;
    /** IS_PRE_PACK_FINISHED */
    public String isPrePackFinished;
    /** IS_FINISHED */
    public String isFinished;
    /** LRC_URL */
    public String lrcUrl;
    /** IS_SHOW_LRC */
    public String isShowLrc;
    /** DOWNLOAD_ATTRIBUTE */
    public String downloadAttribute;
    /** DOWNLOAD_ATTRIBUTE_BY_CHAPTERS */
    public String downloadAttributeByChapters;
    /** FIRST_CHAR_CLASSFY */
    public String firstCharClassfy;
    /** FIRST_CHAR */
    public String firstChar;
    /** DOWN_MAX_VERSION */
    public String downMaxVersion;
    /** ORDER_NUM */
    public String orderNum;

    /** 书的视图 (BookData) 所用的列: 最近章节, 开始时间, 下载目录 */
    public String bookLastChapter;
    public Long bookStartTime;
    public String bookDownloadPath;

    public ChapterInfo() {
    }

    public ChapterInfo(Long id, String name, String type, Long size, String uri, String contentId, String contentName, Long downloadTime, String path, String sendUrl, Long downloadSize, String imagePath, String chargeMode, String contentType, String chapterId, String speed, String imageUri, String chapterName, Long page, String desc, String initial, Long updateOrder, String mimeType, String readProgress, String isOrdered, String isUpdate, String bookMarkId, String folderId, String hasOccuredPause, String isSteal, String isSerial, String isPrePackFinished, String isFinished, String lrcUrl, String isShowLrc, String downloadAttribute, String downloadAttributeByChapters, String firstCharClassfy, String firstChar, String downMaxVersion, String orderNum) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.size = size;
        this.uri = uri;
        this.contentId = contentId;
        this.contentName = contentName;
        this.downloadTime = downloadTime;
        this.path = path;
        this.sendUrl = sendUrl;
        this.downloadSize = downloadSize;
        this.imagePath = imagePath;
        this.chargeMode = chargeMode;
        this.contentType = contentType;
        this.chapterId = chapterId;
        this.speed = speed;
        this.imageUri = imageUri;
        this.chapterName = chapterName;
        this.page = page;
        this.desc = desc;
        this.initial = initial;
        this.updateOrder = updateOrder;
        this.mimeType = mimeType;
        this.readProgress = readProgress;
        this.isOrdered = isOrdered;
        this.isUpdate = isUpdate;
        this.bookMarkId = bookMarkId;
        this.folderId = folderId;
        this.hasOccuredPause = hasOccuredPause;
        this.isSteal = isSteal;
        this.isSerial = isSerial;
        this.isPrePackFinished = isPrePackFinished;
        this.isFinished = isFinished;
        this.lrcUrl = lrcUrl;
        this.isShowLrc = isShowLrc;
        this.downloadAttribute = downloadAttribute;
        this.downloadAttributeByChapters = downloadAttributeByChapters;
        this.firstCharClassfy = firstCharClassfy;
        this.firstChar = firstChar;
        this.downMaxVersion = downMaxVersion;
        this.orderNum = orderNum;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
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

    public Long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(Long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSendUrl() {
        return sendUrl;
    }

    public void setSendUrl(String sendUrl) {
        this.sendUrl = sendUrl;
    }

    public Long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(Long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getChargeMode() {
        return chargeMode;
    }

    public void setChargeMode(String chargeMode) {
        this.chargeMode = chargeMode;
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

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public Long getPage() {
        return page;
    }

    public void setPage(Long page) {
        this.page = page;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public Long getUpdateOrder() {
        return updateOrder;
    }

    public void setUpdateOrder(Long updateOrder) {
        this.updateOrder = updateOrder;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getReadProgress() {
        return readProgress;
    }

    public void setReadProgress(String readProgress) {
        this.readProgress = readProgress;
    }

    public String getIsOrdered() {
        return isOrdered;
    }

    public void setIsOrdered(String isOrdered) {
        this.isOrdered = isOrdered;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getBookMarkId() {
        return bookMarkId;
    }

    public void setBookMarkId(String bookMarkId) {
        this.bookMarkId = bookMarkId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getHasOccuredPause() {
        return hasOccuredPause;
    }

    public void setHasOccuredPause(String hasOccuredPause) {
        this.hasOccuredPause = hasOccuredPause;
    }

    public String getIsSteal() {
        return isSteal;
    }

    public void setIsSteal(String isSteal) {
        this.isSteal = isSteal;
    }

    public String getIsSerial() {
        return isSerial;
    }

    public void setIsSerial(String isSerial) {
        this.isSerial = isSerial;
    }

    public String getIsPrePackFinished() {
        return isPrePackFinished;
    }

    public void setIsPrePackFinished(String isPrePackFinished) {
        this.isPrePackFinished = isPrePackFinished;
    }

    public String getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public void setLrcUrl(String lrcUrl) {
        this.lrcUrl = lrcUrl;
    }

    public String getIsShowLrc() {
        return isShowLrc;
    }

    public void setIsShowLrc(String isShowLrc) {
        this.isShowLrc = isShowLrc;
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

    public String getFirstCharClassfy() {
        return firstCharClassfy;
    }

    public void setFirstCharClassfy(String firstCharClassfy) {
        this.firstCharClassfy = firstCharClassfy;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    public String getDownMaxVersion() {
        return downMaxVersion;
    }

    public void setDownMaxVersion(String downMaxVersion) {
        this.downMaxVersion = downMaxVersion;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    // ---- 其他名字的访问器 (对应上面的列)

    public String getFilePath() {
        return path;
    }

    public void setFilePath(String path) {
        this.path = path;
    }

    public String getDownloadPath() {
        return path;
    }

    public void setDownloadPath(String path) {
        this.path = path;
    }

    public Long getFileSize() {
        return size;
    }

    public void setFileSize(Long size) {
        this.size = size;
    }

    public String getDownloadUrl() {
        return uri;
    }

    public void setDownloadUrl(String url) {
        this.uri = url;
    }

    public Long getStartTime() {
        return downloadTime;
    }

    public void setStartTime(Long time) {
        this.downloadTime = time;
    }

    public String getSourceUrl() {
        return sendUrl;
    }

    public void setSourceUrl(String url) {
        this.sendUrl = url;
    }

    public String getProgress() {
        return readProgress;
    }

    public void setProgress(String progress) {
        this.readProgress = progress;
    }

    /** The cover's address (IMAGE_URI column); the book's name is its localId. */
    public String getTitle() {
        return imageUri;
    }

    public String getBookmarkId() {
        return bookMarkId;
    }

    public void setBookmarkId(String id) {
        this.bookMarkId = id;
    }

    /** The book's folder (LAST_CHAPTER column, as BookData keeps it); CHAPTER_ID stays the chapter key. */
    public String getLastChapter() {
        return bookLastChapter;
    }

    public void setLastChapter(String lastChapter) {
        this.bookLastChapter = lastChapter;
    }

    public void setUpdateFlag(String flag) {
        this.isUpdate = flag;
    }

    public void setPrePackFinished(String finished) {
        this.isPrePackFinished = finished;
    }

    public String getVersionCode() {
        return downMaxVersion;
    }

    public void setVersionCode(String version) {
        this.downMaxVersion = version;
    }

    public void setPage(long page) {
        this.page = page;
    }

    // ---- 不保存的字段

    public String status;
    public String name2;
    public Long contentSize;
    public Integer fileStatus;
    public Integer errorCode;
    public String uploader;
    public String keyword;
    public String sortKey;
    public String subtitle;
    public String nameHash;
    public String typeName;
    public String visibleFlag;
    public String sortOrder;
    public String lastReadTime;
    public String lockedFlag;
    public String categoryId;
    public String checksum;
    public String expireTime;
    public String extraInfo;
    public String state;
    public Long position;
    public String idSeed;
    public String bookFormat;
    public String recordId;
    public Long createdTime;
    public String fileName;
    public String content;
    public String text12;
    public Long version;

    public Integer getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(Integer fileStatus) {
        this.fileStatus = fileStatus;
    }

    /** The page read (PAGE column, as updateDownloadInfo writes it; -1 unread), which the shelf shows. */
    public Integer getErrorCode() {
        return page == null ? null : Integer.valueOf(page.intValue());
    }

    public void setErrorCode(Integer errorCode) {
        this.page = errorCode == null ? null : Long.valueOf(errorCode.longValue());
    }

    /** The book's name (CONTENT_NAME column, where the comic downloads keep it too). */
    public String getLocalId() {
        return contentName;
    }

    public void setLocalId(String localId) {
        this.contentName = localId;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    /** The chapter key (CHAPTER_ID column), by which getBookByKey and the chapter queries find the row. */
    public String getKeyword() {
        return chapterId;
    }

    public void setKeyword(String keyword) {
        this.chapterId = keyword;
    }

    /** The chapter read (CHAPTER_NAME column, as updateDownloadInfo writes it), which the shelf shows. */
    public String getSortKey() {
        return chapterName;
    }

    public void setSortKey(String sortKey) {
        this.chapterName = sortKey;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getNameHash() {
        return nameHash;
    }

    public void setNameHash(String nameHash) {
        this.nameHash = nameHash;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getVisibleFlag() {
        return visibleFlag;
    }

    public void setVisibleFlag(String visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(String lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public String getLockedFlag() {
        return lockedFlag;
    }

    public void setLockedFlag(String lockedFlag) {
        this.lockedFlag = lockedFlag;
    }

    /** The shelf's freeFlag of a book is whether its pre-pack is finished (IS_PRE_PACK_FINISHED column). */
    public String getFreeFlag() {
        return isPrePackFinished;
    }

    public void setFreeFlag(String freeFlag) {
        this.isPrePackFinished = freeFlag;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public String getIdSeed() {
        return idSeed;
    }

    public void setIdSeed(String idSeed) {
        this.idSeed = idSeed;
    }

    public String getBookFormat() {
        return bookFormat;
    }

    public void setBookFormat(String bookFormat) {
        this.bookFormat = bookFormat;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getText12() {
        return text12;
    }

    public void setText12(String text12) {
        this.text12 = text12;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    /** 这条记录的副本 (各字段的值相同) */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
