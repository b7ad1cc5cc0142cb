package com.obletec.bookshelf.folder;

import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.AppConfig;
import com.obletec.utils.database.framework.entity.BookmarkFolder;
import com.obletec.utils.database.framework.entity.FolderEntity;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import host.Waits;

/** The folder change sent to the server while online. */
@RunWith(RobolectricTestRunner.class)
public class FolderManagerTest {

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // the upload goes to this machine, where nothing answers
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + port);
        AppConfig.applyEnvironmentConfig();
        AppConfig.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void aFolderAmongTheChosenItemsIsPassedOver() {
        BookItem book = new BookItem();
        book.book = new DownloadItem();
        book.book.lastReadTime = "1001";
        BookFolder folder = new BookFolder();
        folder.bookDao = new FolderEntity("F1", "Novels", Long.valueOf(1L), null, null);
        List<BookShelfItem> chosen = new ArrayList<BookShelfItem>();
        chosen.add(folder);
        chosen.add(book);
        ArrayList<BookmarkFolder> list = new ArrayList<BookmarkFolder>();
        list.add(new BookmarkFolder("1001", "u1", "F1", "Novels", "1"));

        FolderManager.notifyFolderUpdate(1, list, chosen);
    }
}
