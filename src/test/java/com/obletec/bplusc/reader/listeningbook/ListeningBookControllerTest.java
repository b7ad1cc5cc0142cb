package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.listenbook.BookInfo;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListeningBookControllerTest {

    /**
     * Offline, the mini player plays on only a downloaded chapter: one whose download row (saved by
     * the download service under the book and chapter) names a file that is there and a finished
     * download.
     */
    @Test
    public void aChapterCountsAsDownloadedOnlyWhenItsFileIsThereAndTheDownloadFinished() throws Exception {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        File audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "900-c1.mp3");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        save("c1", audio.getPath(), DownloadState.DOWNLOAD_FINISH);
        save("c2", audio.getPath(), DownloadState.DOWNLOAD_PAUSE);
        save("c3", audio.getPath() + ".gone", DownloadState.DOWNLOAD_FINISH);
        // the mini player's book, as it rebuilds it from the last chapter played
        BookInfo book = new BookInfo();
        book.setBookId("900");

        assertTrue(ListeningBookController.isChapterDownloaded(book, "c1"));
        assertFalse(ListeningBookController.isChapterDownloaded(book, "c2"));
        assertFalse(ListeningBookController.isChapterDownloaded(book, "c3"));
        assertFalse(ListeningBookController.isChapterDownloaded(book, "c4"));
    }

    private static void save(String chapterId, String file, DownloadState state) {
        DownloadItem row = new DownloadItem();
        row.name = "900";
        row.keyword = chapterId;
        row.name2 = "River Tales " + chapterId;
        row.updateText = file;
        row.statusIndex = state.ordinal();
        BookShelfManager2.getInstance().insertBook(row);
    }
}
