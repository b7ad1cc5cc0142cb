/*
 * Scrolls the selector's scroll view back to its top-left origin whenever it is run.
 */
package com.obletec.reader.tts;

final class ScrollToTopRunnable implements Runnable {
    final TTSRolesSelector selector;

    ScrollToTopRunnable(TTSRolesSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void run() {
        this.selector.scrollView.scrollTo(0, 0);
    }
}
