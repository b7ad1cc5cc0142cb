package com.obletec.reader;

import android.view.View;

import com.obletec.reader.localbook.PageDataProvider;

/**
 * Listener for reader state changes.
 *
 */
final class ReaderStateListener implements PageDataProvider.ProgressListener {
    final LocalBookReader reader;

    ReaderStateListener(LocalBookReader reader) {
        this.reader = reader;
    }

    /**
     * Ignored after release or once the book provider is gone.
     */
    @Override
    public void onStateChanged(int state) {
        if (reader.isReleased || reader.bookProvider == null) {
            return;
        }

        switch (state) {
            // State -1 hides the loading view and closes the reader.
            case -1:
                if (reader.loadingView != null) {
                    reader.loadingView.setVisibility(View.GONE);
                    reader.loadingView.stopAnimation();
                }

                reader.dismissProgress();
                reader.finish();
                break;
            // States 0 and 5 only mark the book as not loaded.
            case 0:
            case 5:
                reader.isBookLoaded = false;
                break;
            case 1:
                reader.isBookLoaded = true;
                // If the page is not ready, a refresh is posted to the UI handler instead of
                // opening the chapter now.
                if (!reader.isPageReady) {
                    reader.uiHandler.post(new DeferredLoadTask(this));
                } else {
                    // The catalog gets the chapter list only when the provider reports it ready.
                    // The current chapter is opened either way.
                    if (reader.isReaderUiStarted) {
                        if (reader.bookProvider != null
                                && reader.bookProvider.chapterListReady) {
                            reader.dismissProgress();
                            if (reader.catalogView != null) {
                                reader.catalogView.setChapterList(reader.bookProvider.getChapters());
                            }
                            reader.onChaptersLoaded(reader.bookProvider.getChapters());
                        }
                        reader.openCurrentChapter();
                        if (reader.loadingView != null
                                && reader.loadingView.getVisibility() == View.VISIBLE) {
                            reader.loadingView.setVisibility(View.GONE);
                            reader.loadingView.stopAnimation();
                        }
                    }
                }
                break;
            // State 3 marks subscribing and hides progress without opening anything.
            case 3:
                reader.isBookLoaded = true;
                reader.dismissProgress();
                reader.isSubscribing = true;
                break;
            // State 4 ends subscribing, then reloads chapters and chapter state before reopening
            // the chapter.
            case 4:
                reader.isBookLoaded = true;
                reader.isSubscribing = false;
                if (!reader.isPageReady) {
                    reader.uiHandler.post(new DeferredReloadTask(this));
                } else {
                    if (reader.isReaderUiStarted) {
                        if (reader.catalogView != null) {
                            reader.catalogView.setChapterList(reader.bookProvider.getChapters());
                        }
                        reader.onChaptersLoaded(reader.bookProvider.getChapters());
                        reader.refreshChapterState();
                        reader.openCurrentChapter();
                    }
                }
                break;
            default:
                break;
        }
    }
}
