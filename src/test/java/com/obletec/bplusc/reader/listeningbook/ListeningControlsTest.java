package com.obletec.bplusc.reader.listeningbook;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.obletec.bplusc.reader.listeningbook.lock.LockActivity;
import com.obletec.utils.AppConfig;
import com.obletec.utils.storage.StorageManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import host.AppLauncher;
import host.MediaSessionShadow;
import host.Waits;

/**
 * The listening screen plays chapter 2 of a book of three (each with a 32 and a 128 kbit stream)
 * from a local server, through the listening service's player: the service's controls (sleep
 * timer, call, headphones, audio focus, notification, lock screen) reach what it plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MediaSessionShadow.class, MediaSessionShadow.TransportControlsShadow.class })
public class ListeningControlsTest {

    /**
     * The size of each stream: a full first range of the stream downloader (at 128 kbit/s too) and
     * a short last one, after which the service asks for the next chapter ahead.
     */
    static final int AUDIO_SIZE = 500000;

    private Application app;

    private HttpServer server;

    private ServiceController<PlayerService> service;

    private ActivityController<ListeningBookActivity> screen;

    @Before
    public void playChapterTwo() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String query = String.valueOf(exchange.getRequestURI());
            if (query.startsWith("/audio/")) {
                answerStream(exchange);
                return;
            }
            String id = "getChapterInfo".equals(exchange.getRequestHeaders().getFirst("Action"))
                    ? query.replaceAll(".*chapterId=([^&]*).*", "$1") : "";
            boolean known = id.matches("[123]");
            exchange.getResponseHeaders().add("result-code", known ? "0" : "-1");
            answer(exchange, 200, gzip(known ? "<Response><GetChapterInfoRsp><ChapterInfo><chapterID>" + id + "</chapterID>"
                    + "<chapterName>Chapter " + id + "</chapterName>"
                    + ("1".equals(id) ? "" : "<PrevChapter><chapterID>" + (id.charAt(0) - '1') + "</chapterID></PrevChapter>")
                    + ("3".equals(id) ? "" : "<NextChapter><chapterID>" + (id.charAt(0) - '0' + 1) + "</chapterID></NextChapter>")
                    + "</ChapterInfo><StreamList>"
                    + "<Stream><codeRate>32</codeRate><size>" + AUDIO_SIZE + "</size><url>" + base + "/audio/" + id + "-32.mp3</url></Stream>"
                    + "<Stream><codeRate>128</codeRate><size>" + AUDIO_SIZE + "</size><url>" + base + "/audio/" + id + "-128.mp3</url></Stream>"
                    + "</StreamList></GetChapterInfoRsp></Response>" : ""));
        });
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        // the phone's storage has room for the stream
        ShadowStatFs.registerStats(StorageManager.getStorageRoot(), 100000, 100000, 100000);
        // every audio source plays for two hours
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7200000, 0));

        // the screen starts the listening service (Robolectric creates what the screen starts here)
        service = Robolectric.buildService(PlayerService.class, new Intent().setAction("start")).create();
        screen = Robolectric.buildActivity(ListeningBookActivity.class,
                new Intent(app, ListeningBookActivity.class).putExtra("CONTENT_ID_TAG", "100001")
                        .putExtra("CHAPTER_ID_TAG", "2").putExtra("BOOKNAME_TAG", "Sea Stories")).setup();
        waitFor(() -> deliverStarts(service) && playing() && "2".equals(PlayerManager.getInstance().getPlayer().getCurrentChapter().getChapterId()));
    }

    @After
    public void tearDown() throws Exception {
        screen.pause().stop().destroy();
        service.destroy();
        ListeningSession.getInstance().stopChapter();
        PlayerManager.getInstance().getPlayer().setCurrentChapter(null);
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    private static boolean playing() {
        return PlayerManager.getInstance().getPlayer().isPlaying();
    }

    /** Hands the service the starts that the app sent it (Robolectric only records them); true, to wait on. */
    public static boolean deliverStarts(ServiceController<PlayerService> service) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent start = shadowOf(app).getNextStartedService(); start != null; start = shadowOf(app).getNextStartedService()) {
            if (start.getComponent() != null && PlayerService.class.getName().equals(start.getComponent().getClassName())) {
                service.withIntent(start).startCommand(0, 1);
            }
        }
        return true;
    }

    /** Answers a range of a stream of AUDIO_SIZE bytes, as the stream downloader asks for it. */
    static void answerStream(HttpExchange exchange) throws IOException {
        String[] range = exchange.getRequestHeaders().getFirst("Range").replaceAll("[^0-9-]", "").split("-");
        int from = Integer.parseInt(range[0]);
        int to = Math.min(Integer.parseInt(range[1]), AUDIO_SIZE - 1);
        exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + AUDIO_SIZE);
        answer(exchange, from > to ? 416 : 206, new byte[Math.max(0, to - from + 1)]);
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A sleep timer of 20 minutes, set on the screen, pauses the chapter when it runs out. */
    @Test
    public void theSleepTimerPausesTheChapterWhenItEnds() throws Exception {
        AppLauncher.tap(screen.get().findViewById(com.renvilia.reader.ui.R.id.listening_timer_btn));
        AppLauncher.tap(screen.get().timer.findViewById(com.renvilia.reader.ui.R.id.timer20_layout));
        deliverStarts(service);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(19));
        assertTrue(playing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        waitFor(() -> !playing());
    }

    @Test
    public void aCallPausesTheChapterUntilItEnds() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        waitFor(() -> !playing());

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        waitFor(ListeningControlsTest::playing);
    }

    /** Headphones pulled out pause the chapter, and the screen's play goes on with it. */
    @Test
    public void headphonesPulledOutPauseTheChapter() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        waitFor(() -> !playing());

        AppLauncher.tap(screen.get().findViewById(com.renvilia.reader.ui.R.id.play));
        waitFor(ListeningControlsTest::playing);
    }

    /** Another app takes the sound and gives it back, as the app's audio focus manager tells it. */
    @Test
    public void anotherAppTakingTheSoundPausesTheChapterUntilItIsGivenBack() throws Exception {
        app.sendBroadcast(new Intent("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc"));
        waitFor(() -> !playing());
        app.sendBroadcast(new Intent("com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc"));
        waitFor(ListeningControlsTest::playing);
    }

    /**
     * The notification's previous plays the chapter that the server names before chapter 2, in the
     * quality that the screen plays (32 kbit/s), and the screen names it.
     */
    @Test
    public void theNotificationsPreviousPlaysChapterOne() throws Exception {
        app.sendBroadcast(new Intent("action_notifaction_pre_b+ccom.ophone.reader.ui"));
        PlayerEngine engine = ListeningBookManager.getInstance().controller;
        waitFor(() -> engine.getCurrentTrack() != null && "1".equals(engine.getCurrentTrack().getChapterId())
                && engine.isPlaying());
        assertTrue(engine.getCurrentTrack().getSourceUrl().endsWith("/audio/1-32.mp3"));
        waitFor(() -> "Chapter 1".equals(((TextView) screen.get().findViewById(com.renvilia.reader.ui.R.id.page_chaptername))
                .getText().toString()));
    }

    /** The notification's next plays chapter 3, whose answer the service asked for ahead. */
    @Test
    public void theNotificationsNextPlaysTheChapterAskedAhead() throws Exception {
        waitFor(() -> ListeningBookController.getInstance().pendingResponses.containsKey("3"));
        app.sendBroadcast(new Intent("action_notifaction_next_b+ccom.ophone.reader.ui"));
        PlayerEngine engine = ListeningBookManager.getInstance().controller;
        waitFor(() -> engine.getCurrentTrack() != null && "3".equals(engine.getCurrentTrack().getChapterId())
                && engine.isPlaying());
    }

    /** The lock screen names what plays, and a finger on its previous and next plays chapter 1, then 2 again. */
    @Test
    public void theLockScreenNamesTheChapterPlayingAndMovesToTheOneBeforeAndAfter() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        while (lock != null && !LockActivity.class.getName().equals(lock.getComponent().getClassName())) {
            lock = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("Sea Stories", lock.getStringExtra("BOOKNAME_TAG"));
        assertEquals("Chapter 2", lock.getStringExtra("CHAPTER_NAME_TAG"));

        ActivityController<LockActivity> lockScreen = Robolectric.buildActivity(LockActivity.class, lock).setup();
        try {
            PlayerEngine engine = ListeningBookManager.getInstance().controller;
            for (String chapter : new String[] { "1", "2" }) {
                AppLauncher.tap(lockScreen.get().findViewById("1".equals(chapter)
                        ? com.renvilia.reader.ui.R.id.lock_pre : com.renvilia.reader.ui.R.id.lock_next));
                waitFor(() -> engine.getCurrentTrack() != null && chapter.equals(engine.getCurrentTrack().getChapterId())
                        && engine.isPlaying());
                assertEquals("Chapter " + chapter, ((TextView) lockScreen.get().findViewById(com.renvilia.reader.ui.R.id.lock_chapterName))
                        .getText().toString());
            }
        } finally {
            lockScreen.pause().stop().destroy();
        }
    }
}
