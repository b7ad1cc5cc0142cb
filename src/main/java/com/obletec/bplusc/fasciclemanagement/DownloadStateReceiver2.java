/*
 * Applies download-service broadcasts to the manager screen. A batch-start flag marks the selected
 * chapters as waiting and redraws both views, and a clear-all flag starts the chapter removal task
 * in the background. Separately, a list of items or a single item in the extras is merged into the
 * manager. The empty state and grid are refreshed only when a merge reports a change.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.utils.database.repository.model.DownloadItem;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * 下载状态广播接收
 */
@NBSInstrumented
final class DownloadStateReceiver2 extends BroadcastReceiver {
    final ComicDownloadManager manager;

    DownloadStateReceiver2(ComicDownloadManager comicdownloadmanager) {
        manager = comicdownloadmanager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        // Records whether a merge below changed anything; it alone gates the final refresh.
        boolean flag = false;
        new StringBuilder("onReceive, intent = ").append(intent);
        Bundle bundle = intent.getExtras();
        // The flags are checked as if-else, so a broadcast carrying the batch flag never runs the
        // clear-all branch.
        if (bundle.getBoolean("START_BATCH_CHAPTERS_DOWNLOAD_FINISH")) {
            // 批量开始下载
            ComicDownloadManager.markSelectedWaiting(manager);
            manager.refreshChapterGrid();
            manager.refreshDownloadLists();
        } else {
            if (bundle.getBoolean("FLAG_CLEAR_ALL_BOOK_CHAPTERS_FINISH")) {
                ComicDownloadManager.RemoveChaptersTask removeTask = manager.new RemoveChaptersTask();
                ArrayList[] arraylist = new ArrayList[0];
                NBSAsyncTaskInstrumentation.execute(removeTask, arraylist);
            }
        }
        // Item extras are read after either flag branch, so one broadcast can both act on a flag
        // and carry updates.
        ArrayList<DownloadItem> arraylist1 = (ArrayList<DownloadItem>) bundle
                .getSerializable("downloadDataList");
        if (null != arraylist1) {
            flag = ComicDownloadManager.updateDownloadItems(manager, arraylist1);
        }
        DownloadItem downloadItem = (DownloadItem) bundle
                .getSerializable("downloadData");
        // 仅当前书的下载项变化时才刷新
        if (null != downloadItem && null != manager.contentInfo
                && downloadItem.contentId.equals(this.manager.contentInfo.contentId)
                && ComicDownloadManager.updateDownloadItem(manager, downloadItem)) {
            flag = true;
        }
        if (flag) {
            manager.updateEmptyState();
            manager.refreshChapterGrid();
        }
    }
}
