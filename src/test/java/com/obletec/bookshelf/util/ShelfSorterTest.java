package com.obletec.bookshelf.util;

import static org.junit.Assert.assertSame;

import com.obletec.bookshelf.folder.BookFolder;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.framework.entity.FolderEntity;
import com.obletec.utils.database.repository.model.DownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The shelf's sort orders: the sorting job of the bookshelf. */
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

    private static BookFolder folder(String id, long time) {
        BookFolder folder = new BookFolder();
        folder.type = BookShelfItem.FOLDER;
        folder.bookDao = new FolderEntity(id, id, Long.valueOf(time), null, null);
        return folder;
    }

    @Test
    public void recentlyReadPutsTheNewestFirst() {
        int idle = DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal();
        BookItem old = book("old", 100, idle);
        BookItem recent = book("recent", 300, idle);
        BookFolder middle = folder("f", 200);
        List<BookShelfItem> items = new ArrayList<BookShelfItem>();
        items.add(old);
        items.add(middle);
        items.add(recent);

        Collections.sort(items, ShelfSorter.getInstance().timeComparator);

        assertSame(recent, items.get(0));
        assertSame(middle, items.get(1));
        assertSame(old, items.get(2));
    }

    @Test
    public void folderFirstPutsFoldersBeforeNewerBooks() {
        int idle = DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal();
        BookItem newest = book("newest", 900, idle);
        BookFolder olderFolder = folder("f", 10);
        List<BookShelfItem> items = new ArrayList<BookShelfItem>();
        items.add(newest);
        items.add(olderFolder);

        Collections.sort(items, ShelfSorter.getInstance().kindTimeComparator);

        assertSame(olderFolder, items.get(0));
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
}
