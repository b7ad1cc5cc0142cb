package com.obletec.bplusc.reader.mag;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.reader.ProductChargeActivity;
import com.obletec.utils.AppConfig;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;
import com.renvilia.reader.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import com.sun.net.httpserver.HttpServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import host.Waits;

@RunWith(RobolectricTestRunner.class)
public class MagazineReaderTest {

    private ActivityController<MagazineReader> open(String contentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagazineReader.class)
                .putExtra("CONTENT_ID_TAG", contentId).putExtra("BOOKNAME_TAG", "Magazine " + contentId);
        ActivityController<MagazineReader> controller = Robolectric.buildActivity(MagazineReader.class, intent).setup();
        // the reader finishes its first load 80 ms after the engine reports it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return controller;
    }

    /** A downloaded magazine opens from its package, offline, and the reader records it as loaded. */
    @Test
    public void aDownloadedMagazineOpensFromItsPackage() throws Exception {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        File pack = new File(RuntimeEnvironment.getApplication().getFilesDir(), "M1.meb");
        try (FileOutputStream out = new FileOutputStream(pack)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        ChapterInfo row = new ChapterInfo();
        row.contentId = "M1";
        row.contentName = "Magazine M1";
        row.path = pack.getPath();
        row.uri = "http://dl.example/M1";
        row.isFinished = "3";
        DownloadRepository.getInstance().insertDownload(row);

        ActivityController<MagazineReader> controller = open("M1");
        MagazineReader reader = controller.get();

        assertFalse(reader.isOnline);
        assertTrue(reader.vmagLoaded);
        assertEquals(1, reader.magazineView.getPageCount());
        controller.pause().stop().destroy();
    }

    /** A downloaded magazine of five pages (the engine's stand-in counts a page per KB), opened from its package. */
    private ActivityController<MagazineReader> openDownloaded() throws IOException {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        File pack = new File(RuntimeEnvironment.getApplication().getFilesDir(), "M5.meb");
        try (FileOutputStream out = new FileOutputStream(pack)) {
            out.write(new byte[5000]);
        }
        ChapterInfo row = new ChapterInfo();
        row.contentId = "M5";
        row.contentName = "Magazine M5";
        row.path = pack.getPath();
        row.uri = "http://dl.example/M5";
        row.isFinished = "3";
        DownloadRepository.getInstance().insertDownload(row);
        return open("M5");
    }

    /**
     * A tap on the page brings the title bar to the top and the bottom bar to the foot, each whole
     * and leaving the page between them; their buttons take a finger: Night turns the page to night,
     * Download (signed in) offers the download, back leaves.
     */
    @Test
    public void aTapOnThePageShowsItsBarsWholeAndTheirButtonsDoTheirJob() throws Exception {
        ActivityController<MagazineReader> controller = openDownloaded();
        MagazineReader reader = controller.get();
        try {
            AppLauncher.tap(reader.magazineView);
            android.graphics.Rect title = new android.graphics.Rect();
            android.graphics.Rect bottom = new android.graphics.Rect();
            assertTrue(reader.toolsBar.titleBar.getGlobalVisibleRect(title));
            assertTrue(reader.toolsBar.bottomBar.getGlobalVisibleRect(bottom));
            int height = reader.getWindow().getDecorView().getHeight();
            assertTrue(title + " " + bottom, title.top == 0 && title.height() < height / 4
                    && bottom.bottom == height && bottom.height() < height / 4);

            AppLauncher.tap(reader.findViewById(R.id.button_day));
            assertTrue(reader.nightMode);
            LoginManager2.setLoginType(3);
            LoginManager2.getInstance().onLoginSuccess();
            AppLauncher.tap(reader.findViewById(R.id.addtoBookshelf_btn));
            assertTrue(reader.bookDownloadDialog.isShowing());
            reader.bookDownloadDialog.dismiss();
            AppLauncher.tap(reader.findViewById(R.id.list_go_back));
            assertTrue(reader.isFinishing());
        } finally {
            controller.pause().stop().destroy();
            LoginManager2.clearLoginState();
            // the night theme is kept for the next books: a later test's reader starts in the day's
            com.obletec.utils.settings.ReaderSettings.setNightMode(false);
        }
    }

    /**
     * With the bars the progress slider shows, its title without a placeholder name, and a finger's
     * drag along it moves the magazine to the page it points at.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void theProgressSliderShowsWithTheBarsAndADragMovesThePage() throws Exception {
        ActivityController<MagazineReader> controller = openDownloaded();
        MagazineReader reader = controller.get();
        try {
            AppLauncher.tap(reader.magazineView);
            android.widget.SeekBar slider = reader.progressBar.findViewById(R.id.seek_control_panel_seekbar);
            assertTrue(slider.isShown() && slider.getHeight() > 0);
            assertEquals("", ((TextView) reader.progressBar.findViewById(R.id.comic_title_text)).getText().toString());
            int[] at = new int[2];
            slider.getLocationInWindow(at);
            float y = at[1] + slider.getHeight() / 2f;
            AppLauncher.drag(reader.getWindow().getDecorView(), at[0] + 10, y, at[0] + slider.getWidth() * 0.55f, y);
            assertEquals(3, reader.magazineView.getCurrentPage());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A downloaded issue paged to its end asks the portal for its chapter; with no previous or next
     * part, the end dialog names the issue once, in the middle, over "You have reached the end.";
     * a finger on Read again shows the issue's first page (page 1 of 5 on the slider, its tip over its thumb).
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theEndDialogWithoutNeighbourPartsNamesTheIssueOnce() throws Exception {
        HttpServer server = chapterServer("");
        ActivityController<MagazineReader> controller = openDownloaded();
        try {
            android.view.View end = pageToTheEnd(controller.get());
            assertTrue(AppLauncher.dump(end), ((TextView) end.findViewById(R.id.title_in_middle)).getText().toString()
                    .equals("Issue Five") && end.findViewById(R.id.title_in_middle).isShown());
            assertFalse(AppLauncher.dump(end), end.findViewById(com.obletec.meb.R.id.title).isShown());
            AppLauncher.tap(end.findViewById(R.id.button_cancel));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            AppLauncher.tap(controller.get().magazineView);
            assertEquals(0, controller.get().magazineView.getCurrentPage());
            assertEquals("1 / 5", ((TextView) controller.get().progressBar.findViewById(R.id.comic_page_text)).getText().toString());
            // the tip over the slider stands over its thumb, back at the start
            android.widget.SeekBar slider = controller.get().progressBar.findViewById(R.id.seek_control_panel_seekbar);
            android.view.View tip = controller.get().progressBar.findViewById(R.id.seekbar_tips_text);
            int[] sliderAt = new int[2];
            int[] tipAt = new int[2];
            slider.getLocationInWindow(sliderAt);
            tip.getLocationInWindow(tipAt);
            int thumb = sliderAt[0] + slider.getPaddingLeft() - slider.getThumbOffset() + slider.getThumb().getBounds().centerX();
            assertTrue(tipAt[0] + " " + thumb, Math.abs(tipAt[0] + tip.getWidth() / 2 - thumb) <= tip.getWidth() / 2);
        } finally {
            controller.pause().stop().destroy();
            server.stop(0);
            Waits.restoreServer();
            AppConfig.applyEnvironmentConfig();
        }
    }

    /**
     * With both neighbour parts, in landscape, the end dialog shows the issue's name, "Previous …"
     * and "Next …" each whole, no placeholder line, no empty band under "Next …", and its buttons whole inside its window.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theEndDialogWithBothNeighbourPartsShowsEachLineWhole() throws Exception {
        HttpServer server = chapterServer("<PrevChapter><chapterID>M4</chapterID><chapterName>Issue Four</chapterName></PrevChapter>"
                + "<NextChapter><chapterID>M6</chapterID><chapterName>Issue Six</chapterName></NextChapter>");
        ActivityController<MagazineReader> controller = openDownloaded();
        try {
            android.view.View end = pageToTheEnd(controller.get());
            for (int id : new int[] { com.obletec.meb.R.id.title, R.id.alert_text_content_prv, R.id.alert_text_content_next,
                    R.id.alert_text_content, R.id.alert_text_title2, R.id.button_ok, R.id.button_cancel }) {
                TextView line = end.findViewById(id);
                android.graphics.Rect shown = new android.graphics.Rect();
                boolean whole = line.getGlobalVisibleRect(shown) && shown.width() == line.getWidth()
                        && line.getLayout().getHeight() + line.getTotalPaddingTop() + line.getTotalPaddingBottom() <= line.getHeight();
                assertTrue(AppLauncher.dump(end), line.getText().length() == 0 || whole);
                assertFalse(AppLauncher.dump(end), line.getText().toString().startsWith("Chapter"));
            }
            // the dialog is as high as its lines: its buttons follow the "Next …" line
            int[] next = new int[2];
            int[] buttons = new int[2];
            end.findViewById(R.id.alert_text_content_next).getLocationInWindow(next);
            end.findViewById(R.id.button_ok).getLocationInWindow(buttons);
            assertEquals(AppLauncher.dump(end), next[1] + end.findViewById(R.id.alert_text_content_next).getHeight(), buttons[1]);
        } finally {
            controller.pause().stop().destroy();
            server.stop(0);
            Waits.restoreServer();
            AppConfig.applyEnvironmentConfig();
        }
    }

    /** A portal that answers the issue's chapter request (Issue Five) with the neighbour parts given. */
    private static HttpServer chapterServer(String neighbours) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean info = "getChapterInfo".equals(exchange.getRequestHeaders().getFirst("Action"));
            byte[] answer = gzip(info ? "<Response><GetChapterInfoRsp><ChapterInfo><chapterID>M5</chapterID>"
                    + "<chapterName>Issue Five</chapterName>" + neighbours + "</ChapterInfo></GetChapterInfoRsp></Response>" : "");
            exchange.getResponseHeaders().add("result-code", info ? "0" : "-1");
            exchange.sendResponseHeaders(info ? 200 : 404, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        return server;
    }

    /** A finger drags the slider to the issue's last page; the end dialog's window once it shows. */
    private static android.view.View pageToTheEnd(MagazineReader reader) throws Exception {
        dragToTheEnd(reader);
        waitFor(() -> reader.endDialog != null && reader.endDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        return reader.endDialog.getDialog().getWindow().getDecorView();
    }

    /** A finger drags the slider to the issue's last page. */
    private static void dragToTheEnd(MagazineReader reader) {
        AppLauncher.tap(reader.magazineView);
        android.widget.SeekBar slider = reader.progressBar.findViewById(R.id.seek_control_panel_seekbar);
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        float y = at[1] + slider.getHeight() / 2f;
        // the slider at 70 % stands on the fifth and last page
        AppLauncher.drag(reader.getWindow().getDecorView(), at[0] + 10, y, at[0] + slider.getWidth() * 0.7f, y);
    }

    /**
     * Without a network, an issue paged to its end shows the offline end dialog: no placeholder line, and
     * "Read again" and "No" whole inside its window; a finger on No leaves the reader.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void offlineTheEndDialogShowsNoPlaceholderAndItsButtonsWhole() throws Exception {
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<MagazineReader> controller = openDownloaded();
        MagazineReader reader = controller.get();
        try {
            dragToTheEnd(reader);
            waitFor(() -> reader.offlineEndDialog != null && reader.offlineEndDialog.isShowing());
            shadowOf(Looper.getMainLooper()).idle();
            android.view.View end = reader.offlineEndDialog.getDialog().getWindow().getDecorView();
            assertFalse(AppLauncher.dump(end), AppLauncher.dump(end.findViewById(R.id.content_layout)).contains("\""));
            for (int id : new int[] { R.id.button_cancel, R.id.button_ok }) {
                TextView button = end.findViewById(id);
                android.graphics.Rect shown = new android.graphics.Rect();
                assertTrue(AppLauncher.dump(end), button.getGlobalVisibleRect(shown) && shown.width() == button.getWidth()
                        && shown.height() == button.getHeight() && button.getLayout().getHeight()
                        + button.getTotalPaddingTop() + button.getTotalPaddingBottom() <= button.getHeight());
            }
            AppLauncher.tap(end.findViewById(R.id.button_ok));
            assertTrue(reader.isFinishing());
        } finally {
            controller.pause().stop().destroy();
            Waits.forgetNetwork();
        }
    }

    /**
     * A user signs in while reading a magazine from the store: the reader asks for the user's shelf,
     * and as the magazine is on it, the more menu no longer offers to add it.
     */
    @Test
    public void signingInMarksAMagazineOnTheUsersShelfAsAdded() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean shelf = "getUserBookmark".equals(exchange.getRequestHeaders().getFirst("Action"));
            byte[] body = gzip(shelf ? "<Response><GetUserBookmarkRsp><totalRecordCount>1</totalRecordCount>"
                    + "<ContentInfoList><ContentInfo><contentID>M7</contentID></ContentInfo></ContentInfoList>"
                    + "</GetUserBookmarkRsp></Response>" : "");
            exchange.getResponseHeaders().add("result-code", shelf ? "0" : "-1");
            exchange.sendResponseHeaders(shelf ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        ActivityController<MagazineReader> controller = open("M7");
        MagazineReader reader = controller.get();
        try {
            assertTrue(reader.moreView.addToBookshelfButton.isEnabled());

            LoginManager2.setLoginType(3);
            LoginManager2.getInstance().onLoginSuccess();
            reader.sendBroadcast(new Intent("AUTHENTICATE_SUCCESScom.ophone.reader.ui"));

            waitFor(() -> !reader.moreView.addToBookshelfButton.isEnabled());
        } finally {
            controller.pause().stop().destroy();
            LoginManager2.clearLoginState();
            server.stop(0);
            Waits.restoreServer();
            AppConfig.applyEnvironmentConfig();
        }
    }

    /**
     * A server for an issue read online: its content (getPartContent) is answered with the code and
     * the parts given; an order is handed to the pay SDK (9229), which asks for the sign seed.
     */
    private static HttpServer serve(String partCode, byte[] parts) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            boolean part = "getPartContent".equals(action);
            boolean order = "subscribeContent".equals(action);
            boolean seed = "getSignSeedForSecurity".equals(action);
            byte[] answer = part ? parts : gzip(order ? "<Response><SubscribeContentRsp><paymentId>pay9</paymentId></SubscribeContentRsp></Response>"
                    : seed ? "<Response><GetSignSeedForSecurityRsp><signSeed>s1</signSeed></GetSignSeedForSecurityRsp></Response>" : "");
            if (part) {
                exchange.getResponseHeaders().add("Content-Type", "multipart/mixed; boundary=PART");
            }
            exchange.getResponseHeaders().add("result-code", part ? partCode : order ? "9229" : seed ? "0" : "-1");
            exchange.sendResponseHeaders(part || order || seed ? 200 : 404, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        return server;
    }

    /** A free issue read online: the server sends its information, then its content, which the reader shows. */
    @Test
    public void aFreeIssueOpensWithTheContentTheServerSends() throws Exception {
        HttpServer server = serve("0", multipart("<Response><GetChapterInfoRsp><ChapterInfo><chapterID>-1</chapterID>"
                + "<content>/mags/M9/issue.meb</content></ChapterInfo></GetChapterInfoRsp></Response>", new byte[] { 1, 2, 3 }));
        ActivityController<MagazineReader> controller = open("M9");
        MagazineReader reader = controller.get();
        try {
            waitFor(() -> reader.magazineView.getPageCount() > 0 || reader.isFinishing());
            // the first load ends 80 ms after the engine reports it, and waitFor does not move the looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertFalse(reader.isFinishing());
            assertTrue(reader.vmagLoaded);
            assertEquals(1, reader.magazineView.getPageCount());
            // no loading screen covers the issue
            assertFalse(reader.toolsBar.flipLayout.isShown());
        } finally {
            controller.pause().stop().destroy();
            server.stop(0);
            Waits.restoreServer();
            AppConfig.applyEnvironmentConfig();
        }
    }

    /**
     * An issue that must be bought (2016, with its product) opens the charge page with its price;
     * the pay SDK's stand-in leaves the order unpaid, and the reader closes without the issue.
     */
    @Test
    public void anIssueThatMustBeBoughtOpensItsChargePageAndEndsUnpaid() throws Exception {
        HttpServer server = serve("2016", multipart("<Response><GetContentProductInfoRsp><feeInfo><productID>P8</productID>"
                + "<fee>0.50</fee></feeInfo><feeConfig><productName>Issue 8</productName></feeConfig>"
                + "</GetContentProductInfoRsp></Response>", null));
        ActivityController<MagazineReader> controller = open("M8");
        MagazineReader reader = controller.get();
        try {
            waitFor(() -> shadowOf(reader).peekNextStartedActivityForResult() != null);
            Intent charge = shadowOf(reader).getNextStartedActivityForResult().intent;
            ActivityController<ProductChargeActivity> pageController = Robolectric.buildActivity(ProductChargeActivity.class, charge).setup();
            ProductChargeActivity page = pageController.get();
            assertEquals(page.getString(R.string.charge_fee_text, "0.50"), ((TextView) page.findViewById(R.id.charge_fee)).getText().toString());

            LoginManager2.setLoginType(3);
            LoginManager2.getInstance().onLoginSuccess();
            AppLauncher.tap(page.findViewById(R.id.charge_confirm));
            waitFor(page::isFinishing);
            assertEquals(page.getString(R.string.charge_unpaid), ShadowToast.getTextOfLatestToast());
            shadowOf(reader).receiveResult(charge, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            assertTrue(reader.isFinishing());
            assertFalse(reader.vmagLoaded);
            pageController.pause().stop().destroy();
        } finally {
            controller.pause().stop().destroy();
            LoginManager2.clearLoginState();
            server.stop(0);
            Waits.restoreServer();
            AppConfig.applyEnvironmentConfig();
        }
    }

    /** The audio bar's play plays the audio address the reader hands it. */
    @Test
    public void theAudioBarPlaysTheAddressItIsGiven() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:1/issue.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<MagazineReader> controller = openDownloaded();
        try {
            AudioControlBar bar = controller.get().playerFragment;
            bar.mediaKey = "http://127.0.0.1:1/issue.mp3";
            bar.startPlayback();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AudioControlBar.isPlaying());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    private static byte[] multipart(String xml, byte[] content) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[][] parts = { xml.getBytes(StandardCharsets.UTF_8), content };
        String[] types = { "application/xml", "application/octet-stream" };
        for (int i = 0; i < 2 && parts[i] != null; i++) {
            body.write(("--PART\nContent-Type:" + types[i] + "\nContent-Length:" + parts[i].length + "\n\n")
                    .getBytes(StandardCharsets.UTF_8));
            body.write(parts[i]);
            body.write('\n');
        }
        body.write("--PART--\n".getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }
}
