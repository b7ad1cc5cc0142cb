package com.obletec.utils.daoframework;

/**
 * 书架书签排序 (shelfbookmarksort 表) 的一行.
 */
public class ShelfBookmarkSort {

    /** ORDER_NUM */
    public Long orderNum;
    /** CONTENT_ID */
    public String contentId;
    /** CONTENT_TYPE */
    public Long contentType;
    /** UPDATE_DATE */
    public Long updateDate;

    public ShelfBookmarkSort() {
    }

    public ShelfBookmarkSort(Long orderNum, String contentId, Long contentType, Long updateDate) {
        this.orderNum = orderNum;
        this.contentId = contentId;
        this.contentType = contentType;
        this.updateDate = updateDate;
    }

    public Long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Long orderNum) {
        this.orderNum = orderNum;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public Long getContentType() {
        return contentType;
    }

    public void setContentType(Long contentType) {
        this.contentType = contentType;
    }

    public Long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Long updateDate) {
        this.updateDate = updateDate;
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
