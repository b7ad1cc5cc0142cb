package com.obletec.bplusc.reader.listeningbook;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import host.Waits;

@RunWith(RobolectricTestRunner.class)
public class ListeningQualityTest {

    @After
    public void tearDown() {
        ListeningSession.getInstance().stopChapter();
        ListeningSession.getInstance().setCallback(null);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /** An online chapter in 32 and 128 kbit/s offers both on Quality, and the one chosen plays. */
    @Test
    public void theQualityChosenPlays() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/100001/";
        server.createContext("/", exchange -> {
            Matcher m = Pattern.compile("chapterId=(\\d)").matcher(String.valueOf(exchange.getRequestURI()));
            String id = m.find() ? m.group(1) : null;
            byte[] body = gzip(id == null ? "" : "<Response><GetChapterInfoRsp><ChapterInfo><chapterID>" + id
                    + "</chapterID><chapterName>Chapter " + id + "</chapterName></ChapterInfo><StreamList>"
                    + "<Stream><codeRate>32</codeRate><size>1000</size><url>" + base + id + "-32.mp3</url></Stream>"
                    + "<Stream><codeRate>128</codeRate><size>4000</size><url>" + base + id + "-128.mp3</url></Stream>"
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
            for (String rate : new String[] { "32", "128" }) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "1-" + rate + ".mp3"),
                        new ShadowMediaPlayer.MediaInfo(3600000, 0));
            }
            List<MediaPlayer> players = new ArrayList<>();
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeningBookActivity.class)
                    .putExtra("CONTENT_ID_TAG", "100001").putExtra("BOOKNAME_TAG", "Book")
                    .putExtra("CHAPTER_ID_TAG", "1");
            ListeningBookActivity activity = Robolectric.buildActivity(ListeningBookActivity.class, intent).setup().get();
            waitFor(() -> playing(players, base + "1-32.mp3"));

            activity.findViewById(com.renvilia.reader.ui.R.id.listening_sound_quality_btn).performClick();
            View high = activity.rateView.findViewById(com.obletec.listenbook.R.id.rate_high_layout);
            assertTrue(activity.rateView.findViewById(com.obletec.listenbook.R.id.rate_normal_layout).isEnabled());
            assertTrue(high.isEnabled());
            assertFalse(activity.rateView.findViewById(com.obletec.listenbook.R.id.rate_clear_layout).isEnabled());
            high.performClick();
            waitFor(() -> playing(players, base + "1-128.mp3"));
        } finally {
            ShadowMediaPlayer.setCreateListener(null);
            server.stop(0);
        }
    }

    /** Whether the last player made plays the stream. */
    private static boolean playing(List<MediaPlayer> players, String stream) {
        MediaPlayer last = players.isEmpty() ? null : players.get(players.size() - 1);
        return last != null && DataSource.toDataSource(stream).equals(shadowOf(last).getDataSource()) && last.isPlaying();
    }
}
