package com.obletec.utils.database.repository.model;

import java.io.Serializable;

/** 分册下载项: 一本书下的一个分册. */
public class FascicleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 分册 ID */
    public String fascicleId;
    /** 分册名 */
    public String fascicleName;
    /** 所属内容 (书) ID */
    public String contentId;
    /** 下载关键字 (分册文件名) */
    public String keyword;
    /** 大小 (字节数的文本) */
    public String size;
    /** 下载地址 */
    public String url;
    /** 存储路径 */
    public String filePath;
    /** 下载状态 */
    public int status;

    public FascicleInfo() {
    }

    public FascicleInfo(String contentId, String fascicleId, String keyword, String size) {
        this.contentId = contentId;
        this.fascicleId = fascicleId;
        this.keyword = keyword;
        this.size = size;
    }
}
