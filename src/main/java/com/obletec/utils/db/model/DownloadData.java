package com.obletec.utils.db.model;

/**
 * 下载表中一条已下载 (或在下载中) 的书或章节.
 */
public class DownloadData {

    /** 下载任务的 ID */
    public String itemId;
    public String contentId;
    public String contentType;
    public String chapterId;
    public String chapterName;
    /** 章节的前后章信息: 上一章id、下一章id、上一章名称、下一章名称, 以逗号分开 */
    public String chapterExtra;
    /** 本地文件路径 */
    public String filePath;
    /** 本地文件的扩展名 */
    public String fileType;
    /** 下载地址 */
    public String url;
    /** 下载状态, 3 为已下载完 */
    public int status;

    public DownloadData() {
    }
}
