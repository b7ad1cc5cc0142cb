package com.obletec.utils.db.model;

import java.io.Serializable;

/**
 * 一个下载任务 (书籍, 章节, 插件或 apk) 的数据, 随 Intent 和 Bundle 在页面与下载服务之间传递.
 */
public class ApkDownloadData implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public String authorInfo;
    public String authorName;
    public String bigLogo;
    public String bookName;
    public String bookSource;
    public String cartoonVersion;
    public String catalogId;
    public java.util.List<ChapterFileInfo> chapterFiles = new java.util.ArrayList<ChapterFileInfo>();
    public String chapterId;
    public String chapterName;
    public int chapterNum;
    public int chargeMode;
    public String contentId;
    public String contentName;
    public String contentType;
    public String coverUrl;
    public boolean deleteFlag;
    public String description;
    public String displayName;
    public String downloadAttribute;
    public int downloadState;
    public int downloadStatus;
    public int downloadedSize;
    public String extraInfo;
    public String fasciculeStatus;
    public String filePath;
    public int finishedSize;
    public String firstChapterId;
    public int id;
    public boolean isBatchNode;
    public boolean isBatchStart;
    public String isFinish;
    public boolean isFirstInBatch;
    public boolean isForeground;
    public boolean isMultiChapter;
    public String isPrePackFinished;
    public String isSerial;
    public String isShowLrc;
    public String localPath;
    public String logoUrl;
    public String lrcUrl;
    public String mimeType;
    public int notifyId;
    public String orderNum;
    public String pluginId;
    public String pluginType;
    public String prePackDownloadAttribute;
    public String prePackProgress;
    public String productId;
    public int progress;
    public String readChapterId;
    public String recordType;
    public String serviceInfo;
    public String size;
    public boolean skipBatchFlags;
    public String smallLogo;
    public int status;
    public String ticketUrl;
    public String title;
    public String totalSize;
    public String transactionId;
    public String url;
    public String version;
    public String versionCartoon;

    /** A copy for another request; the chapter file list is copied, its entries are shared. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ApkDownloadData copy = (ApkDownloadData) super.clone();
        if (chapterFiles != null) {
            copy.chapterFiles = new java.util.ArrayList<ChapterFileInfo>(chapterFiles);
        }
        return copy;
    }
}
