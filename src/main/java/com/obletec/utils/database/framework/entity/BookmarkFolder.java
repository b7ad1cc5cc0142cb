package com.obletec.utils.database.framework.entity;

/**
 * 书签与文件夹的对应 (表 bookmarkfolder).
 */
public class BookmarkFolder {

    /** BOOKMARK_ID */
    public String bookmarkId;
    /** USER_ID */
    public String userId;
    /** FOLDER_ID */
    public String folderId;
    /** FOLDER_NAME */
    public String folderName;
    /** FOLDER_LAST_TIME */
    public String folderLastTime;

    public BookmarkFolder() {
    }

    public BookmarkFolder(String bookmarkId, String userId, String folderId, String folderName, String folderLastTime) {
        this.bookmarkId = bookmarkId;
        this.userId = userId;
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderLastTime = folderLastTime;
    }

    public String getBookmarkId() {
        return bookmarkId;
    }

    public void setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getFolderLastTime() {
        return folderLastTime;
    }

    public void setFolderLastTime(String folderLastTime) {
        this.folderLastTime = folderLastTime;
    }
}
