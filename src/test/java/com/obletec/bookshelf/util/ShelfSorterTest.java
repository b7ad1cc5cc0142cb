package com.obletec.bookshelf.util;

import static org.junit.Assert.assertSame;

import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.repository.model.DownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The shelf's recent sort: a book being downloaded comes before the others (the sorts themselves: ShelfMenuTest). */
@RunWith(RobolectricTestRunner.class)
public class ShelfSorterTest {

    private static BookItem book(String name, long time, int state) {
        BookItem item = new BookItem();
        item.type = BookShelfItem.BOOK;
        item.book = new DownloadItem();
        item.book.name = name;
        item.book.operateTime = time;
        item.book.downloadState = state;
        return item;
    }

    @Test
    public void aBookBeingDownloadedComesFirst() {
        int idle = DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal();
        int running = DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal();
        BookItem downloading = book("downloading", 1, running);
        BookItem read = book("read", 500, idle);
        List<BookShelfItem> items = new ArrayList<BookShelfItem>();
        items.add(read);
        items.add(downloading);

        Collections.sort(items, ShelfSorter.getInstance().downloadFirstComparator);

        assertSame(downloading, items.get(0));
    }

    @Test
    public void twoBooksBeingDownloadedKeepTheNewestFirst() {
        int running = DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal();
        BookItem newer = book("newer", 500, running);
        BookItem older = book("older", 1, running);
        List<BookShelfItem> items = new ArrayList<BookShelfItem>();
        items.add(newer);
        items.add(older);

        Collections.sort(items, ShelfSorter.getInstance().downloadFirstComparator);

        assertSame(newer, items.get(0));
    }
}
