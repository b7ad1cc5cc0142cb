/*
 * Broadcast receiver that keeps the chapter rows' download markers in step with download
 * broadcasts. It acts only while the view's receiverEnabled flag is set. It reads a single
 * DownloadItem for both actions and a list of DownloadItems for one of them. Rows are addressed by
 * the item's keyword. As in showChapterList, finished items get 2, and failed ones get 0; other
 * states get 1.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.ArrayList;

final class DownloadStatusReceiver extends BroadcastReceiver
{
    final ListeningChapterListView view;
    
    DownloadStatusReceiver(ListeningChapterListView view)
    {
        this.view = view;
    }
    
    /**
     * 接收广播调用的方法
     * 
     * @param context
     * @param intent
     * @see BroadcastReceiver#onReceive(Context, Intent)
     */
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Checked before any extra is read, so a disabled view ignores every broadcast of either
        // action.
        if (view.receiverEnabled)
        {
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();

            // 单个下载任务
            DownloadItem downloadItem = (DownloadItem)(bundle.getSerializable("downloadData"));
            // The single item is read for both actions, but the batch list extra is read only
            // under this action.
            if ("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui".equals(action))
            {
                if (downloadItem != null && downloadItem.keyword != null)
                {
                    // A start marks the row as in progress, and it also notifies the activity when
                    // ListeningBookActivity.getInstance() returns one.
                    if (downloadItem.statusIndex == DownloadState.DOWNLOAD_STARTING.ordinal())
                    {
                        if (view.chapterListBlock != null)
                        {
                            view.chapterListBlock.updateDownloadState(downloadItem.keyword, 1);
                        }
                        
                        if (ListeningBookActivity.getInstance() != null)
                        {
                            ListeningBookActivity.getInstance().onDownloadStarted();
                        }
                    }
                    else if (downloadItem.statusIndex == DownloadState.DOWNLOAD_FINISH.ordinal())
                    {
                        if (view.chapterListBlock != null)
                        {
                            view.chapterListBlock.updateDownloadState(downloadItem.keyword, 2);
                        }
                    }
                    else if (downloadItem.statusIndex == DownloadState.DOWNLOAD_FAIL.ordinal()
                            || downloadItem.statusIndex == DownloadState.DOWNLOAD_ERROR_PHONTSTORAGE_FULL
                                    .ordinal()
                            || downloadItem.statusIndex == DownloadState.DOWNLOAD_ERROR_SDCARD_FULL
                                    .ordinal())
                    {
                        // Failure and both storage-full states reset the row to 0, then cancel the
                        // item and remove it through DownloadContentController.
                        if (view.receiverEnabled)
                        {
                            if (view.chapterListBlock != null)
                            {
                                view.chapterListBlock.updateDownloadState(downloadItem.keyword, 0);
                            }

                            DownloadContentController.getInstance();
                            DownloadContentController.cancelDownload(downloadItem);
                            DownloadContentController.getInstance();
                            DownloadContentController.removeDownload(downloadItem);
                        }
                    }
                    else
                    {
                        // Any status not handled above marks the row 1, as in progress.
                        if (view.chapterListBlock != null)
                        {
                            view.chapterListBlock.updateDownloadState(downloadItem.keyword, 1);
                        }
                    }
                }

                // 批量下载任务列表
                ArrayList<DownloadItem> downloadItemList = (ArrayList<DownloadItem>)(bundle
                        .getSerializable("downloadDataList"));
                // Batch entries are filtered to this book by comparing each entry's name with the
                // view's contentId. The single item above is matched by keyword alone.
                if (downloadItemList != null && downloadItemList.size() > 0)
                {
                    for (DownloadItem eps : downloadItemList)
                    {
                        if (eps != null)
                        {
                            if (!TextUtils.isEmpty(view.contentId)
                                    && view.contentId.equals(eps.name) && !TextUtils.isEmpty(eps.keyword))
                            {
                                // Only finished batch entries change rows; entries in any other
                                // state leave their rows as they are.
                                if (eps.statusIndex == DownloadState.DOWNLOAD_FINISH.ordinal())
                                {
                                    if (view.chapterListBlock != null)
                                    {
                                        view.chapterListBlock.updateDownloadState(eps.keyword, 2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if ("action_start_download_listen_bookcom.ophone.reader.ui".equals(action))
            {
                // For this action only DOWNLOAD_WAIT is handled, and it marks the row 1; other
                // states are ignored.
                if (downloadItem != null && downloadItem.keyword != null)
                {
                    if (downloadItem.statusIndex == DownloadState.DOWNLOAD_WAIT.ordinal())
                    {
                        if (view.chapterListBlock != null)
                        {
                            view.chapterListBlock.updateDownloadState(downloadItem.keyword, 1);
                        }
                    }
                }
            }
        }
    }
}
