/*
 * Receives the loaded bookmark ids, stores the list in the reader's favoriteIds and then asks the
 * reader to refresh its bookmark state, so the list is in place before that refresh reads it.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import java.util.List;

import com.obletec.common.reader.BookmarkLoader;

final class ChapterListCallback
    implements BookmarkLoader.BookmarkListener 
{
    
    final ComicReaderWebp reader;
    
    
    ChapterListCallback( ComicReaderWebp reader )
    {
        this.reader = reader;
    }
    

    @Override
    public void onBookmarksLoaded(List<String> bookmarks) 
    {
        reader.favoriteIds = bookmarks;
        reader.updateBookmarkState();
    }
    
    
}
