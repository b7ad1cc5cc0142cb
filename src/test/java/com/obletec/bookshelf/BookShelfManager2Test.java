package com.obletec.bookshelf;

import static org.junit.Assert.assertFalse;

import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.DownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Taking a book off the shelf deletes its own download row, and no other book's. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfManager2Test {

    @Test
    public void removingABookmarkedBookKeepsTheDownloadOfTheBookWhoseRowItsPageCountNames() {
        ChapterInfo download = new ChapterInfo();
        download.setContentId("B4101");
        download.setContentType("1");
        download.setName("Oak Road");
        download.setIsFinished(String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal()));
        long id = DownloadRepository.getInstance().insertDownload(download);
        // a book of the shelf's bookmarks (getShelfBooks) carries a constant in pageCount, not its row
        DownloadItem bookmarked = new DownloadItem();
        bookmarked.name = "B4102";
        bookmarked.pageCount = (int) id;

        BookShelfManager2.getInstance().removeBook(bookmarked, false);
        assertFalse(DownloadRepository.getInstance().queryDownloadsByBookId("B4101").isEmpty());
        DownloadRepository.getInstance().deleteDownloadsByBookId("B4101");
    }
}
