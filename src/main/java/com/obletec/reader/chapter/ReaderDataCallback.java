/*
 * Observer that passes a book's chapter list, together with its book id, from
 * ChapterListCacheManager to ChapterLoader.setChapterList unchanged.
 */
package com.obletec.reader.chapter;

import com.obletec.utils.model.ResponseInfo;

final class ReaderDataCallback implements ChapterListCacheManager.ChapterListObserver {

    private final ChapterLoader outer;

    ReaderDataCallback(ChapterLoader loader) {
        this.outer = loader;
    }

    @Override
    public void onChapterListLoaded(String bookId, ResponseInfo response) {
        outer.setChapterList(bookId, response);
    }
}
