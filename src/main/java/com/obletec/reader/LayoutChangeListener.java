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
     * Runs on every global layout. The UI is started only while isReaderUiStarted is false and a
     * book provider exists.
     */
    @Override
    public void onGlobalLayout() {
        reader.updateScreenSize();
        reader.updateContentLayout();

        if (!reader.isReaderUiStarted) {
            if (reader.loadingView != null) {
                reader.loadingView.startAnimation();
            }
            if (null != reader.bookProvider) {
                reader.startLocalBookReaderUI();
            }
        }
    }
}
