package com.obletec.bplusc.reader.listeningbook;


import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obletec.utils.AppConfig;
import com.obletec.utils.storage.StorageManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import host.AppLauncher;
import host.Waits;

@RunWith(RobolectricTestRunner.class)
public class ListeningQualityTest {

    private ServiceController<PlayerService> service;

    @After
    public void tearDown() {
        ListeningSession.getInstance().stopChapter();
        PlayerManager.getInstance().getPlayer().setCurrentChapter(null);
        ListeningSession.getInstance().setCallback(null);
        service.destroy();
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /**
     * An online chapter in 32 and 128 kbit/s offers both on Quality, the one playing marked, and
     * the listening service plays the one chosen.
     */
    @Test
    public void theQualityChosenPlays() throws Exception {
        service = Robolectric.buildService(PlayerService.class, new Intent().setAction("start")).create();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/100001/";
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith(".mp3")) {
                ListeningControlsTest.answerStream(exchange);
                return;
            }
            Matcher m = Pattern.compile("chapterId=(\\d)").matcher(String.valueOf(exchange.getRequestURI()));
            String id = m.find() ? m.group(1) : null;
            byte[] body = gzip(id == null ? "" : "<Response><GetChapterInfoRsp><ChapterInfo><chapterID>" + id
                    + "</chapterID><chapterName>Chapter " + id + "</chapterName></ChapterInfo><StreamList>"
                    + "<Stream><codeRate>32</codeRate><size>" + ListeningControlsTest.AUDIO_SIZE + "</size><url>" + base + id + "-32.mp3</url></Stream>"
                    + "<Stream><codeRate>128</codeRate><size>" + ListeningControlsTest.AUDIO_SIZE + "</size><url>" + base + id + "-128.mp3</url></Stream>"
                    + "</StreamList></GetChapterInfoRsp></Response>");
            exchange.getResponseHeaders().add("result-code", id == null ? "-1" : "0");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        try {
            // the phone's storage has room for the streams, each of which plays for an hour
            ShadowStatFs.registerStats(StorageManager.getStorageRoot(), 100000, 100000, 100000);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeningBookActivity.class)
                    .putExtra("CONTENT_ID_TAG", "100001").putExtra("BOOKNAME_TAG", "Book")
                    .putExtra("CHAPTER_ID_TAG", "1");
            ListeningBookActivity activity = Robolectric.buildActivity(ListeningBookActivity.class, intent).setup().get();
            waitFor(() -> ListeningControlsTest.deliverStarts(service) && playing(base + "1-32.mp3"));

            AppLauncher.tap(activity.findViewById(com.renvilia.reader.ui.R.id.listening_sound_quality_btn));
            // the quality playing is marked in its own row, and no other
            View mark = activity.rateView.findViewById(com.obletec.listenbook.R.id.rate_normal_check_box);
            assertEquals(com.obletec.listenbook.R.id.rate_normal_layout, ((View) mark.getParent()).getId());
            assertTrue(mark.isShown() && mark.getGlobalVisibleRect(new android.graphics.Rect()));
            assertFalse(activity.rateView.findViewById(com.obletec.listenbook.R.id.rate_high_check_box).isShown());
            View high = activity.rateView.findViewById(com.obletec.listenbook.R.id.rate_high_layout);
            assertTrue(activity.rateView.findViewById(com.obletec.listenbook.R.id.rate_normal_layout).isEnabled());
            assertTrue(high.isEnabled());
            assertFalse(activity.rateView.findViewById(com.obletec.listenbook.R.id.rate_clear_layout).isEnabled());
            AppLauncher.tap(high);
            waitFor(() -> ListeningControlsTest.deliverStarts(service) && playing(base + "1-128.mp3"));
            // its length counted at its own rate: 16 bytes a millisecond
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(TimeFormatter.formatSeconds(ListeningControlsTest.AUDIO_SIZE / 16 / 1000),
                    ((TextView) activity.findViewById(com.renvilia.reader.ui.R.id.totaltime)).getText().toString());
        } finally {
            server.stop(0);
        }
    }

    /** A chapter that lists its 128 kbit/s stream before its 32 one plays the 128 one when it is chosen. */
    @Test
    public void theQualityChosenPlaysWhateverTheOrderOfTheStreams() throws Exception {
        service = Robolectric.buildService(PlayerService.class, new Intent().setAction("start")).create();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/100001/";
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith(".mp3")) {
                ListeningControlsTest.answerStream(exchange);
                return;
            }
            Matcher m = Pattern.compile("chapterId=(\\d)").matcher(String.valueOf(exchange.getRequestURI()));
            String id = m.find() ? m.group(1) : null;
            byte[] body = gzip(id == null ? "" : "<Response><GetChapterInfoRsp><ChapterInfo><chapterID>" + id
                    + "</chapterID><chapterName>Chapter " + id + "</chapterName></ChapterInfo><StreamList>"
                    + "<Stream><codeRate>128</codeRate><size>" + ListeningControlsTest.AUDIO_SIZE + "</size><url>" + base + id + "-128.mp3</url></Stream>"
                    + "<Stream><codeRate>32</codeRate><size>" + ListeningControlsTest.AUDIO_SIZE + "</size><url>" + base + id + "-32.mp3</url></Stream>"
                    + "</StreamList></GetChapterInfoRsp></Response>");
            exchange.getResponseHeaders().add("result-code", id == null ? "-1" : "0");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        try {
            ShadowStatFs.registerStats(StorageManager.getStorageRoot(), 100000, 100000, 100000);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeningBookActivity.class)
                    .putExtra("CONTENT_ID_TAG", "100001").putExtra("BOOKNAME_TAG", "Book")
                    .putExtra("CHAPTER_ID_TAG", "1");
            ListeningBookActivity activity = Robolectric.buildActivity(ListeningBookActivity.class, intent).setup().get();
            waitFor(() -> ListeningControlsTest.deliverStarts(service) && PlayerManager.getInstance().getPlayer().isPlaying());

            AppLauncher.tap(activity.findViewById(com.renvilia.reader.ui.R.id.listening_sound_quality_btn));
            AppLauncher.tap(activity.rateView.findViewById(com.obletec.listenbook.R.id.rate_high_layout));
            assertEquals(base + "1-128.mp3", PlayerManager.getInstance().getPlayer().getCurrentChapter().getChapterUrl());
            waitFor(() -> ListeningControlsTest.deliverStarts(service) && playing(base + "1-128.mp3"));
        } finally {
            server.stop(0);
        }
    }

    /** Whether the listening service's player plays the stream. */
    private static boolean playing(String stream) {
        PlayerEngine engine = ListeningBookManager.getInstance().controller;
        return engine != null && engine.isPlaying() && engine.getCurrentTrack() != null
                && stream.equals(engine.getCurrentTrack().getSourceUrl());
    }
}
