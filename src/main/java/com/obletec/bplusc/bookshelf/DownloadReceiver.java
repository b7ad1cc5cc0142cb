/*
 * Handles download broadcasts that carry a serialized DownloadItem under "downloadData". Items of
 * group "5" are ignored. A pauseAll value of 999999 only hides the shelf's progress. Other updates
 * either reload the folder and the list (db_type 1) or refresh and sync the single item. Any list
 * under "downloadDataList" is then synced item by item.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.ArrayList;

/**
 * Receives download status broadcasts and updates the shelf.
 */
final class DownloadReceiver extends BroadcastReceiver {
    final BookShelfView bookShelf;

    DownloadReceiver(final BookShelfView bookShelfParam) {
        super();
        bookShelf = bookShelfParam;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        DownloadItem data = (DownloadItem) bundle.getSerializable("downloadData");
        if (data == null) {
            return;
        }

        new StringBuilder("DownloadReceiver, status = ").append(data.getStatusName());

        if ("5".equals(data.groupId)) {
            return;
        }

        if (bundle.getInt("pauseAll") == 999999) {
            bookShelf.dismissProgress();
        } else if (!("2".equals(data.groupId) || "6".equals(data.groupId)) || data.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal()
                || (bundle.getInt("db_type", 0) != 0)) {
            // Reached when the group is neither "2" nor "6", when the download finished, or when
            // db_type is non-zero. For example, group "2" with an unfinished item and db_type 0 is
            // dropped. A db_type of 1 reloads everything; any other value updates just this item.
            if (bundle.getInt("db_type", 0) == 1) {
                bookShelf.restoreFolder();
                bookShelf.rebindData();
            } else {
                BookShelfView.refreshDownloadItem(bookShelf, data);
                BookShelfView.syncDownloadItem(bookShelf, data);
                bookShelf.updateBookState(data);
            }

            @SuppressWarnings("unchecked")
            ArrayList<DownloadItem> dlist = (ArrayList<DownloadItem>) bundle.getSerializable("downloadDataList");
            // A null or empty list is skipped, and null entries inside it are passed over.
            if (dlist != null && dlist.size() != 0) {
                for (DownloadItem item : dlist) {
                    if (item != null) {
                        BookShelfView.syncDownloadItem(bookShelf, item);
                        bookShelf.updateBookState(item);
                    }
                }
            }
        }
    }
}
