package com.obletec.utils.database.framework.entity;

/**
 * 书架文件夹 (表 folder).
 */
public class FolderEntity {

    /** FOLDER_ID */
    public String folderId;
    /** FOLDER_NAME */
    public String folderName;
    /** UPDATE_DATE */
    public Long updateDate;
    /** FIRST_CHAR_CLASSFY */
    public String firstCharClassfy;
    /** FIRST_CHAR */
    public String firstChar;

    public FolderEntity() {
    }

    public FolderEntity(String folderId, String folderName, Long updateDate, String firstCharClassfy, String firstChar) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.updateDate = updateDate;
        this.firstCharClassfy = firstCharClassfy;
        this.firstChar = firstChar;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public Long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Long updateDate) {
        this.updateDate = updateDate;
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

    /** 文件夹中有类型 4 的书 (不保存) */
    public boolean flagged;

    public String getId() {
        return folderId;
    }

    public void setId(String id) {
        this.folderId = id;
    }

    public String getName() {
        return folderName;
    }

    public void setName(String name) {
        this.folderName = name;
    }

    /** 最近更新时间, 未设置时为 0 */
    public long getUpdateTime() {
        return updateDate == null ? 0L : updateDate.longValue();
    }

    public void setUpdateTime(Long time) {
        this.updateDate = time;
    }

    public void setModifiedTime(Long time) {
        this.updateDate = time;
    }

    public long getLastTime() {
        return getUpdateTime();
    }

    public void setLastTime(long time) {
        this.updateDate = time;
    }

    public void markFlag() {
        this.flagged = true;
    }

    /** The time the folder was last changed (its newest book), for the shelf's time sorts. */
    public long getOperateTime() {
        return getUpdateTime();
    }

    /**
     * Whether the folder holds a local book (markFlag): such folders sort with the local books
     * when the shelf shows local books first.
     */
    public boolean isFolder() {
        return flagged;
    }
}
