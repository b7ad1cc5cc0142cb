package com.obletec.utils.database.repository.model;

import java.io.Serializable;

/** 下载任务摘要 (下载表中一行的任务视图). */
public class TaskInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 行的主键 */
    public int id;
    /** 书 ID */
    public String bookId;
    public String keyword;
    /** 进度 (文本) */
    public String progress;
    public boolean visible = true;
    /** 状态 (DownloadState 的序号) */
    public int status;
    /** 任务类型: 1 书 */
    public int taskType;
    public String lastChapter;
    public String lastReadTime;
}
