package com.obletec.bplusc.reader.comic;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.fasciclemanagement.ComicDownloadManager;
import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import host.RealTabHost;
import host.Waits;

/** A comic chapter read online: the reader asks the server for it and takes the chapter it sends. */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderOnlineTest {

    /** The comic's three chapters, as the portal lists them. */
    private static final String CHAPTERS = "<Response><GetChapterListRsp><totalRecordCount>3</totalRecordCount>"
            + "<VolumnInfoList><VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>"
            + "<ChapterInfo><chapterID>c1</chapterID><chapterName>Dawn</chapterName><orderNum>1</orderNum>"
            + "<chapterSize>1MB</chapterSize></ChapterInfo><ChapterInfo><chapterID>c2</chapterID><chapterName>Noon"
            + "</chapterName><orderNum>2</orderNum><chapterSize>1MB</chapterSize></ChapterInfo><ChapterInfo><chapterID>c3"
            + "</chapterID><chapterName>Dusk</chapterName><orderNum>3</orderNum><chapterSize>1MB</chapterSize>"
            + "</ChapterInfo></ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>";

    private HttpServer server;

    private ActivityController<ComicReader> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /** Opens chapter c2 of comic C5 online; the server also lists the comic's three chapters. */
    private ComicReader openChapterTwo() throws Exception {
        byte[] zip = pages(3);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            boolean chapter = "getPartContent".equals(action);
            boolean list = "getChapterList".equals(action);
            // the chapter comes in two parts: its information (XML), then its content
            byte[] body = chapter ? multipart("<Response><GetChapterInfoRsp><ChapterInfo><chapterID>c2</chapterID>"
                    + "<chapterName>Chapter Two(the storm)</chapterName><content>/comics/C5/c2.zip</content>"
                    + "<mimeType>zip</mimeType><orderNum>2</orderNum></ChapterInfo></GetChapterInfoRsp></Response>",
                    zip) : gzip(list ? CHAPTERS : "");
            if (chapter) {
                exchange.getResponseHeaders().add("Content-Type", "multipart/mixed; boundary=PART");
            }
            exchange.getResponseHeaders().add("result-code", chapter || list ? "0" : "-1");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        Context app = RuntimeEnvironment.getApplication();
        AppConfig.setContext(app);
        // a phone on a mobile network (Robolectric's default network has no type name)
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        Intent intent = new Intent(app, ComicReader.class)
                .putExtra("CONTENT_ID_TAG", "C5").putExtra("CHAPTER_ID_TAG", "c2").putExtra("BOOKNAME_TAG", "Comic C5");
        controller = Robolectric.buildActivity(ComicReader.class, intent).setup();
        ComicReader reader = controller.get();
        // the information names the chapter; its content then opens it
        waitFor(() -> reader.chapterLoaded && reader.hasInitialized);
        return reader;
    }

    @Test
    public void theChapterTheServerSendsOpensUnderItsName() throws Exception {
        ComicReader reader = openChapterTwo();

        assertEquals("/comics/C5/c2.zip", reader.localPath);
        // the status bar shows the name up to its "("
        assertEquals("Chapter Two", reader.toolsBar.statusBar.chapterName.getText().toString());
        assertFalse(reader.isFinishing());
        // the pages are those of the zip the server sent: the first shows, past the opening layer,
        // and a tap at the page's right edge turns to the next
        assertEquals(3, reader.comicView.getPageCount());
        assertEquals(View.GONE, reader.toolsBar.flipAnimationLayout.getVisibility());
        assertEquals(View.VISIBLE, reader.comicView.getVisibility());
        ComicReaderTest.tapRightEdge(reader);
        assertEquals(1, reader.comicView.getCurrentPage());
        assertNotNull(((ImageView) reader.comicView.getChildAt(0)).getDrawable());
    }

    /** The More panel's "Download manager" opens the download manager on the comic's chapters. */
    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
    public void theDownloadButtonOpensTheComicsChaptersToDownload() throws Exception {
        ComicReader reader = openChapterTwo();

        reader.moreView.downloadManagerButton.performClick();

        Intent manager = shadowOf(reader).getNextStartedActivity();
        assertEquals("C5", manager.getStringExtra("CONTENT_ID_TAG"));
        ActivityController<ComicDownloadManager> screen = Robolectric.buildActivity(ComicDownloadManager.class, manager).setup();
        try {
            GridView chapters = (GridView) screen.get().findViewById(com.renvilia.reader.ui.R.id.chapters_list);
            waitFor(() -> chapters.getAdapter() != null);
            assertEquals(3, chapters.getAdapter().getCount());
            // below the tabs, the list has room to show them
            assertTrue(chapters.getHeight() > 0);
            assertEquals("3 chapters in all", ((TextView) screen.get().findViewById(
                    com.renvilia.reader.ui.R.id.total_number)).getText().toString());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** A zip of the given number of page images (PNG). */
    private static byte[] pages(int count) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 1; i <= count; i++) {
                zip.putNextEntry(new ZipEntry(i + ".png"));
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
            }
        }
        return bytes.toByteArray();
    }

    /** A multipart answer: an XML part and a zip part, each with its type and length. */
    private static byte[] multipart(String xml, byte[] zip) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[][] parts = { xml.getBytes(StandardCharsets.UTF_8), zip };
        String[] types = { "application/xml", "application/zip" };
        for (int i = 0; i < 2; i++) {
            body.write(("--PART\nContent-Type:" + types[i] + "\nContent-Length:" + parts[i].length + "\n\n")
                    .getBytes(StandardCharsets.UTF_8));
            body.write(parts[i]);
            body.write('\n');
        }
        body.write("--PART--\n".getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }
}
