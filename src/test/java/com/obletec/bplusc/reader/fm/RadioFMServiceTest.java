package com.obletec.bplusc.reader.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.UrlConfig;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.web.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import host.AppLauncher;
import host.Waits;

@RunWith(RobolectricTestRunner.class)
public class RadioFMServiceTest {

    private static final String PROGRAMS = "{\"radioName\":\"Station\",\"programs\":["
            + "{\"programName\":\"Morning\",\"date\":\"2099-01-01\",\"beginTime\":\"06:00\",\"endTime\":\"07:00\","
            + "\"liveAddress\":\"http://127.0.0.1:1/live\",\"replayAddress\":\"http://127.0.0.1:1/replay1\"},"
            + "{\"programName\":\"Noon\",\"date\":\"2099-01-01\",\"beginTime\":\"12:00\",\"endTime\":\"13:00\","
            + "\"liveAddress\":\"http://127.0.0.1:1/live\",\"replayAddress\":\"http://127.0.0.1:1/replay2\"}]}";

    private HttpServer server;

    private String portalBase;

    private volatile String query;

    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rbc/", (HttpExchange exchange) -> answer(exchange, 200, "{\"favorite\":false}"));
        server.createContext("/rbc/p/radioPrograms.jsp", (HttpExchange exchange) -> {
            query = exchange.getRequestURI().getQuery();
            answer(exchange, status, PROGRAMS);
        });
        server.start();
        // the portal's address is a setting (reader.server); here it points at this machine
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        portalBase = UrlConfig.rbcBaseUrl;
        UrlConfig.rbcBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/rbc/";
    }

    @After
    public void tearDown() {
        AppPreferences.setRadioExitDialogNegative(false); // a later screen's leave question still asks
        Waits.forgetNetwork();
        UrlConfig.rbcBaseUrl = portalBase;
        Waits.restoreServer();
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int code, String text) throws java.io.IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Opens a live station as a web page does (a slide from the station's details page to its
     * reader, through the loading page) and starts the radio service that the screen asks for.
     */
    private RadioFMService openLiveStation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HashMap<String, String> station = new HashMap<>();
        station.put("contentID", "77");
        station.put("contentType", "6");
        station.put("contentName", "Station");
        CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class,
                new Intent(app, CommonWebPage.class).putExtra("URL", UrlConfig.rbcBaseUrl + "station.html")).setup().get();
        page.setActivityParams(station);
        ReflectionHelpers.callInstanceMethod(page, "onDraginFinished");
        Intent open = shadowOf(page).getNextStartedActivity().getParcelableExtra("loadingIntent");
        Robolectric.buildActivity(RadioFMActivity.class, open).setup();
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
            assertNotNull(start);
        } while (start.getComponent() == null
                || !RadioFMService.class.getName().equals(start.getComponent().getClassName()));
        RadioFMService service = Robolectric.buildService(RadioFMService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        return service;
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A live station opened from a web page: the screen starts the radio service, which loads the
     * station's programme list from the portal, shows it on the screen and plays one.
     */
    @Test
    public void openingALiveStationListsItsProgrammesAndPlaysOne() throws Exception {
        final RadioFMService service = playingStation();

        assertTrue(query, query.startsWith("rsi=77&rst=1&startPage=1&pageSize=20&"));
        assertEquals(2, service.programList.size());
        assertEquals("Morning", service.programList.get(0).getTitle());
        assertEquals("Station", service.programList.get(1).getName());
        assertEquals(2, RadioFMActivity.getInstance().radioView.programListView.getAdapter().getCount());

        // the title bar shows its one back button, no clear or second back that nothing answers
        RadioFMActivity screen = RadioFMActivity.getInstance();
        for (int unused : new int[] {R.id.clear_btn, R.id.clear_history_btn, R.id.back_fm_layout}) {
            assertFalse(screen.getResources().getResourceEntryName(unused), screen.findViewById(unused).isShown());
        }
        AppLauncher.tap(screen.findViewById(R.id.go_back));
        assertTrue(screen.isFinishing() || org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** When the portal does not answer with the list, the screen tells of the network and shows none. */
    @Test
    public void aListThatDoesNotComeShowsTheNetworkHint() throws Exception {
        status = 500;
        final RadioFMService service = openLiveStation();
        final String hint = RuntimeEnvironment.getApplication().getString(R.string.network_error_hint);
        waitFor(() -> hint.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertTrue(service.programList.isEmpty());
        assertEquals(0, RadioFMActivity.getInstance().radioView.programListView.getAdapter().getCount());
    }

    /** The station's programmes loaded and the chosen one playing (its streams answer at once). */
    private RadioFMService playingStation() throws Exception {
        for (String stream : new String[] {"live", "replay1", "replay2"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:1/" + stream),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        final RadioFMService service = openLiveStation();
        waitFor(() -> service.playing);
        assertTrue(service.mediaPlayer.isPlaying());
        return service;
    }

    /** Next on a day gone by's programme before the last one moves to the last and plays its replay. */
    @Test
    public void nextOnTheProgrammeBeforeTheLastPlaysTheLast() throws Exception {
        final RadioFMService service = playingStation();
        for (int i = 0; i < 2; i++) { // the day's times are of a day gone by, so neither is on air now
            service.programList.get(i).setStartTime("2000-01-01 0" + (6 + i) + ":00:00");
            service.programList.get(i).setEndTime("2000-01-01 0" + (7 + i) + ":00:00");
        }
        service.currentProgram = service.programList.get(0);

        service.playNext();
        waitFor(() -> service.playing);

        assertEquals("Noon", service.currentProgram.getTitle());
        assertEquals("http://127.0.0.1:1/replay2", service.playAddr);
        assertTrue(service.mediaPlayer.isPlaying());
    }

    /** Back while the station plays asks whether to keep it playing; its Cancel (Exit) stops it with the screen. */
    @Test
    public void theLeaveQuestionsExitStopsTheStation() throws Exception {
        // the settings are kept in a static that outlives a test: an earlier "do not remind me again" is undone
        AppPreferences.setRadioExitDialogNegative(false);
        RadioFMService service = playingStation();
        RadioFMActivity screen = RadioFMActivity.getInstance();
        AppLauncher.tap(screen.findViewById(R.id.go_back));

        AppLauncher.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel));

        assertTrue(screen.isFinishing());
        assertFalse("the station plays on", service.playing);
        Waits.waitFor(() -> service.playState == 5); // the player is stopped and released on a worker thread
    }

    /** Headphones pulled out: the station pauses, so it does not go on through the speaker. */
    @Test
    public void pullingTheHeadphonesPausesTheStation() throws Exception {
        RadioFMService service = playingStation();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.media.AUDIO_BECOMING_NOISY"));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(service.mediaPlayer.isPlaying());
        assertFalse(service.playing);
    }

    /** Another player takes the sound: the station pauses, and plays on when the sound comes back. */
    @Test
    public void theStationPausesWhileAnotherPlayerHasTheSound() throws Exception {
        RadioFMService service = playingStation();

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.mediaPlayer.isPlaying());

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.renvilia.reader.ui.linsteningbook.audiofocusManager.getfocus_bplusc"));
        Waits.waitFor(() -> service.mediaPlayer.isPlaying()); // a live stream restarts on a worker thread
        assertTrue(service.playing);
    }

    /** The notification's play button pauses the station playing, and a second press plays it on. */
    @Test
    public void theNotificationsPlayButtonPausesAndPlays() throws Exception {
        RadioFMService service = playingStation();
        Intent play = new Intent("action_radio_notifaction_play_b+ccom.ophone.reader.ui");

        RuntimeEnvironment.getApplication().sendBroadcast(play);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.mediaPlayer.isPlaying());

        RuntimeEnvironment.getApplication().sendBroadcast(play);
        Waits.waitFor(() -> service.mediaPlayer.isPlaying()); // a live stream restarts on a worker thread
    }

    /** The network goes: the station pauses and the screen tells of the network. */
    @Test
    public void losingTheNetworkPausesTheStation() throws Exception {
        RadioFMService service = playingStation();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(app.getString(R.string.network_error_hint), ShadowToast.getTextOfLatestToast());
    }
}
