/*
 * Applies one operation to a list of download tasks; both methods return at once for a null or
 * empty list. addToDatabase builds ChapterInfo entities from the tasks' data, using the first
 * task's entity as a template for the rest, and submits them through the router.
 * deleteLocalFileAndDatabase removes each task's local files and asks MainRouter to delete the
 * matching download record. The constructor keeps the given list by reference.
 */
package com.obletec.network.download;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.RouterRequest;
import com.obletec.macore.router.Router;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.MainRouter;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.text.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载批量任务，服务于批量操作，包括删除和加入操作等
 *
 */
public final class DownloadTaskBatch {
    /**
     * task.
     */
    private ArrayList<DownloadTask> tasks;

    /** 构造函数.
     * @param taskList Task列表数据
     */
    public DownloadTaskBatch(ArrayList<DownloadTask> taskList) {
        this.tasks = taskList;
    }

    /** 加入批量任务. */
    public void addToDatabase() {
        if (tasks == null || tasks.size() == 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("addToDataBase, list size ");
        sb.append(tasks.size());

        List<ChapterInfo> items = new ArrayList<ChapterInfo>();
        ChapterInfo entity = null;
        // Only the first task's data is converted directly; later tasks clone that entity and
        // overwrite their own fields, so any field not overwritten comes from the first item.
        boolean first = true;
        for (DownloadTask task : tasks) {
            if (first) {
                first = false;
                DownloadItem dbData = task.getDownloadData();
                if (dbData != null) {
                        // 在执行数据库操作之前，修改内存中下载数据的状态信息
                    dbData.isVisible = true;
                    dbData.statusIndex =
                        DownloadTypes.DownloadState.DOWNLOAD_WAIT.ordinal();

                    entity = BookDatabaseManager.toEntity(dbData);
                    items.add(entity);
                }
            } else {
                if (entity != null) {
                    try {
                        ChapterInfo extensions =
                            (ChapterInfo) entity.clone();
                        DownloadItem dbData = task.getDownloadData();
                        if (extensions != null && dbData != null) {
                            extensions.name2 = dbData.name2;
                            if (!TextUtils.isEmpty(dbData.bookFormat)) {
                                extensions.setBookFormat(dbData.bookFormat);
                            }
                            if (!TextUtils.isEmpty(dbData.sourceUrl)) {
                                extensions.setSourceUrl(dbData.sourceUrl);
                            }
                            extensions.setKeyword(dbData.keyword);
                            extensions.setSortKey(dbData.sortKey);
                            extensions.setVersionCode(
                                    dbData.versionCode);
                            // path is parsed as a decimal total size, the same form
                            // FascicleDownloadTask.start writes there, so "350" gives a
                            // contentSize of 350. A value that does not parse is printed and the
                            // cloned contentSize is kept.
                            if (!StringUtils2
                                    .isEmpty(dbData.path)) {
                                try {
                                    extensions.contentSize = Long
                                            .valueOf(dbData.path);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A zero fileSize is replaced by the current time in milliseconds; any
                            // other value is copied.
                            if (dbData.fileSize == 0) {
                                extensions
                                        .setFileSize(Long
                                                .valueOf(System
                                                        .currentTimeMillis()));
                            } else {
                                extensions.setFileSize(Long
                                        .valueOf(dbData.fileSize));
                            }
                        }

                        // The clone is added even when this task has no data, and then it
                        // duplicates the first entity unchanged.
                        items.add(extensions);
                    } catch (CloneNotSupportedException e) {
                        // A failed clone skips only this task; the rest of the list is still built
                        // and submitted.
                        StringBuilder sb1 = new StringBuilder();
                        sb1.append("addToDataBase, ");
                        sb1.append(e.getMessage());
                    }
                } else {
                    // If the first task had no data there is no template, so the method returns at
                    // the second task and routes nothing. A single task with no data still routes
                    // an empty list.
                    return;
                }
            }
        }

        // 通过路由提交下载任务列表
        Context context = AppConfig.getContext();
        RouterRequest request = null;
        try {
            // The entity list goes to the provider_main provider under action_download_task; any
            // failure while building or routing the request is only printed.
            request = RouterRequest.create(context)
                    .provider("provider_main")
                    .action("action_download_task").data(items);
            Router.getInstance(MaApplication.getInstance()).route(context, request);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /** 删除批量任务的本地文件及下载记录.
     * */
    public void deleteLocalFileAndDatabase() {
        if (tasks == null || tasks.size() == 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("deleteLocalFileAndDataBase, list size ");
        sb.append(tasks.size());


        for (DownloadTask task : tasks) {
            DownloadItem dbData = task.getDownloadData();
            if (dbData != null) {
                // 删除本地文件
                if (!TextUtils.isEmpty(dbData.updateText)) {
                    // updateText is used as the local file path; an empty value skips file
                    // removal, but record deletion below still runs.
                    NetworkConfig.deleteFile(dbData
                            .updateText);
                    if ("2"
                            .equals(dbData.groupId)) {
                        // For groupId "2" a sibling file is also removed, named by replacing
                        // everything after the last dot, e.g. books/a.zip becomes books/a.comicgz.
                        String comicgzFilePath = new String(
                                dbData.updateText);
                        int lastIndex = comicgzFilePath
                                .lastIndexOf(".");
                        comicgzFilePath = comicgzFilePath
                                .substring(0, lastIndex)
                                + ".comicgz";
                        NetworkConfig
                                .deleteFile(comicgzFilePath);
                    }
                }
                if (dbData.pageCount > 0) {
                	// Passes pageCount as a string with the item name, then zeroes pageCount in
                	// memory, so a repeated call on the same tasks skips this step.
                	MainRouter.deleteDownloadTask(AppConfig.getContext(), String.valueOf(dbData.pageCount),
					        dbData.name);
                    dbData.pageCount = 0;
                }
            }
        }

    }
}
