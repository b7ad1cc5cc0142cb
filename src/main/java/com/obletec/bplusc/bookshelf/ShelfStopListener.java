package com.obletec.bplusc.bookshelf;

import com.obletec.utils.net.Refreshable;

final class ShelfStopListener implements Refreshable {

    final LocalBookShelfManager owner;

    ShelfStopListener(LocalBookShelfManager parent) {
        this.owner = parent;
    }

    /**
     * Run through LocalLoginUtil.loginWithCallback when the sync dialog sends message 3.
     */
    @Override
    public final void refresh() {
        owner.downloadController.stopSync();
    }

}
