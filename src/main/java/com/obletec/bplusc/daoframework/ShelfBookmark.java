package com.obletec.bplusc.daoframework;

import com.obletec.utils.database.framework.entity.SyncRow;

/**
 * A book on the cloud shelf, as the web pages add it: a row of the shelf bookmark table
 * (ShelfBookmarkStore) with its columns under their meaning. The columns follow the shelf's sync
 * (NewBookmarkParser): text1 user, text2 content id, text3 name, text4 content type, text5 cover,
 * text8 chapter id, text9 chapter name, text12 read progress, text14 author, text15 steal flag,
 * text18 book level, text19 expiry date, text22/text23 download attribute of the book and of its
 * chapters, text24 pre-pack finished, extra3 download max version; text16 the add type, the state
 * the shelf merge keeps (MergeBookmarkManager); the update time is the row's time.
 */
public class ShelfBookmark extends SyncRow {

    private static final long serialVersionUID = 1L;

    public void setUserId(String userId) {
        setText1(userId);
    }

    public void setContentId(String contentId) {
        setText2(contentId);
    }

    public void setContentName(String contentName) {
        setText3(contentName);
    }

    public void setContentType(String contentType) {
        setText4(contentType);
    }

    public void setBigLogo(String bigLogo) {
        setText5(bigLogo);
    }

    public void setChapterId(String chapterId) {
        setText8(chapterId);
    }

    public void setChapterName(String chapterName) {
        setText9(chapterName);
    }

    public void setReadProgress(String readProgress) {
        setText12(readProgress);
    }

    public void setAuthorName(String authorName) {
        setText14(authorName);
    }

    public void setStealFlag(String stealFlag) {
        setText15(stealFlag);
    }

    public void setBookLevel(String bookLevel) {
        setText18(bookLevel);
    }

    public void setExpiryDate(String expiryDate) {
        setText19(expiryDate);
    }

    public void setUpdateTime(Long updateTime) {
        setCreatedTime(updateTime);
    }

    public void setAddType(String addType) {
        setText16(addType);
    }

    public void setDownloadAttribute(String downloadAttribute) {
        setText22(downloadAttribute);
    }

    public void setChapterDownloadAttribute(String chapterDownloadAttribute) {
        setText23(chapterDownloadAttribute);
    }

    public void setPrePackFinished(String prePackFinished) {
        setText24(prePackFinished);
    }

    public void setDownMaxVersion(String downMaxVersion) {
        setExtra3(downMaxVersion);
    }
}
