package com.obletec.bplusc.reader.book;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.reader.BookReader;
import com.obletec.reader.ui.chapterlist.ChapterListCache;
import com.obletec.utils.AppConfig;
import com.obletec.utils.model.ChapterItemBase;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import host.Waits;

/**
 * A book's chapter list opened from its web page (content type 1): the chapters come from the
 * server, and the one tapped opens in the book reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterListActivityTest {

    private static final String CHAPTERS = "<Response><GetChapterListRsp><totalRecordCount>2</totalRecordCount>"
            + "<VolumnInfoList><VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>"
            + "<ChapterInfo><chapterID>b1</chapterID><chapterName>Dawn</chapterName><type>0</type><orderNum>1</orderNum></ChapterInfo>"
            + "<ChapterInfo><chapterID>b2</chapterID><chapterName>Noon</chapterName><type>0</type><orderNum>2</orderNum></ChapterInfo>"
            + "</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>";

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();
    private volatile boolean refuse;

    @Before
    public void startServer() throws Exception {
        ChapterListCache.getInstance().deleteChapterList("B501");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            received.append(action + ' ' + exchange.getRequestURI().getRawQuery() + '\n');
            boolean list = !refuse && "getChapterList".equals(action);
            byte[] bytes = gzip(list ? CHAPTERS : "");
            exchange.getResponseHeaders().add("result-code", list ? "0" : "-1");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
    }

    @After
    public void stopServer() {
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        ChapterListCache.getInstance().deleteChapterList("B501");
    }

    @Test
    public void theBooksChaptersAreListedAndTheOneTappedOpensInTheReader() throws Exception {
        ActivityController<ChapterListActivity> controller = open();
        assertTrue(received.toString(), received.toString().startsWith("getChapterList ")
                && received.toString().contains("contentId=B501"));
        showsTheChaptersAndOpensTheOneTapped(controller.get());
        controller.pause().stop().destroy();
    }

    /** The list the first opening saved is shown again from the saved file, with its names and ids. */
    @Test
    public void aListOpenedAgainComesFromTheSavedListWithItsNames() throws Exception {
        ActivityController<ChapterListActivity> first = open();
        waitFor(() -> ChapterListCache.hasChapterList("B501"));
        first.pause().stop().destroy();

        refuse = true; // the server now answers nothing: only the saved list can fill the page
        ActivityController<ChapterListActivity> again = open();
        showsTheChaptersAndOpensTheOneTapped(again.get());
        again.pause().stop().destroy();
    }

    private ActivityController<ChapterListActivity> open() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChapterListActivity.class)
                .putExtra("CONTENT_ID_TAG", "B501").putExtra("CONTENT_TYPE_TAG", "1")
                .putExtra("BOOK_NAME_TAG", "The Long River").putExtra("authorName", "A. Writer");
        ActivityController<ChapterListActivity> controller = Robolectric.buildActivity(ChapterListActivity.class, open).setup();
        ChapterListActivity page = controller.get();
        waitFor(() -> page.findViewById(R.id.chapter_list_view) != null
                && chapters((ListView) page.findViewById(R.id.chapter_list_view)).getCount() == 3);
        return controller;
    }

    private static void showsTheChaptersAndOpensTheOneTapped(ChapterListActivity page) {
        ListView list = (ListView) page.findViewById(R.id.chapter_list_view);
        // rows: the volume, then its two chapters, each shown by its name
        assertEquals("Volume 1", text(chapters(list).getView(0, null, list), R.id.block_separator_comm));
        assertEquals("Dawn", text(chapters(list).getView(1, null, list), R.id.book_chapter_list_item_text));
        ChapterItemBase noon = (ChapterItemBase) chapters(list).getItem(2);
        assertEquals(3, noon.getType());
        // the row where it shows in the list, below the pull-to-refresh header
        View noonRow = list.getChildAt(list.getHeaderViewsCount() + 2 - list.getFirstVisiblePosition());
        assertEquals("Noon", text(noonRow, R.id.book_chapter_list_item_text));
        AppLauncher.tap(noonRow);

        Intent reader = shadowOf(page).getNextStartedActivity();
        assertEquals(BookReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("B501", reader.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("b2", reader.getStringExtra("CHAPTER_ID_TAG"));
        assertEquals("The Long River", reader.getStringExtra("BOOKNAME_TAG"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list's own rows, without the pull-to-refresh header and footer. */
    private static ListAdapter chapters(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
