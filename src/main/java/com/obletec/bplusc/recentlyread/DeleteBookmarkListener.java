/*
 * Runs when the user confirms deletion in the DeleteDialog for the row picked by the long press.
 * It closes the dialog and reads the selected item's chapterId as contentId|bookmarkId. Rows
 * without a content id are reset locally through DownloadRepository and the list is reloaded at
 * once. Other rows go to the server as a delete request of type 38, the type that
 * BookmarkLoadCallback handles by removing the row locally.
 */
package com.obletec.bplusc.recentlyread;

import android.os.Bundle;

import com.obletec.bplusc.fasciclemanagement.DeleteDialog;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.view.DataHolder;
import com.obletec.common.presenter.DeleteBookmarkPresenter;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.util.List;

final class DeleteBookmarkListener implements DeleteDialog.DeleteCallback {
    final RecentlyReadMore recentlyRead;

    DeleteBookmarkListener(RecentlyReadMore recentlyRead) {
        this.recentlyRead = recentlyRead;
    }

    @Override
    public final void onDeleteConfirmed() {
        recentlyRead.closeDeleteDialog();
        // selectedPosition is already adjusted for the header by
        // RecentlyReadItemLongClickListener, so it indexes the adapter directly.
        DataHolder.Item2 item = (DataHolder.Item2) recentlyRead.adapter.getItem(recentlyRead.selectedPosition);
        if (item != null) {
            recentlyRead.dismissMenu();
            recentlyRead.showLoading();
            // Format: contentId|bookmarkId
            String[] parts = item.chapterId.split("\\|");
            int length = parts.length;
            // For "c1|b9" contentId is "c1" and bookmarkId is "b9"; for "c1" bookmarkId is null;
            // for "|b9" contentId is "" and the local branch runs.
            String contentId = length > 0 ? parts[0] : null;
            String bookmarkId = 2 <= length ? parts[1] : null;
            String logCode = ReturnCodes.code19 + (ReturnCodes.rangeStart1 + 4);
            String message = "delete listview item entered: mContentID=" + contentId + ", mBookMarkid=" + bookmarkId;
            CMTrackLog trackLog = CMTrackLog.getInstance();
            SuperAbstractActivity activity = recentlyRead.activity;
            trackLog.logEvent(new TrackEvent("Service", logCode), null, message);
            // Cleared so that the response to this request is not dropped by the cancel check in
            // BookmarkLoadCallback.
            recentlyRead.isCancelled = false;
            if (StringUtils2.isEmpty(contentId)) {
                DownloadRepository.getInstance().resetDownloadAsync(bookmarkId);
                recentlyRead.clearState();
                recentlyRead.refreshContent();
                recentlyRead.loadRecentlyRead((List) null);
            } else {
                // The reply arrives on the screen's shared presenterCallback; no response class is
                // passed, unlike the fetch presenter.
                DeleteBookmarkPresenter deleteBookmarkPresenter = new DeleteBookmarkPresenter(38, recentlyRead.presenterCallback, null);
                Bundle bundle = new Bundle();
                bundle.putString("bookmarkId", bookmarkId);
                deleteBookmarkPresenter.sendRequest(bundle);
            }
        }
    }
}
