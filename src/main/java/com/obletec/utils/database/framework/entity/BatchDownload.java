package com.obletec.utils.database.framework.entity;

/**
 * 批量下载的一项 (表 batchdownload): 属于哪个批次, 哪本书的哪一章.
 */
public class BatchDownload {

    private Long id;
    private String batchId;
    private String contentId;
    private String chapterId;

    public BatchDownload() {
    }

    public BatchDownload(Long id, String batchId, String contentId, String chapterId) {
        this.id = id;
        this.batchId = batchId;
        this.contentId = contentId;
        this.chapterId = chapterId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
}
