package com.obletec.bplusc.bookshelf;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import com.obletec.bookshelf.model.BookItem;
import com.obletec.bplusc.fasciclemanagement.ComicDownloadManager;
import com.obletec.reader.ui.chapterlist.ChapterListCache;
import com.obletec.utils.AppConfig;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.storage.StorageManager;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import host.AppLauncher;
import host.RealTabHost;
import host.Waits;

/** A comic's download from the shelf opens its download manager on the comic's chapters. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ShelfDownloadScreensTest {

    /** The comic's three chapters, as the portal lists them. */
    private static final String CHAPTERS = "<Response><GetChapterListRsp><totalRecordCount>3</totalRecordCount>"
            + "<VolumnInfoList><VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>"
            + chapter("c1", "Dawn", 1) + chapter("c2", "Noon", 2) + chapter("c3", "Dusk", 3)
            + "</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>";

    private static String chapter(String id, String name, int order) {
        return "<ChapterInfo><chapterID>" + id + "</chapterID><chapterName>" + name + "</chapterName><type>0</type>"
                + "<orderNum>" + order + "</orderNum><chapterSize>1MB</chapterSize></ChapterInfo>";
    }

    private HttpServer server;

    private ActivityController<ComicDownloadManager> screen;

    @After
    public void stopPortal() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /** The book-detail dialog's download of an online comic opens its download manager, where a picked chapter is asked for. */
    @Test
    public void theDetailDialogsDownloadOpensTheComicsChapters() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppConfig.setContext(app);
        ChapterListCache.getInstance().deleteChapterList("C8801");
        // a card with room for the chapters, a phone on a mobile network, and the portal on this machine: it lists the chapters and
        // refuses a download (no order), which ends it
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(StorageManager.getStorageRoot()).mkdirs();
        ShadowStatFs.registerStats(StorageManager.getStorageRoot(), 100000, 100000, 100000);
        StringBuffer received = new StringBuffer();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            try (InputStream in = exchange.getRequestBody()) {
                received.append(action).append(' ').append(new String(in.readAllBytes(), "UTF-8")).append('\n');
            }
            boolean list = "getChapterList".equals(action);
            byte[] answer = gzip(list ? CHAPTERS : "");
            exchange.getResponseHeaders().add("result-code", list ? "0" : "9000");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        // the shelf's item of the comic (type 2: online)
        BookItem item = new BookItem();
        item.book = new DownloadItem();
        item.book.name = "C8801";
        item.book.localId = "Sky Comic";
        item.book.groupId = "2";
        Activity shelf = Robolectric.setupActivity(Activity.class);

        // the dialog's download, once signed in
        new BookDetailDialog(shelf, item, null).loginListener.execute();

        screen = Robolectric.buildActivity(ComicDownloadManager.class, shadowOf(shelf).getNextStartedActivity());
        ComicDownloadManager manager = screen.setup().get();
        GridView chapters = (GridView) manager.findViewById(R.id.chapters_list);
        waitFor(() -> chapters.getAdapter() != null);
        assertEquals(3, chapters.getAdapter().getCount());
        assertEquals("3 chapters in all", ((TextView) manager.findViewById(R.id.total_number)).getText().toString());

        // the second chapter, picked and downloaded, is asked for by its id
        AppLauncher.tap(chapters.getChildAt(1 - chapters.getFirstVisiblePosition()));
        // (a row takes a tap once it has shown pressed)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        AppLauncher.tap(manager.findViewById(R.id.btn_download));
        waitFor(() -> received.indexOf("batchDownloadChapter") >= 0);
        String request = received.substring(received.indexOf("batchDownloadChapter"));
        assertTrue(request, request.contains("<bookId>C8801</bookId><ChapterIdList><chapterId>c2</chapterId></ChapterIdList>"));
    }
}
