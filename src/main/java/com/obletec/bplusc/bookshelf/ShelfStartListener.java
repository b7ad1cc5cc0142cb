package com.obletec.bplusc.bookshelf;

import com.obletec.utils.net.Refreshable;

final class ShelfStartListener implements Refreshable {

    final LocalBookShelfManager owner;

    ShelfStartListener(LocalBookShelfManager parent) {
        this.owner = parent;
    }

    /**
     * Run through LocalLoginUtil.loginWithCallback when the sync dialog sends message 2.
     */
    @Override
    public final void refresh() {
        owner.downloadController.startSync();
    }

}
