package com.obletec.bplusc.reader.listeningbook;

import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.obletec.bi.util.DeviceInfo;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.listenbook.BookInfo;
import com.obletec.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import host.Waits;

/**
 * The listening service's player reports the time listened when a chapter pauses or plays again.
 * (A call and another app's sound pausing it: ListeningControlsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceInterruptionTest {

    private Application app;

    private ServiceController<PlayerService> service;

    private PlayerEngine engine;

    private HttpServer portal;

    private ActivityController<LocalMainActivity> mainScreen;

    /** A downloaded chapter plays on the service's player. */
    @Before
    public void playADownloadedChapter() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File audio = new File(app.getFilesDir(), "listen-700-3.mp3");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        service = Robolectric.buildService(PlayerService.class, new Intent().setAction("start")).create();
        engine = ListeningBookManager.getInstance().controller;

        // the listening controller found the chapter downloaded (loadChapter's local branch)
        BookInfo chapter = new BookInfo();
        chapter.setContentId("700");
        chapter.setChapterId("3");
        chapter.setFree(false);
        chapter.setLocalPath(audio.getPath());
        ListeningBookManager.getInstance().getController().setCurrentTrack(chapter);
        ListeningBookController.getInstance().setContext(app);
        ListeningBookController.getInstance().playLocal();
        // the media session's play reaches the service's engine (Robolectric hands no transport
        // call to the session, so the test makes that one call)
        engine.play2();
        waitFor(() -> engine.isPlaying());
    }

    @After
    public void tearDown() {
        service.destroy();
        ListeningBookController.getInstance().release();
        if (mainScreen != null) {
            mainScreen.destroy();
            portal.stop(0);
            Waits.restoreServer();
            AppConfig.applyEnvironmentConfig();
        }
    }

    /**
     * The time listened is reported when the chapter pauses (here for another app's sound), while
     * the main screen is up with the permissions that reports need: the statistics log gets the
     * book, the chapter and the seconds.
     */
    @Test
    @Config(instrumentedPackages = "com.obletec.listenlog")
    public void theTimeListenedIsReportedWhenTheChapterPauses() throws Exception {
        openTheMainScreen();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        app.sendBroadcast(new Intent("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc"));

        waitFor(() -> !listeningReports().isEmpty());
        JSONObject params = listeningReports().get(0);
        assertEquals("700", params.getString("bookID"));
        assertEquals("3", params.getString("chapterID"));
        assertEquals("5", params.getString("listenDuration"));
    }

    /**
     * A chapter played again (as loading a downloaded chapter plays it) first ends the time
     * listened before: three seconds or less are not reported, more are.
     */
    @Test
    @Config(instrumentedPackages = "com.obletec.listenlog")
    public void threeSecondsListenedOrLessAreNotReported() throws Exception {
        openTheMainScreen();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        ListeningBookController.getInstance().playLocal();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        ListeningBookController.getInstance().playLocal();

        waitFor(() -> !listeningReports().isEmpty());
        assertEquals("4", listeningReports().get(0).getString("listenDuration"));
    }

    /**
     * Opens the main screen with the permissions that reports need (its portal, on a local server,
     * answers nothing), and empties the statistics log; the test's end closes the screen.
     */
    private void openTheMainScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        Waits.takeTrackLogs(portal);
        portal.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + portal.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        mainScreen = Robolectric.buildActivity(LocalMainActivity.class).create();
        // the statistics log stays from test to test, as in the app; this test reads its own
        if (DeviceInfo.getInstance() != null) {
            DeviceInfo.getInstance().getLogFile().delete();
        }
    }

    /** The parameters of the listening reports (event 1410001) in the statistics log, in order. */
    private static List<JSONObject> listeningReports() {
        List<JSONObject> reports = new ArrayList<JSONObject>();
        try {
            File log = DeviceInfo.getInstance() == null ? null : DeviceInfo.getInstance().getLogFile();
            for (String line : log != null && log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)
                    : Collections.<String>emptyList()) {
                JSONObject event = new JSONObject(line);
                if (event.optLong("eventID") == 1410001L) {
                    reports.add(new JSONObject(event.getString("params")));
                }
            }
        } catch (Exception e) {
            return new ArrayList<JSONObject>();
        }
        return reports;
    }
}
