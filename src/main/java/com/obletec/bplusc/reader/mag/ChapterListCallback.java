/*
 * Bookmark listener that stores the loaded list on the reader first, so that refreshBookmarks runs
 * with the new list.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.common.reader.BookmarkListener;

import java.util.List;

final class ChapterListCallback implements BookmarkListener
{
    ChapterListCallback(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void onBookmarksLoaded(List<String> list)
    {
        reader.bookmarkList = list;
        reader.refreshBookmarks();
    }
}
