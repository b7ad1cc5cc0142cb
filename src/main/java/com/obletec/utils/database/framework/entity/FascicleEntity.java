package com.obletec.utils.database.framework.entity;

/**
 * 分册的下载记录 (表 fascicle).
 */
public class FascicleEntity {

    /** _ID */
    public Long id;
    /** CONTENT_ID */
    public String contentId;
    /** FASCICLE_ID */
    public String fascicleId;
    /** FASCICLE_NAME */
    public String fascicleName;
    /** PATH */
    public String path;
    /** URL */
    public String url;
    /** SIZE */
    public Long size;
    /** DOWNLOAD_SIZE */
    public Long downloadSize;
    /** STATUS */
    public String status;
    /** MIME_TYPE */
    public String mimeType;

    public FascicleEntity() {
    }

    public FascicleEntity(Long id, String contentId, String fascicleId, String fascicleName, String path, String url, Long size, Long downloadSize, String status, String mimeType) {
        this.id = id;
        this.contentId = contentId;
        this.fascicleId = fascicleId;
        this.fascicleName = fascicleName;
        this.path = path;
        this.url = url;
        this.size = size;
        this.downloadSize = downloadSize;
        this.status = status;
        this.mimeType = mimeType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getFascicleId() {
        return fascicleId;
    }

    public void setFascicleId(String fascicleId) {
        this.fascicleId = fascicleId;
    }

    public String getFascicleName() {
        return fascicleName;
    }

    public void setFascicleName(String fascicleName) {
        this.fascicleName = fascicleName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(Long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
