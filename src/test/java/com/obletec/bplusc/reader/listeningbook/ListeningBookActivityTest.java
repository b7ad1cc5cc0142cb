package com.obletec.bplusc.reader.listeningbook;


import static host.Waits.waitFor;
import static host.Waits.gzip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.obletec.bookshelf.BookShelfManager2;

import com.obletec.listenbook.ListenBookInfo;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.storage.StorageManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.zip.GZIPOutputStream;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import host.AppLauncher;
import host.Waits;

@RunWith(RobolectricTestRunner.class)
public class ListeningBookActivityTest {

    /** The listening service that the screen starts, which plays the chapters. */
    private ServiceController<PlayerService> service;

    @After
    public void tearDown() {
        ListeningSession.getInstance().stopChapter();
        PlayerManager.getInstance().getPlayer().setCurrentChapter(null);
        ListeningSession.getInstance().setCallback(null);
        if (service != null) {
            service.destroy();
        }
    }

    private static ListeningBookActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeningBookActivity.class)
                .putExtra("CONTENT_ID_TAG", "100001").putExtra("BOOKNAME_TAG", "Book");
        return Robolectric.buildActivity(ListeningBookActivity.class, intent).setup().get();
    }

    /** Plays downloaded chapter 2 of book 100001 (next chapter: nextId) through the screen's session. */
    private void playDownloadedChapter(String nextId) throws Exception {
        playDownloadedChapter(nextId, 3600000);
    }

    /** Plays downloaded chapter 2 of book 100001, lengthMs long, through the screen's session. */
    private void playDownloadedChapter(String nextId, int lengthMs) throws Exception {
        service = Robolectric.buildService(PlayerService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        File audio = new File(app.getFilesDir(), "100001-2.mp3");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()),
                new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
        ListenBookInfo chapter = new ListenBookInfo();
        chapter.setContentId("100001");
        chapter.setChapterId("2");
        chapter.setBookName("Book");
        chapter.setChapterName("Chapter Two");
        chapter.setOnline(false);
        chapter.setChapterUrl(audio.getPath());
        chapter.setNextChapterId(nextId);
        ListeningSession.getInstance().playChapter(chapter, "2");
        waitFor(() -> ListeningControlsTest.deliverStarts(service) && PlayerManager.getInstance().getPlayer().isPlaying());
    }

    /** The play button pauses the chapter that plays, and a second press plays it on; its image shows which. */
    @Test
    public void thePlayButtonPausesAndResumes() throws Exception {
        ListeningBookActivity activity = open();
        playDownloadedChapter("3");
        assertTrue(PlayerManager.getInstance().getPlayer().isPlaying());
        android.view.View play = activity.findViewById(com.renvilia.reader.ui.R.id.play);
        // the screen shows the chapter playing once its first second has played
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(com.renvilia.reader.ui.R.drawable.listeningbook_pause, shadowOf(play.getBackground()).getCreatedFromResId());
        assertFalse("no Loading while it plays", activity.findViewById(com.renvilia.reader.ui.R.id.loading).isShown());

        AppLauncher.tap(play);
        assertFalse(PlayerManager.getInstance().getPlayer().isPlaying());
        assertEquals(com.renvilia.reader.ui.R.drawable.listeningbook_play, shadowOf(play.getBackground()).getCreatedFromResId());

        AppLauncher.tap(play);
        waitFor(() -> PlayerManager.getInstance().getPlayer().isPlaying());
        assertEquals(com.renvilia.reader.ui.R.drawable.listeningbook_pause, shadowOf(play.getBackground()).getCreatedFromResId());
    }

    /**
     * "Next" asks the server for the next chapter (getChapterInfo) and plays the stream of its
     * answer: the player then holds chapter 3, named as the server names it.
     */
    @Test
    public void nextPlaysTheNextChapterTheServerGives() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String stream = "http://127.0.0.1:" + server.getAddress().getPort() + "/100001/3.mp3";
        server.createContext("/", exchange -> {
            String query = String.valueOf(exchange.getRequestURI());
            if (query.endsWith(".mp3")) {
                ListeningControlsTest.answerStream(exchange);
                return;
            }
            boolean third = query.contains("chapterId=3");
            byte[] body = gzip(third ? "<Response><GetChapterInfoRsp><ChapterInfo><chapterID>3</chapterID>"
                    + "<chapterName>Chapter Three</chapterName><PrevChapter><chapterID>2</chapterID></PrevChapter>"
                    + "</ChapterInfo><StreamList><Stream><codeRate>64</codeRate><size>1000</size><url>" + stream
                    + "</url></Stream></StreamList></GetChapterInfoRsp></Response>" : "");
            exchange.getResponseHeaders().add("result-code", third ? "0" : "-1");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        try {
            ShadowStatFs.registerStats(StorageManager.getStorageRoot(), 100000, 100000, 100000);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
            ListeningBookActivity activity = open();
            // the screen's own first request (no chapter named) is refused
            waitFor(() -> ListeningSession.getInstance().canSwitchChapter());
            playDownloadedChapter("3");

            AppLauncher.tap(activity.findViewById(com.renvilia.reader.ui.R.id.next_image));
            waitFor(() -> ListeningControlsTest.deliverStarts(service)
                    && "3".equals(PlayerManager.getInstance().getPlayer().getCurrentChapter().getChapterId())
                    && PlayerManager.getInstance().getPlayer().isPlaying());

            ListenBookInfo playing = PlayerManager.getInstance().getPlayer().getCurrentChapter();
            assertEquals("Chapter Three", playing.getChapterName());
            assertEquals(stream, playing.getChapterUrl());
        } finally {
            server.stop(0);
            Waits.restoreServer();
            AppConfig.applyEnvironmentConfig();
        }
    }

    /**
     * On the last chapter of a downloaded book "Next" has nothing to play: it is greyed and a finger
     * on it leaves the chapter playing; the chapter's end closes the screen.
     */
    @Test
    public void nextOnTheLastDownloadedChapterIsGreyedAndItsEndClosesTheScreen() throws Exception {
        ListeningBookActivity activity = open();
        playDownloadedChapter(null, 5000);

        AppLauncher.tap(activity.findViewById(com.renvilia.reader.ui.R.id.next_image));
        assertFalse(activity.findViewById(com.renvilia.reader.ui.R.id.next_image).isEnabled());
        assertFalse(activity.isFinishing());
        assertTrue(PlayerManager.getInstance().getPlayer().isPlaying());

        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * A downloaded chapter that the shelf opens with the phone offline (its intent: book, chapter,
     * from the shelf) plays its file, and the screen names the chapter as its download names it and,
     * once it plays, its length.
     */
    @Test
    public void aDownloadedChapterOpenedFromTheShelfOfflineIsNamedWithItsLength() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File audio = new File(app.getFilesDir(), "100002-5.mp3");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        DownloadItem row = new DownloadItem();
        row.name = "100002";
        row.keyword = "5";
        row.sortKey = "Low Tide";
        row.statusIndex = DownloadState.DOWNLOAD_FINISH.ordinal();
        row.updateText = audio.getPath();
        BookShelfManager2.getInstance().insertBook(row);
        Waits.forgetNetwork();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        service = Robolectric.buildService(PlayerService.class).create();
        try {
            Intent shelf = new Intent(app, ListeningBookActivity.class).putExtra("fromBookShelf", true)
                    .putExtra("isFromFascicle", true).putExtra("CONTENT_ID_TAG", "100002").putExtra("CHAPTER_ID_TAG", "5")
                    .putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
            ListeningBookActivity activity = Robolectric.buildActivity(ListeningBookActivity.class, shelf).setup().get();
            waitFor(() -> ListeningControlsTest.deliverStarts(service) && PlayerManager.getInstance().getPlayer().isPlaying());
            TextView length = (TextView) activity.findViewById(com.renvilia.reader.ui.R.id.totaltime);
            // the screen follows the player once a second
            for (int i = 0; i < 100 && "00:00".equals(length.getText().toString()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertEquals("Low Tide", ((TextView) activity.findViewById(com.renvilia.reader.ui.R.id.page_chaptername)).getText().toString());
            assertEquals("60:00", length.getText().toString());
        } finally {
            DownloadRepository.getInstance().deleteDownloadsByBookId("100002");
            Waits.forgetNetwork();
        }
    }

    /**
     * "Back to reading" on the listening screen, with nothing playing, leaves for the reader it came
     * from.
     */
    @Test
    public void backToReadingLeavesTheListeningScreen() {
        ListeningBookActivity activity = open();
        assertFalse(activity.isFinishing());

        AppLauncher.tap(activity.findViewById(com.renvilia.reader.ui.R.id.listening_btn_read));

        assertTrue(activity.isFinishing());
        // it goes back, and opens no book page on the way (that is the details button's job)
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null;
                started = shadowOf(activity).getNextStartedActivity()) {
            assertFalse(started.toString(), started.getComponent() != null
                    && started.getComponent().getClassName().endsWith("NewCommonWebPage"));
        }
    }

    /** The page opens with its More panel and the toggle that closes it; a finger closes it, and a finger on More opens it again; its Add to bookshelf shows its word whole. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aFingerOnMoreOpensTheMorePanel() {
        ListeningBookActivity activity = open();
        android.view.View more = activity.findViewById(com.renvilia.reader.ui.R.id.more_layout_view);
        android.view.View panel = activity.findViewById(com.renvilia.reader.ui.R.id.more_item_layout);
        AppLauncher.tap(more);
        assertFalse(panel.isShown());
        // the word lies inside the frame that the button draws 1 px in from its edges
        TextView add = (TextView) activity.findViewById(com.renvilia.reader.ui.R.id.addtoBookshelf_btn);
        assertTrue(add.getLayout().getLineCount() == 1 && add.getTotalPaddingLeft() > 1
                && add.getTotalPaddingLeft() + add.getLayout().getLineWidth(0) < add.getWidth() - 2);

        // the page's own closing of the panel, half a second after it opens, passes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppLauncher.tap(more);
        assertTrue(panel.isShown());
    }

    /** Back while a chapter plays asks whether to keep listening; its OK (keep playing) takes a finger's tap and leaves. */
    @Test
    public void backWhilePlayingAsksAndItsOkLeavesPlaying() throws Exception {
        ListeningBookActivity activity = open();
        playDownloadedChapter("3");
        AppLauncher.tap(activity.findViewById(com.renvilia.reader.ui.R.id.back_layout));

        android.app.Dialog asked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Keep listening after you leave?", ((TextView) asked.findViewById(
                com.renvilia.reader.ui.R.id.play_in_background_text)).getText().toString());
        AppLauncher.tap(asked.findViewById(com.renvilia.reader.ui.R.id.button_ok));

        assertTrue(activity.isFinishing());
        assertTrue(PlayerManager.getInstance().getPlayer().isPlaying());
    }

    /**
     * A swipe to the book's description page shows the description the shelf handed over, and no
     * bare Author/Narrator/Duration label where the book gives none.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theDescriptionPageShowsNoBareLabels() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeningBookActivity.class)
                .putExtra("CONTENT_ID_TAG", "100001").putExtra("BOOKNAME_TAG", "Book")
                .putExtra("BOOK_DESC_TAG", "A tale of two towns.");
        ListeningBookActivity activity = Robolectric.buildActivity(ListeningBookActivity.class, intent).setup().get();
        swipeToDescription(activity);

        android.view.View description = activity.findViewById(com.renvilia.reader.ui.R.id.description_text);
        assertTrue(description.isShown() && description.getGlobalVisibleRect(new android.graphics.Rect()));
        assertFalse(activity.findViewById(com.renvilia.reader.ui.R.id.tv_author).isShown());
    }

    /** A finger's swipe from the page's cover to the book's description page. */
    private static void swipeToDescription(ListeningBookActivity activity) {
        android.view.View pager = activity.findViewById(com.renvilia.reader.ui.R.id.viewPager);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        AppLauncher.drag(activity.getWindow().getDecorView(), at[0] + pager.getWidth() * 0.9f, y, at[0] + pager.getWidth() * 0.1f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The page opened again while its book plays names no chapter as the narrator on its description page. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void thePageOpenedAgainWhileItsBookPlaysNamesNoChapterAsTheNarrator() throws Exception {
        open();
        playDownloadedChapter("3");
        ListeningBookActivity again = open();
        swipeToDescription(again);

        TextView narrator = (TextView) again.findViewById(com.renvilia.reader.ui.R.id.tv_anchor);
        assertFalse(narrator.getText().toString(), narrator.isShown());
    }

    /** The listening page's popups (here the sleep timer's) open with their rows at the top, under no empty title strip. */
    @Test
    public void theTimerPopupHasNoEmptyTitleStrip() {
        ListeningBookActivity activity = open();
        AppLauncher.tap(activity.findViewById(com.renvilia.reader.ui.R.id.listening_timer_btn));

        android.view.View title = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.title);
        assertTrue(title == null || !title.isShown());
    }

    /** While a chapter plays, the sleep timer's panel marks the time chosen in its row when it opens again; Timer off ends it. */
    @Test
    public void theTimerPanelMarksTheTimeChosen() throws Exception {
        ListeningBookActivity activity = open();
        playDownloadedChapter("3");
        AppLauncher.tap(activity.findViewById(com.renvilia.reader.ui.R.id.listening_timer_btn));
        AppLauncher.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.renvilia.reader.ui.R.id.timer30_layout));
        AppLauncher.tap(activity.findViewById(com.renvilia.reader.ui.R.id.listening_timer_btn));

        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View mark = panel.findViewById(com.renvilia.reader.ui.R.id.timer30_check_box);
        assertEquals(com.renvilia.reader.ui.R.id.timer30_layout, ((android.view.View) mark.getParent()).getId());
        assertTrue(mark.isShown() && mark.getGlobalVisibleRect(new android.graphics.Rect()));
        assertFalse(panel.findViewById(com.renvilia.reader.ui.R.id.timer20_check_box).isShown());
        AppLauncher.tap(panel.findViewById(com.renvilia.reader.ui.R.id.close_time_layout));
    }

    /** The tools bar's speed button opens the speeds; the one a finger picks plays, and the button says it. */
    @Test
    public void aSpeedPickedFromTheToolsBarPlays() throws Exception {
        ListeningBookActivity activity = open();
        playDownloadedChapter("3");
        TextView speed = (TextView) activity.findViewById(com.renvilia.reader.ui.R.id.listening_speed_btn);
        AppLauncher.tap(speed);

        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView speeds = (android.widget.ListView) popup.findViewById(com.renvilia.reader.ui.R.id.lv_listen_book_speed);
        AppLauncher.tap(speeds.getChildAt(3));

        assertEquals(1.5f, ListeningBookManager.getInstance().getController().getOfflinePlayer().session.player.getSpeed(0f), 0f);
        assertEquals("1.5X", speed.getText().toString());
        assertFalse(popup.isShowing());
    }

    /**
     * The book's cover is fetched when the screen opens and shown on the disc once stored; a cover
     * the server has not got leaves the disc as it is.
     */
    @Test
    public void theCoverIsFetchedAndShownOnlyWhenItCame() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean there = exchange.getRequestURI().getPath().startsWith("/there");
            if (there) {
                exchange.sendResponseHeaders(200, png.size());
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png.toByteArray());
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
            answered.incrementAndGet();
        });
        Waits.takeTrackLogs(server);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            String cover = base + "/there" + System.nanoTime() + ".png";
            String stored = com.obletec.utils.storage.StoragePaths.getCoverDir()
                    + com.obletec.utils.storage.StoragePaths.getFileName(cover);
            ListeningBookActivity first = openWithCover(cover);
            waitFor(() -> stored.equals(ReflectionHelpers.getField(first.diskFragment, "coverUrl")));
            assertTrue(new File(stored).exists());

            // the cover that is not there comes after one that came: it must not pass for one
            String missing = base + "/gone" + System.nanoTime() + ".png";
            ListeningBookActivity second = openWithCover(missing);
            waitFor(() -> answered.get() == 2);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, (Object) ReflectionHelpers.getField(second.diskFragment, "coverUrl"));
        } finally {
            server.stop(0);
        }
    }

    /** A new chapter sets the disc back to its start; a cover that comes after it is shown on the disc. */
    @Test
    public void aCoverThatComesAfterTheDiscIsSetBackIsShown() throws Exception {
        ListeningBookActivity activity = open();
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.diskFragment.resetDisc();
        activity.diskFragment.setCover(cover.getPath());
        android.widget.ImageView shown = activity.findViewById(com.renvilia.reader.ui.R.id.ivBookCovers);
        assertTrue(shown != null && shown.isShown());
        assertFalse(((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled());
    }

    private static ListeningBookActivity openWithCover(String cover) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeningBookActivity.class)
                .putExtra("CONTENT_ID_TAG", "100001").putExtra("BOOKNAME_TAG", "Book")
                .putExtra("BIG_LOGO_TAG", cover);
        return Robolectric.buildActivity(ListeningBookActivity.class, intent).setup().get();
    }
}
