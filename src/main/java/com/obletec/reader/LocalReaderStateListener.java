package com.obletec.reader;

import android.view.View;

import com.obletec.reader.localbook.PageDataProvider;
import com.obletec.reader.parser.Chapter;

import java.util.List;

/**
 * Listener for local reader state changes.
 *
 */
final class LocalReaderStateListener implements PageDataProvider.ProgressListener {
    final LocalBookReader reader;

    LocalReaderStateListener(LocalBookReader reader) {
        this.reader = reader;
    }

    /**
     * Unlike ReaderStateListener, state 1 opens the chapter at once without checking page
     * readiness, and states 0 and 5 show progress.
     */
    @Override
    public void onStateChanged(int state) {
        if (reader.isReleased || reader.bookProvider == null) {
            return;
        }
        switch (state) {
            case -1:
                if (reader.loadingView != null) {
                    reader.loadingView.setVisibility(View.GONE);
                    reader.loadingView.stopAnimation();
                }

                reader.dismissProgress();
                reader.finish();
                break;

            // The catalog and chapterCount are updated only when the chapter list is ready. The
            // loading view is hidden and the chapter opened regardless.
            case 1:
                if (null != reader.bookProvider
                        && reader.bookProvider.chapterListReady) {
                    reader.dismissProgress();
                    if (reader.catalogView != null) {
                        reader.catalogView.setChapterList(reader.bookProvider.getChapters());
                    }

                    List<Chapter> chapterList = reader.bookProvider
                            .getChapters();
                    // chapterCount keeps its old value when the provider returns no list.
                    if (chapterList != null) {
                        reader.chapterCount = chapterList.size();
                    }

                    reader.onChaptersLoaded(reader.bookProvider.getChapters());
                }
                if (reader.loadingView != null) {
                    reader.loadingView.setVisibility(View.GONE);
                    reader.loadingView.stopAnimation();
                }

                reader.openCurrentChapter();
                break;

            case 4:
                if (null != reader.bookProvider) {
                    if (reader.loadingView != null) {
                        reader.loadingView.setVisibility(View.GONE);
                        reader.loadingView.stopAnimation();
                    }
                    reader.isSubscribing = false;

                    if (reader.catalogView != null) {
                        reader.catalogView.setChapterList(reader.bookProvider.getChapters());
                    }

                    if (reader.bookProvider.getChapters() != null) {
                        reader.chapterCount = reader.bookProvider
                                .getChapters().size();
                    }

                    reader.onChaptersLoaded(reader.bookProvider.getChapters());
                    reader.refreshChapterState();
                }
                break;

            // Progress is shown only when a loading view exists and is not already loading.
            case 0:
            case 5:
                if (reader.loadingView == null
                        || reader.loadingView.isLoading()) {
                    break;
                }
                reader.showProgress();
                break;

            // State 3 marks subscribing, and state 4 clears it.
            case 3:
                reader.dismissProgress();
                reader.isSubscribing = true;
                break;

            default:
                break;
        }

        return;
    }
}
