/*
 * Serializable record of one download job, holding its identity, source URL and optional POST
 * body, target path and name, length counters, status and error code, and a set of behaviour
 * flags. It is a plain data holder: getters and setters copy values with no checks, so any
 * consistency between fields, such as currentLength staying within totalLength, is up to callers.
 * The full constructor fills every stored field except progress. Fields are protected, so classes
 * in the same package, such as DownloadBroadcaster, read them directly.
 */
package com.zendarel.voiceads.utils.download.database;

import java.io.Serializable;

/**
 * 下载任务类
 *
 */
public final class DownloadTask implements Serializable {

    public long getCurrentLength() {
        return currentLength;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRange(boolean range) {
        this.range = range;
    }

    /**
     * Stores the array reference itself, so later changes to the caller's array show through this
     * task.
     */
    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Not derived from the lengths: a task at 500 of 1000 bytes reports whatever value was last
     * set here, 0 if none was.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAutoDelete(boolean autoDelete) {
        this.autoDelete = autoDelete;
    }

    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReferer() {
        return referer;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public boolean isRange() {
        return range;
    }

    public boolean isCover() {
        return cover;
    }

    public int getRetries() {
        return retries;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getName() {
        return name;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isAutoDelete() {
        return autoDelete;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * autoResume has no setter, so only the full constructor assigns it.
     */
    public boolean isAutoResume() {
        return autoResume;
    }

    /**
     * Sent as the task id in every DownloadBroadcaster event that takes a task.
     */
    protected long id;
    protected int type;
    protected String name;
    protected String url;
    protected String filePath;
    protected String fileName;
    protected String referer;
    /**
     * Plain int codes; DownloadManager.startDownload branches on the values 0 to 3 and treats all
     * others alike.
     */
    protected int status;
    protected long totalLength;
    protected long currentLength;
    protected boolean visible;
    protected int errorCode;
    protected String title;
    protected int retries;
    protected boolean foreground;
    protected boolean autoResume;
    protected boolean range;
    protected boolean cover;
    protected boolean autoDelete;
    protected String additionalInfo;
    
    /**
     * The full constructor leaves this at 0, so it has to be set through setProgress.
     */
    protected int progress;
    protected byte[] postData = null;

    /**
     * Leaves every field at its Java default (0, false or null) for the setters to fill.
     */
    public DownloadTask() {
    }

    /**
     * Parameter order differs from field order: errorCode comes before totalLength and
     * currentLength here, so positional calls must follow this signature and not the field list.
     */
    public DownloadTask(long id, int type, String name, String url,
                        String filePath, String fileName, String referer, int status,
                        int errorCode, long totalLength, long currentLength,
                        boolean visible, String title, int retries,
                        boolean foreground, boolean autoResume, boolean range,
                        boolean cover, boolean autoDelete, String additionalInfo,
                        byte[] postData) {

        this.id = id;
        this.type = type;
        this.name = name;
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.referer = referer;
        this.status = status;
        this.totalLength = totalLength;
        this.currentLength = currentLength;
        this.visible = visible;
        this.errorCode = errorCode;
        this.title = title;
        this.retries = retries;
        this.foreground = foreground;
        this.autoResume = autoResume;
        this.range = range;
        this.cover = cover;
        this.autoDelete = autoDelete;
        this.additionalInfo = additionalInfo;
        this.postData = postData;
    }

    public byte[] getPostData() {
        return  postData;
    }
}
