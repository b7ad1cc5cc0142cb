package com.obletec.bplusc.daoframework;

import com.obletec.utils.database.framework.entity.SyncRow;

/**
 * A recently read book: a row of the shelf bookmark table read through the column meanings of
 * ShelfBookmark. The position is the row's version, the last read time the row's time.
 */
public class BookRecord {

    private final SyncRow row;

    private String coverPath;

    public BookRecord(SyncRow row) {
        this.row = row;
    }

    public String getContentId() {
        return row.getText2();
    }

    public String getContentName() {
        return row.getText3();
    }

    public String getContentType() {
        return row.getText4();
    }

    public String getBigLogo() {
        return row.getText5();
    }

    public String getChapterId() {
        return row.getText8();
    }

    public String getChapterName() {
        return row.getText9();
    }

    /** "1" when the book has new chapters. */
    public String getNewFlag() {
        return row.getText11();
    }

    public String getAuthorName() {
        return row.getText14();
    }

    public String getBookLevel() {
        return row.getText18();
    }

    /** Where a downloaded copy of the book lies. */
    public String getFilePath() {
        return row.getText16();
    }

    public String getExtraInfo() {
        return row.getExtra3();
    }

    /** The reading position: a page, or the milliseconds of a listened book; null when not set. */
    public Integer getPosition() {
        Long version = row.getVersion();
        return version == null ? null : Integer.valueOf(version.intValue());
    }

    public Long getOffset() {
        return row.getVersion() == null ? Long.valueOf(0) : row.getVersion();
    }

    public long getLastReadTime() {
        Long time = row.getCreatedTime();
        return time == null ? 0 : time.longValue();
    }

    public Long getRecentlyTime() {
        return Long.valueOf(getLastReadTime());
    }

    /** The cover on the device, or the cover's address until it is downloaded. */
    public String getCoverPath() {
        return coverPath != null ? coverPath : getBigLogo();
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
