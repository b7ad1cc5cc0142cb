package com.obletec.bplusc.web.hybrideimp;

import static host.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.obletec.bplusc.batchchapterdownload.BatchDownloadPickActivity;
import com.obletec.bplusc.fasciclemanagement.ComicDownloadManager;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.reader.listeningbook.download.ListeningDownloadManagerActivity;
import com.obletec.utils.IntentKeys;
import com.obletec.utils.common.CommonUtils2;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.storage.StorageManager;
import com.renvilia.reader.ui.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** A page's calls that put a book on the shelf, download content, or share once signed in. */
@RunWith(RobolectricTestRunner.class)
public class PageCallsShelfAndDownloadTest extends PageCallTestBase {

    private HttpServer server;

    @After
    public void signOut() {
        LoginManager2.clearLoginState();
        LoginManager2.getInstance().release();
        ShelfBookmarkStore.getInstance().deleteBookmarksByKey("s1");
        ShelfBookmarkStore.getInstance().deleteBookmarksByKey("a1");
        if (server != null) {
            server.stop(0);
        }
    }

    private static void signIn() {
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
    }

    @Test
    public void aBatchDownloadWithNoSerialBundleOpensThePicker() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("contentID", "n1");

        new CallTypeJSHandler$12(new CallTypeJSHandler(page), params, null, page, null, true).execute();

        assertEquals(BatchDownloadPickActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aStolenBookIsPutOnTheShelfUntilItsLastDay() throws Exception {
        call("stealBookSuccess", "contentID", "s1", "contentName", "Stolen", "contentType", "1",
                "bigLogo", "http://127.0.0.1/s.jpg", "remainDay", "3");

        SyncRow row = ShelfBookmarkStore.getInstance().findBookmarkById("s1");
        assertNotNull(row);
        assertEquals("Stolen", row.getText3());
        assertEquals("http://127.0.0.1/s.jpg", row.getText5());
        // added by stealing ("1"), kept until three days from today
        assertEquals("1", row.getText16());
        assertEquals(CommonUtils2.addDaysToDate(CommonUtils2.formatCurrentTime("yyyy-MM-dd"), "3"), row.getText19());
    }

    @Test
    public void aBookAddedBySignedInUserIsPutOnTheShelf() throws Exception {
        signIn();

        call("addToBookshelf", "contentID", "a1", "contentName", "Added", "contentType", "1", "chapterID", "c1",
                "bigLogo", "http://127.0.0.1/a.jpg", "authorName", "Writer");

        SyncRow row = ShelfBookmarkStore.getInstance().findBookmarkById("a1");
        assertNotNull(row);
        assertEquals("Added", row.getText3());
        assertEquals("http://127.0.0.1/a.jpg", row.getText5());
        assertEquals("Writer", row.getText14());
    }

    @Test
    public void aComicDownloadOpensTheComicDownloadManager() throws Exception {
        signIn();

        call("download", "contentID", "m1", "contentType", "2", "contentName", "Comic", "chargeMode", "1",
                "bigLogo", "http://127.0.0.1/m.jpg", "downMaxVersion", "4.0");

        Intent next = started();
        assertEquals(ComicDownloadManager.class.getName(), next.getComponent().getClassName());
        assertEquals("m1", next.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("Comic", next.getStringExtra("BOOK_NAME_TAG"));
        assertEquals("http://127.0.0.1/m.jpg", next.getStringExtra("BIG_LOGO_TAG"));
        assertEquals("4.0", next.getStringExtra("VERSION_CARTOON_TAG"));
    }

    @Test
    public void aListeningBookDownloadOpensItsDownloadManagerFromTheDetailPage() throws Exception {
        signIn();

        call("download", "contentID", "l1", "contentType", "5", "contentName", "Tale", "bigLogo", "http://127.0.0.1/l.jpg");

        Intent next = started();
        assertEquals(ListeningDownloadManagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("l1", next.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("http://127.0.0.1/l.jpg", next.getStringExtra("BIG_LOGO_TAG"));
        assertTrue(next.getBooleanExtra("from_b_page", false));
    }

    @Test
    public void aSharedPageGoesToWeChatFriendsOnceSignedIn() throws Exception {
        signIn();

        call("shareContent", "title", "Event", "URL", base + "event.html", "description", "Join", "type", "1");

        Intent next = started();
        assertEquals(WXEntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WXEntryActivity.ShareTarget.SHARE_TO_FRIEND, next.getSerializableExtra(WXEntryActivity.SHARE_TYPE_EXTRA));
        assertEquals("Event", next.getStringExtra(IntentKeys.bookNameKey));
        assertEquals(base + "event.html", next.getStringExtra(IntentKeys.urlKey));
    }

    @Test
    public void aMebFileIsDownloadedUnderItsNameAndId() throws Exception {
        final byte[] meb = "MEB-1".getBytes("UTF-8");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/m.meb", exchange -> {
            exchange.sendResponseHeaders(200, meb.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(meb);
            }
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final File saved = new File(StorageManager.getStorageDir("Reader/Test_Meb/"), "Paper_p1.meb");
        saved.delete();

        call("mebDownload", "contentName", "Paper", "contentID", "p1",
                "URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/m.meb");

        waitFor(() -> saved.length() == meb.length);
        assertArrayEquals(meb, Files.readAllBytes(saved.toPath()));
        saved.delete();
    }
}
