package com.obletec.bplusc.reader.mag;

import com.obletec.common.reader.BookmarkLoader;

import java.util.List;

/**
 * The ids of the books the user keeps (BookmarkLoader, loaded when logged in): the more menu
 * and the exit prompt offer to add the magazine to the shelf only when its id is not among them.
 */
final class ShelfBookLoadCallback implements BookmarkLoader.BookmarkListener {
    final MagazineReader reader;

    ShelfBookLoadCallback(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onBookmarksLoaded(List<String> contentIds) {
        reader.shelfIds = contentIds;
        reader.updateMoreMenu();
    }
}
