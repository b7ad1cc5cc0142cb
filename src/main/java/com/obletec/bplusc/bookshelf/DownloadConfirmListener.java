/*
 * Handles the confirm button of a download dialog. It dismisses the dialog, then stops with a
 * toast if the user is not logged in or the network is down. If the stored item has chapters, its
 * stored book data is removed and the book detail web page opens. Otherwise the item is reset to a
 * hidden, paused state, its progress is loaded and the shelf starts the download with type 0.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.download.DownloadUiHelper;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.UrlConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.repository.BookDataStore;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.web.R;

/**
 * Click handler of the download dialog: opens the book page or resumes the download.
 */
final class DownloadConfirmListener implements CommonReaderDialog.DialogClickListener {
    final BookShelfView bookShelf;
    /**
     * Always 0, because the constructor takes no value for it.
     */
    final int downloadType;
    final DownloadItem downloadData;

    DownloadConfirmListener(final BookShelfView bookShelfParam, DownloadItem downloadDataParam) {
        super();
        bookShelf = bookShelfParam;
        downloadData = downloadDataParam;
        downloadType = 0;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        // The dialog closes before the checks, so it is gone even when a toast stops the action.
        dialog.dismiss();
        if (!LoginManager2.isLoggedIn()) {
            ToastUtil.showToast(bookShelf.activity, bookShelf.activity.getResources().getString(R.string.can_not_download));
            return;
        }

        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtil.showToast(bookShelf.activity, bookShelf.activity.getResources().getString(R.string.login_network_error_hint));
            return;
        }

        // Any chapter count above 0 opens the detail page; for example, 3 chapters take that path,
        // while 0 resumes the download here.
        boolean hasChapter = (downloadData.chapters.size() > 0);
        if (hasChapter) {
            // The stored record is addressed by pageCount, boxed to Long, together with the item's
            // name.
            BookDataStore.getInstance().removeBookData(Long.valueOf(downloadData.pageCount), downloadData.name);
            DownloadUiHelper.getInstance();
            Context context = bookShelf.activity;
            String contentId = downloadData.name;
            Intent intent = new Intent(context, CommonWebPage.class);
            // The item's name is used as the content id appended to the detail URL.
            intent.putExtra("URL", UrlConfig.BOOK_DETAIL_URL + contentId);
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            context.startActivity(intent);
        } else {
            // These fields are set before getBookProgress and startDownload read the same item
            // object.
            downloadData.isVisible = false;
            downloadData.fileStatus = 0;
            downloadData.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal();
            BookShelfManager2.getInstance().getBookProgress(downloadData);
            BookShelfView.startDownload(bookShelf, downloadData, downloadType);
        }
    }
}
