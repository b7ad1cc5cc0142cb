/*
 * Handles responses to the recently-read requests and turns each one into updates on the shared
 * RecentlyReadMore screen. onSuccess ends the load timer, then takes exactly one branch: a pending
 * cancel, status "-1", status "7071", statuses with a matching string resource, and otherwise a
 * switch on the request type. Type 37 parses fetched bookmarks, reloads the list with them and
 * posts a BookshelfSyncRunnable with a copy. Type 38 removes the selected row locally, and type 39
 * empties the list. Every branch calls clearState before anything else.
 */
package com.obletec.bplusc.recentlyread;

import android.os.Bundle;

import com.obletec.bookshelf.NewBookmarkParser;
import com.obletec.bookshelf.model.NewBookmarkData;
import com.obletec.bookshelf.presenter.model.GetNewBookmarkRsp;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.view.DataHolder;
import com.obletec.utils.LooperThread;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.repository.SystemBookmarkRepository;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.ErrorInfo;
import com.obletec.utils.track.TrackEvent;

import java.util.ArrayList;
import java.util.List;

final class BookmarkLoadCallback extends RequestCallback {
    final RecentlyReadMore recentlyRead;

    BookmarkLoadCallback(RecentlyReadMore recentlyRead) {
        this.recentlyRead = recentlyRead;
    }

    @Override
    public final void onSuccess(int requestType, String status, Object result, Bundle data) {
        PerformanceTracker.endTimer(AppConfig.getAppContext(), "time_recentReadHomeLoad");
        // A cancel from ActivityRefreshHandler discards this response; the flag is reset here so
        // the next response is handled normally.
        if (recentlyRead.isCancelled) {
            recentlyRead.clearState();
            recentlyRead.isCancelled = false;
            recentlyRead.loadRecentlyRead((List) null);
        } else if (status != null && status.equalsIgnoreCase("-1")) {
            recentlyRead.clearState();
            ToastUtil.showToastWithDuration(AppConfig.getAppContext(), AppConfig.getStringById(-1), 1);
            recentlyRead.loadRecentlyRead((List) null);
            // The log code is ReturnCodes.code19 with the number rangeStart1 + 3 appended as text;
            // the other status branches log under the same code.
            String logCode = ReturnCodes.code19 + (ReturnCodes.rangeStart1 + 3);
            String message = "request status:" + status;
            CMTrackLog trackLog = CMTrackLog.getInstance();
            SuperAbstractActivity activity = recentlyRead.activity;
            trackLog.logEvent(new TrackEvent("Service", logCode), new ErrorInfo("", "", status), message);
        } else if (status != null && status.equalsIgnoreCase("7071")) {
            recentlyRead.clearState();
            if (!ErrorDialogManager.dismissDialogs(recentlyRead.activity)) {
                // ResendRequestHandler keeps this callback and the request type, so the dialog's
                // resend can reissue the bookmark fetch, and only for type 37.
                new ErrorDialogManager(recentlyRead.getContext()).handleErrorStatus(status, new ResendRequestHandler(this, requestType));
            }
            recentlyRead.loadRecentlyRead((List) null);
            String logCode = ReturnCodes.code19 + (ReturnCodes.rangeStart1 + 3);
            String message = "request status:" + status;
            CMTrackLog trackLog = CMTrackLog.getInstance();
            SuperAbstractActivity activity = recentlyRead.activity;
            trackLog.logEvent(new TrackEvent("Service", logCode), null, message);
        } else {
            recentlyRead.clearState();
            // A non-null status other than "0", "9009" and "3114" that has a string resource named
            // after it is shown to the user as that resource's text.
            if (status != null && !status.equals("0") && !status.equals("9009") && !status.equals("3114")
                    && AppConfig.getStringByName(status) != null) {
                ToastUtil.showToast(AppConfig.getAppContext(), AppConfig.getStringByName(status));
                recentlyRead.loadRecentlyRead((List) null);
                String logCode = ReturnCodes.code19 + (ReturnCodes.rangeStart1 + 3);
                String message = "request status:" + status;
                CMTrackLog trackLog = CMTrackLog.getInstance();
                SuperAbstractActivity activity = recentlyRead.activity;
                trackLog.logEvent(new TrackEvent("Service", logCode), null, message);
            } else if (status != null && (status.equals("3114") || AppConfig.getStringByName(status) == null)) {
                recentlyRead.loadRecentlyRead((List) null);
                String logCode = ReturnCodes.code19 + (ReturnCodes.rangeStart1 + 3);
                String message = "request status:" + status;
                CMTrackLog trackLog = CMTrackLog.getInstance();
                SuperAbstractActivity activity = recentlyRead.activity;
                trackLog.logEvent(new TrackEvent("Service", logCode), null, message);
            } else {
                switch (requestType) {
                    case 37: {
                        if (recentlyRead.isCancelled) {
                            recentlyRead.loadRecentlyRead((List) null);
                            return;
                        }
                        // Starts empty, so a null status still refreshes the screen and passes an
                        // empty list.
                        List<CacheRow> bookmarks = new ArrayList<>();
                        if (status != null && status.equals("0")) {
                            // Parsing runs only for status "0", and result is cast to the fetch
                            // response type, so this case expects the bookmark-fetch payload.
                            NewBookmarkData newBookmarkData = NewBookmarkParser.parseBookmarks((GetNewBookmarkRsp) result);
                            recentlyRead.onBookmarksLoaded();
                            bookmarks = newBookmarkData.getSystemBookmarkList();
                        }
                        recentlyRead.refreshContent();
                        recentlyRead.stopRefreshing();
                        // The background merge gets its own list, so adding or removing entries on
                        // either side does not affect the other.
                        List bookmarksCopy = new ArrayList<>();
                        if (bookmarks != null) {
                            bookmarksCopy.addAll(bookmarks);
                        }
                        recentlyRead.loadRecentlyRead(bookmarks);
                        // The shelf merge runs on the LooperThread after the screen has already
                        // been reloaded with the fetched list.
                        LooperThread.getInstance().post(new BookshelfSyncRunnable(this, bookmarksCopy));
                        return;
                    }
                    case 38:
                        try {
                            if (recentlyRead.adapter != null) {
                                // selectedPosition is the row chosen by the long press, and its
                                // chapterId has the form contentId|bookmarkId.
                                DataHolder.Item2 item = (DataHolder.Item2) recentlyRead.adapter.getItem(recentlyRead.selectedPosition);
                                if (item != null) {
                                    // For "123|456" the local bookmark keyed "123" is deleted; a
                                    // bare "|" splits into no parts and deletes nothing.
                                    String[] parts = item.chapterId.split("\\|");
                                    if (parts.length > 0) {
                                        String contentId = parts[0];
                                        SystemBookmarkRepository.getInstance().deleteByKey(contentId);
                                    }
                                    // The bounds check keeps remove from throwing when
                                    // selectedPosition is past the end of items.
                                    if (recentlyRead.selectedPosition < recentlyRead.items.size()) {
                                        recentlyRead.items.remove(recentlyRead.selectedPosition);
                                    }
                                }
                                recentlyRead.loadRecentlyRead((List) null);
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    case 39:
                        if (recentlyRead.items == null || recentlyRead.adapter == null) {
                            return;
                        }
                        // Type 39 hands the emptied list to the adapter, then falls through to the
                        // shared reload.
                        recentlyRead.items.clear();
                        recentlyRead.adapter.setItems(recentlyRead.items);
                        break;
                    default:
                        break;
                }
                // Reached by type 39 and by any request type the switch does not name.
                recentlyRead.loadRecentlyRead((List) null);
            }
        }
    }
}
