/*
 * Turns chapter-loader outcomes into changes on the shared BookReader. onChapterLoaded resets the
 * chapter's note count and requests a new one. It then either applies the response as the pending
 * chapter to display, keeps it as the prefetched next chapter, or merges it into the chapter
 * already shown. onChapterError maps the server return code in cur to a toast, a dialog, a
 * page-state reset or closing the reader; it closes the reader only while no chapter is shown. The
 * load, error and result callbacks first return when the reader is destroyed or its loader has
 * been cleared.
 */
package com.obletec.reader;

import com.obletec.reader.ad.AdBarView;
import com.obletec.reader.chapter.ChapterDataManager;
import com.obletec.reader.chapter.ChapterLoader;
import com.obletec.reader.chapter.NoteCountManager;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;

final class ChapterLoadCallback implements ChapterLoader.ChapterListener {
    ChapterLoadCallback(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onChapterLoaded(final String chapterId, final ChapterInfo2Rsp rsp, final boolean isOnline) {
        // Results arriving after the reader is destroyed are dropped, so no view or dialog of a
        // finished reader is touched.
        if (reader.destroyed) {
            return;
        }
        if (reader.chapterLoader == null) {
            return;
        }
        // Clear the count and its requested flag before the new request below;
        // ChapterNoteCountCallback sets both again on this same response object when the request
        // answers.
        if (rsp != null) {
            rsp.checkWholeChapter();
            rsp.mChapterNoteNum = 0;
            rsp.hasRequestChapterNoteNum = false;
        }
        // Sent before any branching, so every delivered chapter gets a count request, whichever
        // path follows.
        NoteCountManager.getInstance().loadNoteCount(reader.contentId, rsp,
                new ChapterNoteCountCallback(this, rsp));

        // In multi-page mode the chapter is applied at once and a refresh is posted through
        // uiHandler; none of the online bookkeeping below runs.
        if (!reader.isSinglePage) {
            reader.pendingChapter = rsp;
            reader.applyChapter();
            reader.uiHandler.post(new RefreshPageTask2(this));
            return;
        }
        // Until the online state is ready, the response is only applied, not classified as
        // current, next or pending.
        if (!reader.isOnlineReady) {
            reader.pendingChapter = rsp;
            reader.applyChapter();
            return;
        }

        // Only online responses update the serial, prepack and finished flags. isFinished is false
        // only for "0" (any case); null or any other value, e.g. "1", marks the book finished.
        if ((rsp != null) && isOnline) {
            reader.isSerial = rsp.isSerial;
            reader.isPrePackFinished = rsp.isPrePackFinished;
            reader.lastLoadedChapter = rsp;

            if ((rsp.isFinished != null) && rsp.isFinished.equalsIgnoreCase("0")) {
                reader.isFinished = false;
            } else {
                reader.isFinished = true;
            }
        }

        // A null online response is a failed load; a null offline response falls through with no
        // action.
        if (rsp == null) {
            if (isOnline) {
                reader.dismissLoading();
                if (reader.readerState == BookReader.ReaderState.ONLINE) {
                    ToastUtil.showToast(reader, reader.getString(R.string.bookreader_format_error));
                }

                // 如果是首次加载章节失败，直接退出
                if ((reader.currentChapter == null) && (reader.chapterId != null)
                        && reader.chapterId.equalsIgnoreCase(chapterId)) {
                    reader.finish();
                    if (!reader.trackingDisabled) {
                        PerformanceTracker.trackEventWithLabel(reader.context, "successRate_book_online",
                                "others");
                    }
                    return;
                }
                // With a chapter already shown, the reader stays open and only its page state is
                // reset.
                reader.resetPageState();
            }
        } else if ((reader.currentChapter != null) && ((rsp.getChapterID() == null)
                || (!rsp.getChapterID().equalsIgnoreCase(reader.chapterId))
                || (reader.readerState != BookReader.ReaderState.ONLINE))) {
            // This branch covers responses that arrive while a chapter is shown and are not the
            // requested chapter in ONLINE state; a response whose id equals the shown chapter's
            // next id is kept as the prefetched next chapter.
            if ((rsp.getChapterID() != null) && rsp.getChapterID().equalsIgnoreCase(
                    reader.currentChapter.getNextChapterID())) {
                // The chapter is saved to the chapter data manager only while notes are shown.
                if (AppPreferences.isShowNotesOrNot()) {
                    ChapterDataManager.getManager(reader.contentId).saveChapter(rsp.getChapterID(),
                            reader.bookData);
                }

                reader.nextChapter = rsp;
                // In cache or download mode an online next chapter is also written to the book
                // cache under its own id.
                if ((reader.isCacheMode() || reader.isDownloadMode())
                        && rsp.isOnlineChapter()) {
                    reader.bookCache.cacheChapter(reader.contentId, reader.nextChapter.getChapterID(),
                            reader.nextChapter);
                }
            } else {
                // A response for the shown chapter's id completes it: a partial chapter is merged
                // and refreshed, and a bought chapter runs the bought-chapter handling.
                if ((reader.currentChapter != null)
                        && (reader.currentChapter.getChapterID() != null)
                        && (reader.currentChapter.getChapterID().equals(chapterId))) {
                    if (!reader.currentChapter.isWholeChapter()) {
                        reader.currentChapter.mergeChapterInfoRsp(rsp);
                        BookReader.mergeAndRefresh(reader);
                    }
                    if (reader.currentChapter.isBuyed) {
                        BookReader.handleBuyed(reader);
                    }
                }

                // The pending chapter, if one exists, also absorbs this response's data.
                if (reader.pendingChapter != null) {
                    reader.pendingChapter.mergeChapterInfoRsp(rsp);
                }
            }
        } else {
            // Reached when no chapter is shown yet, or when the response is the requested chapter
            // while ONLINE; it becomes the pending chapter and is displayed.
            reader.pendingChapter = rsp;
            // Reloading the chapter already shown: an online result takes data from the shown copy
            // through the merge, an offline result restarts at page 0.
            if ((reader.currentChapter != null)
                    && (reader.currentChapter.getChapterID().equals(reader.chapterId))) {
                if (isOnline) {
                    reader.pendingChapter.mergeChapterInfoRsp(reader.currentChapter);
                } else {
                    reader.pageIndex = 0;
                }
            }
            if (!reader.trackingDisabled) {
                PerformanceTracker.trackEventWithLabel(reader.context,
                        "successRate_book_online", "true");
            }
            reader.showChapter();
        }
    }

    /**
     * Handles a failed load. cur is the return code as a string; the online path switches on it,
     * the offline path parses it for mebReturnCode; extra is checked only on the offline path
     * (100, 101, 102).
     */
    @Override
    public final void onChapterError(final String chapterId, boolean isOnline, int extra, String cur) {
        if (reader.destroyed) {
            return;
        }
        if (reader.chapterLoader == null) {
            return;
        }
        if (isOnline) {
            switch (StringUtils2.parseInt(cur)) {
                // -1 and -2 share handling, and act only on a first load or a failure of the
                // requested chapter while ONLINE.
                case -2:
                case -1:
                    if ((reader.currentChapter == null)
                            || ((reader.readerState == BookReader.ReaderState.ONLINE)
                            && (chapterId != null)
                            && (chapterId.equalsIgnoreCase(reader.chapterId)))) {
                        reader.dismissLoading();
                        // A running download is cancelled instead of toasting; the network toast
                        // appears only when the loader has shown no notice of its own.
                        if ((reader.chapterLoader != null) && reader.chapterLoader.isDownloading()) {
                            reader.chapterLoader.cancelDownload();
                        } else if ((reader.chapterLoader != null) && !reader.chapterLoader.isNoticeShown()) {
                            ToastUtil.showToast(reader, reader.getString(R.string.network_error_hint));
                        }
                        // With nothing shown, a loader notice for a known chapter leads to the
                        // load-failure handling; otherwise the reader closes.
                        if (reader.currentChapter == null) {
                            if (reader.chapterLoader.isNoticeShown()
                                    && (reader.chapterLoader.getCurrentChapterId() != null)) {
                                BookReader.handleLoadFailure(reader);
                            } else {
                                reader.finish();
                                if (!reader.trackingDisabled) {
                                    PerformanceTracker.trackEventWithLabel(reader.context,
                                            "successRate_book_online", "others");
                                }
                            }
                        }
                        reader.resetPageState();
                    }
                    break;

                // 2016 is ignored for background chapters; for the requested chapter the page
                // state resets, and on a first load the reader shows a format error and closes.
                case 2016:
                    if ((reader.currentChapter != null) && ((reader.chapterId == null)
                            || (!reader.chapterId.equalsIgnoreCase(chapterId))
                            || (reader.readerState != BookReader.ReaderState.ONLINE))) {
                        break;
                    }
                    reader.resetPageState();
                    if (reader.currentChapter == null) {
                        ToastUtil.showToast(reader, reader.getString(R.string.bookreader_format_error));
                        reader.finish();
                        if (!reader.trackingDisabled) {
                            PerformanceTracker.trackEventWithLabel(reader.context,
                                    "successRate_book_online", "2016");
                        }
                    }
                    break;

                // 7187 shows the network error dialog whichever chapter failed.
                case 7187:
                    reader.dismissLoading();
                    if (reader.errorDialog != null) {
                        reader.errorDialog.showNetErrorDialog(reader.context);
                    }
                    break;

                // 2049 offers a retry dialog, but only on a first load or for the requested
                // chapter while ONLINE.
                case 2049:
                    reader.dismissLoading();
                    if (((reader.currentChapter == null) || ((reader.readerState == BookReader.ReaderState.ONLINE) && (chapterId != null)
                            && (chapterId.equalsIgnoreCase(reader.chapterId))))
                            && (reader.errorDialog != null)) {
                        reader.errorDialog.showRetryDialog(reader.context);
                    }
                    break;

                // 7071 skips the network toast when MainRouter reports a failed re-authentication;
                // closing needs both no shown chapter and no offline fallback chapter id, and then
                // returns without resetting page state.
                case 7071:
                    if ((reader.currentChapter == null) || ((reader.readerState == BookReader.ReaderState.ONLINE)
                            && (reader.chapterId != null)
                            && (reader.chapterId.equalsIgnoreCase(chapterId)))) {
                        reader.dismissLoading();
                        if (!MainRouter.isReAuthFail(reader.context)) {
                            ToastUtil.showToast(reader, reader.getString(R.string.network_error_hint));
                        }
                        if ((reader.currentChapter == null) && (reader.firstOfflineChapterId == null)) {
                            reader.finish();
                            if (!reader.trackingDisabled) {
                                PerformanceTracker.trackEventWithLabel(reader.context,
                                        "successRate_book_online", "7071");
                            }
                            return;
                        }
                        reader.resetPageState();
                    }
                    break;

                // 9009 matches 7071 without dismissing loading or toasting, and it still resets
                // page state after closing.
                case 9009:
                    if ((reader.currentChapter == null) || ((reader.readerState == BookReader.ReaderState.ONLINE)
                            && (reader.chapterId != null)
                            && (reader.chapterId.equalsIgnoreCase(chapterId)))) {
                        if ((reader.currentChapter == null) && (reader.firstOfflineChapterId == null)) {
                            reader.finish();
                            if (!reader.trackingDisabled) {
                                PerformanceTracker.trackEventWithLabel(reader.context,
                                        "successRate_book_online", "9009");
                            }
                        }
                        reader.resetPageState();
                    }
                    break;

                // 8001 clears loading and page state for any chapter.
                case 8001:
                    reader.dismissLoading();

                    reader.resetPageState();
                    break;

                // 9229 toasts a reservation failure only when the reader confirms one for this
                // chapter.
                case 9229:
                    if (reader.isReserveFailed(chapterId)) {
                        ToastUtil.showToast(reader, reader.getString(R.string.boutique_reserve_failed));
                    }
                    break;

                // Other codes on background chapters only dismiss loading; on a first load or for
                // the requested chapter the server's message for the code is toasted, then the
                // reader closes (nothing shown) or resets its page state.
                default:
                    reader.dismissLoading();
                    if ((reader.currentChapter != null) && !((reader.readerState == BookReader.ReaderState.ONLINE)
                            && (reader.chapterId != null)
                            && reader.chapterId.equalsIgnoreCase(chapterId))) {
                        break;
                    }

                    ToastUtil.showToast(reader, MainRouter.getErrorMessageById(reader.context, cur));
                    if (reader.currentChapter == null) {
                        reader.finish();
                        if (!reader.trackingDisabled) {
                            PerformanceTracker.trackEventWithLabel(reader.context,
                                    "successRate_book_online", "others");
                        }
                    } else {
                        reader.resetPageState();
                    }
                    break;
            }
        } else {
            // Offline failures with a null code or extra 101 or 102 cause no reaction.
            if (reader.destroyed || (cur == null) || (extra == 101) || (extra == 102)) {
                return;
            }

            // When the loader already showed a notice for a known chapter, the failure handling is
            // posted to uiHandler instead of showing an error code.
            if (reader.chapterLoader.isNoticeShown()
                    && (reader.chapterLoader.getCurrentChapterId() != null)) {
                reader.uiHandler.post(new ChapterRetryTask(this));
            } else {
                // A non-numeric cur makes parseInt throw, so nothing is stored, logged or shown
                // for it.
                try {
                    reader.mebReturnCode = Integer.parseInt(cur);
                    if (extra == 100) {
                        int errorCode = ReturnCodes.rangeStart2 + 4;
                        String logInfo = ReturnCodes.code12 + errorCode;
                        String description = "decryption failed, please get secret key again contentId = "
                                + reader.contentId
                                + " bookName = " + reader.contentName
                                + " mebReturnCode = " + reader.mebReturnCode;
                        CMTrackLog.getInstance().logMessage(logInfo, description);
                        // NoteFailureTask reads the mebReturnCode stored just above when it runs
                        // on uiHandler.
                        reader.uiHandler.post(new NoteFailureTask(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Dismisses loading, marks the loader as waiting and makes the content view neither selectable
     * nor scrollable. With an idle page switcher it clears the ad bar and loads the next chapter;
     * otherwise, including when no switcher exists, the response becomes the pending chapter and
     * is shown.
     */
    @Override
    public final void onChapterResult(final ChapterInfo2Rsp rsp) {
        if (reader.destroyed || (reader.chapterLoader == null)) {
            return;
        }
        if (rsp != null) {
            rsp.checkWholeChapter();
        }
        reader.dismissLoading();
        reader.chapterLoader.markChapterWaiting();
        reader.contentView.setSelectable(false);
        reader.contentView.setScrollable(false);
        if (!reader.trackingDisabled) {
            PerformanceTracker.trackEventWithLabel(reader.context, "successRate_book_online", "true");
        }

        if ((reader.pageSwitcher != null) && !reader.pageSwitcher.isAnimating()) {
            reader.pageSwitcher.setAdBar((AdBarView) null);
            reader.loadNextChapter();
        } else {
            reader.pendingChapter = rsp;
            reader.showChapter();
        }
    }

    /**
     * Cancellation only hides the loading indicator; page state is left as it is.
     */
    @Override
    public final void onCancelled() {
        reader.dismissLoading();
    }

    /**
     * Mirrors the loader's loading state onto the reader's indicator; unlike the other callbacks,
     * this one and onCancelled do not check destroyed.
     */
    @Override
    public final void onLoadingChanged(boolean show) {
        if (show) {
            reader.showLoading();
        } else {
            reader.dismissLoading();
        }
    }

    /**
     * Reader whose fields every callback reads and writes; the tasks posted from here reach it
     * through this field.
     */
    final BookReader reader;
}
