/*
 * Maps progress states from the page data provider onto the local reader's loading views, chapter
 * list and subscription flag, and does nothing once the activity is finished or the book loader is
 * null. State -1 hides loading and finishes the reader. State 1 publishes chapters and refreshes
 * the page. State 4 clears isSubscribing, publishes chapters and updates progress. States 0 and 5
 * may show the loading dialog. State 3 dismisses it and sets isSubscribing.
 */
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

    @Override
    public void onProgress(int state) {
        if (reader.activityFinished || reader.bookLoader == null) {
            return;
        }
        switch (state) {
            case -1:
                if (reader.loadingLayout != null) {
                    reader.loadingLayout.setVisibility(View.GONE);
                    reader.loadingLayout.dismiss();
                }

                reader.dismissLoadingDialog();
                reader.finish();
                break;

            case 1:
                // Chapters are published only when the parser is ready, but the loading layout is
                // hidden and the page refreshed either way.
                if (null != reader.bookLoader
                        && reader.bookLoader.parserReady) {
                    reader.dismissLoadingDialog();
                    if (reader.bookStatusView != null) {
                        reader.bookStatusView.setChapters(reader.bookLoader.getChapters());
                    }

                    List<Chapter> chapterList = reader.bookLoader
                            .getChapters();
                    if (chapterList != null) {
                        // chapterCount keeps its previous value when the chapter list is null.
                        reader.chapterCount = chapterList.size();
                    }

                    reader.setTocList(reader.bookLoader.getChapters());
                }
                if (reader.loadingLayout != null) {
                    reader.loadingLayout.setVisibility(View.GONE);
                    reader.loadingLayout.dismiss();
                }

                reader.refreshCurrentPage();
                break;

            case 4:
                if (null != reader.bookLoader) {
                    if (reader.loadingLayout != null) {
                        reader.loadingLayout.setVisibility(View.GONE);
                        reader.loadingLayout.dismiss();
                    }
                    reader.isSubscribing = false;

                    if (reader.bookStatusView != null) {
                        reader.bookStatusView.setChapters(reader.bookLoader.getChapters());
                    }

                    if (reader.bookLoader.getChapters() != null) {
                        reader.chapterCount = reader.bookLoader
                                .getChapters().size();
                    }

                    reader.setTocList(reader.bookLoader.getChapters());
                    reader.updateProgressView();
                }
                break;

            case 0:
            case 5:
                // The dialog is skipped when there is no loading layout or while that layout is
                // still animating.
                if (reader.loadingLayout == null
                        || reader.loadingLayout.isAnimating()) {
                    break;
                }
                reader.showLoadingDialog();
                break;

            case 3:
                reader.dismissLoadingDialog();
                reader.isSubscribing = true;
                break;

            default:
                break;
        }

        return;
    }
}
