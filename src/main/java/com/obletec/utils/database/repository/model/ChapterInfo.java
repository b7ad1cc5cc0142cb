package com.obletec.utils.database.repository.model;

import java.io.Serializable;

/**
 * 下载项中的一章 (或一个分册文件): 书的章节在下载表 / 分册表中的一行的视图.
 */
public class ChapterInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** 行的主键 */
    public Long rowId;
    public String bookId;
    /** 内容 (书) ID */
    public String contentId;
    public String chapterId;
    public String chapterName;
    public String name;
    public String title;
    public String fascicleId;
    public String fascicleName;
    /** 排序键 */
    public String sortKey;
    public int index;
    /** 下载地址 */
    public String url;
    public String sourceUrl;
    public String mebUrl;
    /** 存储路径 */
    public String filePath;
    public String path;
    public String localPath;
    /** 来源类型, 如 "preset" */
    public String sourceType;
    public String mimeType;
    /** 文件大小 (字节数的文本) */
    public String fileSize;
    public String size;
    public String sizeText;
    /** 总大小 (字节数的文本) */
    public String totalSize;
    /** 已下载字节数 */
    public long downloadedSize;
    public long downloadSize;
    public String speed;
    /** 状态 (DownloadState 的序号) */
    public int status;
    public int downloadStatus;
    /** 进度 (百分比) */
    public int progress;
    public long startTime;
    public long endTime;
    public String transactionId;
    /** 附加信息 */
    public String extra;

    public ChapterInfo() {
    }

    public ChapterInfo(String bookId, String chapterId, String chapterName) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
    }

    @Override
    public ChapterInfo clone() {
        try {
            return (ChapterInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChapterInfo)) {
            return false;
        }
        ChapterInfo other = (ChapterInfo) o;
        return eq(bookId, other.bookId) && eq(chapterId, other.chapterId) && eq(fascicleId, other.fascicleId)
                && eq(filePath, other.filePath) && status == other.status;
    }

    @Override
    public int hashCode() {
        int h = 17;
        h = h * 31 + (bookId == null ? 0 : bookId.hashCode());
        h = h * 31 + (chapterId == null ? 0 : chapterId.hashCode());
        h = h * 31 + (fascicleId == null ? 0 : fascicleId.hashCode());
        return h;
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "ChapterInfo{bookId=" + bookId + ", chapterId=" + chapterId + ", status=" + status + "}";
    }
}
