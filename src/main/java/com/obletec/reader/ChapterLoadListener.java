/*
 * Recomposes the reader's current page once the chapter ad manager reports whether the chapter has
 * an ad. Both callbacks act only when the reported book and chapter ids match the reader's loaded
 * chapter. onNoAd composes plain pages with the ad hidden. onAdReady records the chapter's
 * free-with-ad flag, decides ad visibility and may compose an ad page first. Each path normalizes
 * pageIndex and pageOffset, hands the chapter to the page provider and composes in the direction
 * held in composeDirection, then either shows a toast and finishes the reader or refreshes page
 * state, view and progress.
 */
package com.obletec.reader;

import com.obletec.reader.chapter.ChapterAdManager;
import com.obletec.reader.content.PageElement;
import com.obletec.utils.ToastUtil;

/**
 * Listener for chapter ad load.
 *
 */
final class ChapterLoadListener implements ChapterAdManager.AdListener {
    /**
     * The reader whose fields both callbacks read and rewrite directly; every position change
     * below is made on its shared page state.
     */
    final BookReader reader;

    ChapterLoadListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onNoAd(String bookId, String chapterId) {
        // The callback is ignored unless a provider and chapter exist, content is LOADED, and both
        // ids equal the reported ones, so a late result for a chapter the reader has left changes
        // nothing.
        if (reader.pageProvider == null || reader.currentChapter == null || reader.contentState != BookReader.ContentState.LOADED
                || reader.bookId == null || !reader.bookId.equals(bookId)
                || reader.chapterId == null || !reader.chapterId.equals(chapterId)) {
            return;
        }

        boolean reload = false;
        // A whole chapter is first merged from wholeChapterParts, and its position is then
        // converted so that pageIndex becomes -3 and pageOffset holds a position within the merged
        // text.
        if (reader.currentChapter != null && reader.currentChapter.isWholeChapter()) {
            reader.currentChapter.mergeWholeChapter(reader.wholeChapterParts);
            if (reader.pageIndex != -3) {
                // An offset of -1 is replaced by the end position of the current page in the
                // merged chapter, and onPageEndReached is then called.
                if (reader.pageOffset == -1) {
                    reader.pageOffset = reader.currentChapter.getPageEndInWholeChapter(reader.pageIndex);
                    reader.onPageEndReached();
                } else {
                    reader.pageOffset = reader.currentChapter.getOffsetInWholeChapter(reader.pageIndex, reader.pageOffset);
                    // A negative converted offset is clamped to 0, so -5 becomes 0.
                    reader.pageOffset = reader.pageOffset < 0 ? 0 : reader.pageOffset;
                }
                reader.pageIndex = -3;
            }
            // Only the whole-chapter branch sets reload to true before setChapter is called.
            reload = true;
        } else {
            // When pageIndex is -3 the offset is clamped to at least 0 and mapped to a page index;
            // composeDirection 1 makes the step below call composeForward.
            if (reader.pageIndex == -3) {
                reader.composeDirection = 1;
                reader.pageOffset = reader.pageOffset < 0 ? 0 : reader.pageOffset;
                reader.pageIndex = reader.currentChapter.getPageIndexByOffset(reader.pageOffset);
            }
            // This also catches a -1 returned by getPageIndexByOffset just above. It selects the
            // last page with direction 2, so composeBackward is used; with 12 pages, pageIndex
            // becomes 11 and pageOffset becomes -1.
            if (reader.pageIndex == -1) {
                reader.composeDirection = 2;
                reader.pageOffset = -1;
                reader.pageIndex = reader.currentChapter.getTotalPage() - 1;
            }

            // When the target page differs from pageOrder, the shown content is first saved back
            // into its page slot, and only then does the chapter switch to the target page's
            // content, so the stored pages stay in step.
            if (reader.pageIndex != reader.currentChapter.pageOrder) {
                reader.currentChapter.setPageConent(reader.currentChapter.pageOrder, reader.currentChapter.getContent());
                reader.currentChapter.pageOrder = reader.pageIndex;
                reader.currentChapter.setContent(reader.currentChapter.getPageContent(reader.pageIndex));
            }
        }
        // Runs after the position is normalized, so the provider receives either a page index or
        // -3 together with an offset.
        reader.pageProvider.setChapter(reader.currentChapter, reader.currentChapter.mChapterPath,
                reader.pageIndex, reader.pageOffset, reader.openAtEnd, reload,
                reader.getComposeOptions());

        if (reader.openAtEnd) {
            reader.onPageEndReached();
        }

        // No ad is shown on this path, so the ad and free-with-ad flags are both cleared before
        // composing.
        reader.pageProvider.setAdVisible(false);
        reader.pageProvider.setFreeWithAd(false);
        if (reader.composeDirection == 1) {
            reader.currentPage = reader.pageProvider.composeForward();
        } else {
            reader.currentPage = reader.pageProvider.composeBackward();
        }

        // A null page while the reader is not closing ends reading. The toast shows the network
        // hint when the source is online or the chapter is an online chapter, and a format error
        // otherwise.
        if (reader.currentPage == null && !reader.isClosing) {
            String temp = reader.logTag;
            new StringBuilder("BookReader.parseContent() error when composing; content=").append(reader.currentChapter.getContent());
            if( (reader.onlineSource != null &&
                    reader.onlineSource.isOnline())
                || (reader.currentChapter != null &&
                    reader.currentChapter.isOnlineChapter())){
                ToastUtil.showToast(reader,
                        reader.getResources().
                                getString(R.string.network_error_hint));
            } else{
                ToastUtil.showToast(reader,
                        reader.getResources().
                                getString(R.string.format_error));
            }
            reader.finish();
        } else {
            // On success, page state, the composed-page hook, the view and the progress display
            // are updated in this order.
            reader.updatePageState();
            reader.onPageComposed();
            reader.refreshReaderView();
            reader.updateProgressDisplay();
        }
    }

    @Override
    public void onAdReady(String bookId, String chapterId, String isFreeWithAD) {
        // Without a page provider nothing is updated, not even the flags of other chapters.
        if (reader.pageProvider == null) {
            return;
        }

        // These are the same id and state checks as in onNoAd. A mismatch falls through to the
        // else-if below, which only stores the flag.
        if (reader.currentChapter != null && reader.contentState == BookReader.ContentState.LOADED
                && reader.bookId != null && reader.bookId.equals(bookId)
                && reader.chapterId != null && reader.chapterId.equals(chapterId)) {
            boolean reload = false;

            if (reader.currentChapter != null && reader.currentChapter.isWholeChapter()) {
                reader.currentChapter.mergeWholeChapter(reader.wholeChapterParts);
                // Unlike onNoAd, this path also clears the page cache, when one exists, after the
                // merge.
                if (reader.pageCache != null) {
                    reader.pageCache.clear();
                }
                if (reader.pageIndex != -3) {
                    if (reader.pageOffset == -1) {
                        reader.pageOffset = reader.currentChapter.getPageEndInWholeChapter(reader.pageIndex);
                        reader.onPageEndReached();
                    } else {
                        reader.pageOffset = reader.currentChapter.getOffsetInWholeChapter(reader.pageIndex, reader.pageOffset);
                        reader.pageOffset = reader.pageOffset < 0 ? 0 : reader.pageOffset;
                    }
                    reader.pageIndex = -3;
                }
                reload = true;
            } else {
                if (reader.pageIndex == -3) {
                    reader.composeDirection = 1;
                    reader.pageOffset = reader.pageOffset < 0 ? 0 : reader.pageOffset;
                    reader.pageIndex = reader.currentChapter.getPageIndexByOffset(reader.pageOffset);
                }
                if (reader.pageIndex == -1) {
                    reader.composeDirection = 2;
                    reader.pageOffset = -1;
                    reader.pageIndex = reader.currentChapter.getTotalPage() - 1;
                }
                if (reader.pageIndex != reader.currentChapter.pageOrder) {
                    reader.currentChapter.setPageConent(reader.currentChapter.pageOrder, reader.currentChapter.getContent());
                    reader.currentChapter.pageOrder = reader.pageIndex;
                    reader.currentChapter.setContent(reader.currentChapter.getPageContent(reader.pageIndex));
                }
            }
            reader.pageProvider.setChapter(reader.currentChapter, reader.currentChapter.mChapterPath, reader.pageIndex, reader.pageOffset, reader.openAtEnd, reload,
                    reader.getComposeOptions());
            if (reader.openAtEnd) {
                reader.onPageEndReached();
            }
            // The flag is stored on the chapter after setChapter and before ad visibility is
            // decided.
            reader.currentChapter.setIsFreeWithAD(isFreeWithAD);

            // With forceAdCheck set, shouldShowAd alone decides visibility; otherwise adEnabled
            // must also be true.
            if (reader.forceAdCheck) {
                reader.pageProvider.setAdVisible(reader.chapterAdManager
                        .shouldShowAd(chapterId, isFreeWithAD));
            } else {
                reader.pageProvider.setAdVisible(reader.adEnabled
                        && reader.chapterAdManager
                        .shouldShowAd(chapterId, isFreeWithAD));
            }
            // Free-with-ad is on only for the exact string "1"; null or any other value turns it
            // off.
            reader.pageProvider.setFreeWithAd("1".equals(isFreeWithAD));

            // An ad page is composed first when the reader has an ad page and the current page is
            // missing or carries no ad content; otherwise the plain compose path below runs.
            if (reader.hasAdPage()
                    && (reader.currentPage == null || reader.currentPage.getAdContent() == null)) {
                PageElement element = null;
                if (reader.composeDirection == 1) {
                    element = reader.pageProvider.composeAdForward();

                } else {
                    element = reader.pageProvider.composeAdBackward();
                }

                // A null ad element is handled like a failed page, with the same toast choice, and
                // the early return skips the view refresh.
                if (element == null && !reader.isClosing) {
                    String temp = reader.logTag;
                    new StringBuilder("BookReader.parseContent() error when composing; content=")
                            .append(reader.currentChapter.getContent());
                    if( (reader.onlineSource != null &&
                            reader.onlineSource.isOnline())
                        || (reader.currentChapter != null &&
                            reader.currentChapter.isOnlineChapter())){
                        ToastUtil.showToast(reader,
                                reader.getResources().
                                        getString(R.string.network_error_hint));
                    } else{
                        ToastUtil.showToast(reader,
                                reader.getResources().
                                        getString(R.string.format_error));
                    }
                    reader.finish();
                    return;
                }

                // With direction 1 the provider moves to the ad page only if one was built;
                // otherwise it moves there before composing backward.
                if (reader.composeDirection == 1) {
                    if (element != null) {
                        reader.pageProvider.moveToAdPage();
                    }
                    reader.currentPage = reader.pageProvider.composeForward();
                } else {
                    reader.pageProvider.moveToAdPage();
                    reader.currentPage = reader.pageProvider.composeBackward();
                }
            } else {
                if (reader.composeDirection == 1) {
                    reader.currentPage = reader.pageProvider.composeForward();
                } else {
                    reader.currentPage = reader.pageProvider.composeBackward();
                }

                // A failed compose is handled as in onNoAd, but here an early return skips the
                // refresh steps.
                if (reader.currentPage == null && !reader.isClosing) {
                    String temp = reader.logTag;
                    new StringBuilder("BookReader.parseContent() error when composing; content=")
                            .append(reader.currentChapter.getContent());
                    if( (reader.onlineSource != null &&
                            reader.onlineSource.isOnline())
                        || (reader.currentChapter != null &&
                            reader.currentChapter.isOnlineChapter())){
                        ToastUtil.showToast(reader,
                                reader.getResources().
                                        getString(R.string.network_error_hint));
                    } else{
                        ToastUtil.showToast(reader,
                                reader.getResources().
                                        getString(R.string.format_error));
                    }
                    reader.finish();
                    return;
                }
            }

            reader.updatePageState();
            reader.onPageComposed();
            reader.refreshReaderView();
            reader.updateProgressDisplay();
        } else if (reader.bookId != null && reader.bookId.equals(bookId)
                && chapterId != null) {
            // For another chapter of the same book, the flag goes to the first of the next,
            // previous or cached chapter whose id matches, checked in that order; if none matches,
            // nothing changes.
            if (reader.nextChapter != null
                    && chapterId.equals(reader.nextChapter.getChapterID())) {
                reader.nextChapter.setIsFreeWithAD(isFreeWithAD);
            } else if (reader.previousChapter != null
                    && chapterId.equals(reader.previousChapter.getChapterID())) {
                reader.previousChapter.setIsFreeWithAD(isFreeWithAD);
            } else if (reader.cachedChapter != null
                    && chapterId.equals(reader.cachedChapter.getChapterID())) {
                reader.cachedChapter.setIsFreeWithAD(isFreeWithAD);
            }
        }
    }
}
