package com.obletec.reader;

import android.view.ViewTreeObserver;

/**
 * Layout change listener for reader.
 *
 */
final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LocalBookReader reader;

    LayoutChangeListener(LocalBookReader reader) {
        this.reader = reader;
    }

    /**
     * Runs on every global layout: the root's size is taken and applied to the content. The UI is
     * started only while it has not started yet and a book loader exists.
     */
    @Override
    public void onGlobalLayout() {
        LocalBookReader.onRootLayoutChanged(reader);

        if (!reader.layoutObserved) {
            if (reader.loadingLayout != null) {
                reader.loadingLayout.startAnimation();
            }
            if (null != reader.bookLoader) {
                reader.startLocalBookReaderUI();
            }
        }
    }
}
