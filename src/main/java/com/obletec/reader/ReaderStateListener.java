/*
 * Tracks the book loader's progress states on the local reader, setting bookLoaded and
 * isSubscribing and updating the loading views and chapter list. Nothing runs once the activity is
 * finished or the loader is null. If state 1 or 4 arrives before the layout panel is initialized,
 * panel setup is posted to the UI handler instead of updating views. Otherwise views are touched
 * only when the main view is initialized.
 */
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
            case 0:
            case 5:
                // States 0 and 5 only clear bookLoaded; unlike LocalReaderStateListener, this
                // listener shows no loading dialog for them.
                reader.bookLoaded = false;
                break;
            case 1:
                reader.bookLoaded = true;
                // The posted task checks panelInitialized again when it runs, so a panel built in
                // the meantime is not set up twice.
                if (!reader.panelInitialized) {
                    reader.uiHandler.post(new DeferredLoadTask(this));
                } else {
                    if (reader.mainViewInitialized) {
                        if (reader.bookLoader != null
                                && reader.bookLoader.parserReady) {
                            reader.dismissLoadingDialog();
                            if (reader.bookStatusView != null) {
                                reader.bookStatusView.setChapters(reader.bookLoader.getChapters());
                            }
                            reader.setTocList(reader.bookLoader.getChapters());
                        }
                        reader.refreshCurrentPage();
                        // The loading layout is hidden only while it is visible.
                        if (reader.loadingLayout != null
                                && reader.loadingLayout.getVisibility() == View.VISIBLE) {
                            reader.loadingLayout.setVisibility(View.GONE);
                            reader.loadingLayout.dismiss();
                        }
                    }
                }
                break;
            case 3:
                reader.bookLoaded = true;
                reader.dismissLoadingDialog();
                reader.isSubscribing = true;
                break;
            case 4:
                reader.bookLoaded = true;
                reader.isSubscribing = false;
                // Same deferral as state 1, here through DeferredReloadTask.
                if (!reader.panelInitialized) {
                    reader.uiHandler.post(new DeferredReloadTask(this));
                } else {
                    if (reader.mainViewInitialized) {
                        if (reader.bookStatusView != null) {
                            reader.bookStatusView.setChapters(reader.bookLoader.getChapters());
                        }
                        reader.setTocList(reader.bookLoader.getChapters());
                        reader.updateProgressView();
                        reader.refreshCurrentPage();
                    }
                }
                break;
            default:
                break;
        }
    }
}
