package com.obletec.utils.database.repository.model;

import java.io.Serializable;

/**
 * 云书架备份中的一本书的书签: the reading state of one shelf book as the cloud shelf backup sends
 * it (BakCloudBookShelfPresenter's BookmarkList).
 */
public class BookmarkRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    public String contentId;
    public String chapterId;
    /** The reading position in the chapter. */
    public long position;
    /** The reading progress text. */
    public String readSchedule;
    public String bookmarkTree;
    /** 1 for a book read in fascicles, 0 for one that is not; -1 leaves it out. */
    public int isFascicle = -1;
    public String fascicleId;
    /** When the book was read last. */
    public String timeStamp;
    public String folderId;
    public String folderName;
    public String folderLastTime;
}
