package com.obletec.bplusc.reader.mag;

import com.solnorix.mag.Vmag;

/**
 * Hands the magazine view's events to the reader.
 */
final class MagazineViewListener implements MagazineView.ViewListener {
    final MagazineReader reader;

    MagazineViewListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public void onContentRequest() {
        reader.requestPartContent();
    }

    @Override
    public void onLoaded() {
        // The reader finishes its first load 80 ms later (PagingHandler).
        reader.schedulePagingCheck();
    }

    @Override
    public void onPageChange(boolean fullScreen, Vmag vmag) {
        reader.onPageChange(fullScreen, vmag);
        reader.initScraw();
    }

    @Override
    public void onReachEnd() {
        reader.onReachEnd();
    }

    @Override
    public void onError(int state) {
        reader.handleError(state);
    }
}
