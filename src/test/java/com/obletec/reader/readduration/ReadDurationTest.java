package com.obletec.reader.readduration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obletec.bplusc.presenter.RequestServiceBinding;
import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import host.BindingContextShadow;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import host.Waits;

/** Reading time: durations kept in the reader's database and grouped for the upload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class ReadDurationTest {

    private static ReadDuration d(String book, String chapter, String page, String start, String stop,
            boolean online, int type) {
        return new ReadDuration(null, book, chapter, page, start, stop, online, type);
    }

    @Test
    public void durationsAreStoredAndGroupedByBookChapterAndPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReadDurationManager manager = ReadDurationManager.getInstance(context);
        manager.insertAll(Arrays.asList(
                d("b1", "c1", "1", "100", "160", true, 0),
                d("b1", "c1", "1", "200", "230", true, 0),
                d("b1", "c1", "2", "300", "330", false, 0),
                d("B1", "c2", "1", "400", "420", true, 0),
                d("b1", "c1", "1", "500", "510", true, 1),
                d("b2", "x", "1", "600", "700", false, 0)));
        List<ReadDuration> stored = new ArrayList<ReadDuration>();
        for (int i = 0; i < 100 && stored.size() < 6; i++) {
            Thread.sleep(20);
            stored = manager.getAllReadDurations();
        }
        assertEquals(6, stored.size());

        ReadDurationJsonBuilder builder = new ReadDurationJsonBuilder();
        builder.addDurations(stored);
        // b1 (ids compared ignoring case) read as type 0 and as type 1, and b2
        assertEquals(3, builder.durations.size());
        ReadDuration4Json b1 = builder.durations.get(0);
        assertEquals("b1", b1.bookId);
        assertEquals(0, b1.durationType);
        assertEquals(2, b1.chapterList.size());
        ReadDuration4Json.ChapterDuration c1 = b1.chapterList.get(0);
        assertEquals("c1", c1.chapterId);
        assertEquals(2, c1.pageList.size());
        // two online ranges of one page are joined, the offline page keeps its own
        assertEquals("100-160\",\"200-230", c1.pageList.get(0).onlineReadTime);
        assertNull(c1.pageList.get(0).offlineReadTime);
        assertEquals("300-330", c1.pageList.get(1).offlineReadTime);
        assertEquals("c2", b1.chapterList.get(1).chapterId);
        assertEquals(1, builder.durations.get(1).durationType);
        assertEquals("b2", builder.durations.get(2).bookId);
    }

    /** Once signed in (the login's follow-up requests), the stored reading time is sent to the server, once. */
    @Test
    public void storedDurationsAreUploadedAfterSigningIn() throws Exception {
        StringBuffer received = new StringBuffer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                received.append(exchange.getRequestHeaders().getFirst("Action")).append(' ')
                        .append(new String(in.readAllBytes(), "UTF-8")).append('\n');
            }
            byte[] bytes = host.Waits.gzip("<Response></Response>");
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        // a tracker left by an earlier test (an upload of its own still pending) would hold this one back
        ReflectionHelpers.setStaticField(ReadDurationTracker.class, "instance", null);
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        RequestServiceBinding.bind();
        try {
            Context context = RuntimeEnvironment.getApplication();
            ReadDurationManager manager = ReadDurationManager.getInstance(context);
            manager.insertAll(Arrays.asList(d("up7", "c3", "2", "100", "160", true, 0)));
            // the store is written on a thread of its own, and may still hold the first test's durations
            host.Waits.waitFor(() -> manager.getAllReadDurations().stream().anyMatch(r -> "up7".equals(r.getBookId())));

            ReadDurationTracker.flushPending(context);

            host.Waits.waitFor(() -> received.indexOf("<bookID>up7</bookID>") >= 0);
            String sent = received.toString();
            assertTrue(sent, sent.startsWith("uploadReadDuration "));
            assertTrue(sent, sent.contains("<chapterID>c3</chapterID><readPageOrderList><ReadPageOrder>"
                    + "<pageOrder>2</pageOrder><onlineReadTime>[\"100-160\"]</onlineReadTime>"));
            // taken by the server, it leaves the store and is not sent again
            host.Waits.waitFor(() -> manager.getAllReadDurations().stream().noneMatch(r -> "up7".equals(r.getBookId())));
        } finally {
            RequestServiceBinding.unbind();
            server.stop(0);
            Waits.restoreServer();
            AppConfig.applyEnvironmentConfig();
        }
    }

    @Test
    public void incompleteRecordsAreLeftOut() {
        ReadDurationJsonBuilder builder = new ReadDurationJsonBuilder();
        builder.addDurations(Arrays.asList(d(null, "c", "1", "1", "2", true, 0), d("b", null, "1", "1", "2", true, 0),
                d("b", "c", null, "1", "2", true, 0)));
        assertEquals(0, builder.durations.size());
    }
}
