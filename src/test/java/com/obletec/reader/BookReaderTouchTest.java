package com.obletec.reader;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.obletec.reader.cache.ChapterCacheManager;
import com.obletec.reader.flip.CurlAnimation;
import com.obletec.reader.flip.ScrollPageView;
import com.obletec.reader.flip.SlideAnimView;
import com.obletec.reader.flip.SlideAnimation;
import com.obletec.reader.flip.SlidePageTurn;
import com.obletec.reader.host.ReaderHost;
import com.obletec.reader.host.ReaderHostProvider;
import com.obletec.reader.ui.ReaderRootLayout;
import com.obletec.reader.ui.ReaderToolsBar;
import com.obletec.reader.ui.ShareToolBar;
import com.obletec.reader.ui.booknote.BookNoteEditActivity;
import com.obletec.utils.AppConfig;
import com.obletec.utils.settings.ReaderSettings;
import com.sun.net.httpserver.HttpServer;
import host.AppLauncher;
import host.Waits;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The online reader as a finger reaches it, on a book opened as the store opens it and a chapter
 * from a local server: the display settings' page-turn modes and their place over the page, and the
 * bar over a selected word.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured: the bar's buttons are as wide as their words
public class BookReaderTouchTest {

    private ActivityController<BookReader> controller;
    private HttpServer server;

    /** The app keeps chapters read online under a fixed path of the machine: none from another run. */
    @Before
    @After
    public void clearSavedChapters() {
        ChapterCacheManager.deleteContentCache("47");
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop(0);
        }
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /** Book 47's first chapter, and result code -1 to any other request. */
    private BookReader openBook() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String query = String.valueOf(exchange.getRequestURI());
            boolean chapter = query.contains("contentId=47") && query.contains("chapterId=1");
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 20; i++) {
                text.append("&lt;p&gt;It was a quiet morning in the valley, line ").append(i).append(".&lt;/p&gt;");
            }
            byte[] body = gzip(chapter ? "<Response><GetChapterInfo2Rsp><contentChargeMode>0</contentChargeMode>"
                    + "<ChapterInfo><chapterID>1</chapterID><chapterName>Chapter One</chapterName>"
                    + "<content>" + text + "</content><totalCount>900</totalCount><totalPage>1</totalPage><orderNum>1</orderNum>"
                    + "<PageList><PageInfo><order>0</order><offset>0</offset></PageInfo></PageList>"
                    + "</ChapterInfo></GetChapterInfo2Rsp></Response>" : "");
            exchange.getResponseHeaders().add("result-code", chapter ? "0" : "-1");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the app's start registers the shelf as the reader's host; here one that does nothing
        ReaderHostProvider.set((ReaderHost) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ReaderHost.class },
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        // as the store's page opens a book (startCommonReader)
        controller = Robolectric.buildActivity(BookReader.class, new Intent(RuntimeEnvironment.getApplication(), BookReader.class)
                .putExtra("CONTENT_ID_TAG", "47").putExtra("CHAPTER_ID_TAG", "1").putExtra("BOOKNAME_TAG", "Valley").putExtra("AUTHOR_NAME_TAG", "Ann Lee")).setup();
        BookReader reader = controller.get();
        waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
        return reader;
    }

    /**
     * Each page-turn mode tapped in the display settings after any other turns the page its way:
     * the page view's turn is the one made for it, and the setting keeps it; the settings lie over
     * the bottom of the page, and a tap on the page above them closes them.
     */
    @Test
    public void eachPageTurnModePickedAfterAnyOtherTurnsThePageItsWay() throws Exception {
        int mode = ReaderSettings.getPageTurnMode();
        try {
            BookReader reader = openBook();
            long down = SystemClock.uptimeMillis();
            float x = reader.viewWidth / 2f;
            float y = reader.viewHeight / 2f;
            reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            reader.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            AppLauncher.tap(reader.findViewById(R.id.button_settings));

            pickEachModeAfterEveryOther(reader, reader.pageContainer);
            aTapOnThePageAboveTheSettingsClosesThem(reader, reader.displaySettingView, reader.bottomBar);
        } finally {
            ReaderSettings.setPageTurnMode(mode);
        }
    }

    /**
     * Taps each page-turn button of the display settings shown on the reader after each other one
     * and checks the turn the page view then has, and the stored mode.
     */
    static void pickEachModeAfterEveryOther(Activity reader, com.obletec.reader.flip.PageView page) {
        String[] buttons = { "none", "stimulate", "slide", "translate", "browse" };
        Class<?>[] turns = { SlidePageTurn.class, CurlAnimation.class, SlideAnimation.class, ScrollPageView.class, SlideAnimView.class };
        for (int from = 0; from < buttons.length; from++) {
            for (int to = 0; to < buttons.length; to++) {
                if (from == to) {
                    continue;
                }
                for (int picked : new int[] { from, to }) {
                    View button = AppLauncher.find(reader, "reader_display_setting_flip_" + buttons[picked]);
                    Rect shown = new Rect();
                    assertTrue(buttons[picked] + " shows whole", button.getGlobalVisibleRect(shown)
                            && shown.width() == button.getWidth() && shown.height() == button.getHeight());
                    AppLauncher.tap(button);
                }
                assertEquals(buttons[to] + " after " + buttons[from], turns[to],
                        ReflectionHelpers.getField(page, "pageTurn").getClass());
                assertEquals(to, ReaderSettings.getPageTurnMode());
            }
        }
    }

    /**
     * The display settings lie over the bottom of the page, which shows above them; a finger's tap
     * on the page there closes them.
     */
    static void aTapOnThePageAboveTheSettingsClosesThem(Activity reader, View settings, ReaderRootLayout root) {
        View window = reader.getWindow().getDecorView();
        Rect shown = new Rect();
        assertTrue(settings.getGlobalVisibleRect(shown));
        assertTrue("the page shows above the settings: " + shown, shown.top > window.getHeight() / 3);
        tapAt(window, window.getWidth() / 2f, shown.top / 2f);
        assertFalse("a tap above the settings closes them", root.isPopupShowing());
    }

    /**
     * In Scroll mode a tap in the middle of the page brings up the tool bar, so another mode can be
     * picked, and a drag still scrolls the page.
     */
    @Test
    public void inScrollModeAMiddleTapBringsUpTheToolBarAndADragScrollsThePage() throws Exception {
        int mode = ReaderSettings.getPageTurnMode();
        try {
            BookReader reader = openBook();
            scrollModeKeepsTheToolBarInReach(reader, reader.toolsBar, reader.pageContainer, () -> reader.currentPage.startIndex);
        } finally {
            ReaderSettings.setPageTurnMode(mode);
        }
    }

    /**
     * Taps in the middle of the page and Settings, picks Scroll, closes the panel with back and the
     * tool bar with a middle tap; a drag up scrolls the page on (the start of the page shown moves),
     * a middle tap brings the tool bar up again, and Settings and Curl turn the page its way.
     */
    static void scrollModeKeepsTheToolBarInReach(Activity reader, ReaderToolsBar bar,
            com.obletec.reader.flip.PageView page, IntSupplier shownStart) {
        View window = reader.getWindow().getDecorView();
        float x = window.getWidth() / 2f;
        float y = window.getHeight() / 2f;
        tapAt(window, x, y);
        AppLauncher.tap(AppLauncher.find(reader, "button_settings"));
        AppLauncher.tap(AppLauncher.find(reader, "reader_display_setting_flip_browse"));
        assertEquals(SlideAnimView.class, ReflectionHelpers.getField(page, "pageTurn").getClass());
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        tapAt(window, x, y);
        assertTrue("the tool bar closed", bar.isToolsHidden());

        int start = shownStart.getAsInt();
        AppLauncher.drag(window, x, window.getHeight() * 0.8f, x, window.getHeight() * 0.2f);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue("the page scrolled on", shownStart.getAsInt() > start);
        tapAt(window, x, y);
        assertFalse("a middle tap brings up the tool bar", bar.isToolsHidden());
        AppLauncher.tap(AppLauncher.find(reader, "button_settings"));
        AppLauncher.tap(AppLauncher.find(reader, "reader_display_setting_flip_stimulate"));
        assertEquals(CurlAnimation.class, ReflectionHelpers.getField(page, "pageTurn").getClass());
    }

    /** A finger's tap on the window at a place, and the tool bar's slide. */
    private static void tapAt(View window, float x, float y) {
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * A long press on a word shows the bar by it, all its buttons whole on the screen, and each
     * takes a finger's tap: Underline and Correct reach the bar's listener (no code for this
     * reader), Share hands the phone's share list the selected text with the book's name, Copy puts
     * it on the clipboard with the book's name, author and source, and Note opens the note editor
     * on the word's line; Share and Copy end the selection.
     */
    @Test
    public void theBarOverASelectedWordShowsAllItsButtonsAndEachTakesATap() throws Exception {
        BookReader reader = openBook();
        RectF word = reader.layoutView.getCharacterRect(40);
        View window = reader.getWindow().getDecorView();
        pressAt(window, word.centerX(), word.centerY(), 1000);

        ShareToolBar bar = reader.contentView.shareToolBar;
        Rect barShown = new Rect();
        assertTrue("the bar shows", bar.isShown() && bar.getGlobalVisibleRect(barShown));
        assertTrue("the bar lies under the word: " + barShown + " " + word,
                barShown.top >= word.bottom && barShown.top < word.bottom + 3 * word.height());
        List<Integer> taken = new ArrayList<>();
        ShareToolBar.ShareToolBarListener app = ReflectionHelpers.getField(bar, "listener");
        bar.setActionListener(action -> {
            taken.add(action);
            app.onActionSelected(action);
        });
        int[] ids = { R.id.btn_underline, R.id.correct_button, R.id.share_button, R.id.copy_button, R.id.note_button };
        for (int id : ids) {
            View button = bar.findViewById(id);
            Rect shown = new Rect();
            assertTrue(button + " shows whole", button.getGlobalVisibleRect(shown)
                    && shown.width() == button.getWidth() && shown.height() == button.getHeight());
        }
        for (int id : ids) {
            if (!bar.isShown()) {
                pressAt(window, word.centerX(), word.centerY(), 1000);
            }
            AppLauncher.tap(bar.findViewById(id));
            if (id == R.id.share_button) {
                Intent send = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, send.getAction());
                assertEquals("It was a quiet morning in the valley, line 0.", send.getStringExtra(Intent.EXTRA_TEXT).trim());
                assertEquals("Valley Chapter One", send.getStringExtra(Intent.EXTRA_SUBJECT));
            } else if (id == R.id.copy_button) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) reader.getSystemService("clipboard");
                assertEquals("It was a quiet morning in the valley, line 0.\n\n\nBook: Valley\nAuthor: Ann Lee\nFrom: Reader",
                        clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());
            }
            assertEquals("the selection ends on Share and Copy, stays on Underline and Correct",
                    id == R.id.btn_underline || id == R.id.correct_button, reader.contentView.isSelectionVisible());
        }

        assertEquals(Arrays.asList(6, 7, 1, 3, 2), taken);
        Intent editor = shadowOf(reader).getNextStartedActivity();
        assertEquals(BookNoteEditActivity.class.getName(), editor.getComponent().getClassName());
    }

    /**
     * While a word is selected, the footer's hint reads whole between the page's percentage and the
     * battery and clock; a tap on the page away from the bar ends the selection and turns no page,
     * and the next tap at the edge turns it.
     */
    @Test
    public void aTapAwayFromTheBarEndsTheSelectionAndTheNextEdgeTapTurnsThePage() throws Exception {
        BookReader reader = openBook();
        View window = reader.getWindow().getDecorView();
        Bitmap plain = footer(reader);
        RectF word = reader.layoutView.getCharacterRect(40);
        pressAt(window, word.centerX(), word.centerY(), 1000);
        Bitmap hinted = footer(reader);
        int first = -1;
        int last = -1;
        for (int x = 0; x < plain.getWidth(); x++) {
            for (int y = 0; y < plain.getHeight(); y++) {
                if (plain.getPixel(x, y) != hinted.getPixel(x, y)) {
                    first = first < 0 ? x : first;
                    last = x;
                }
            }
        }
        assertTrue("the hint shows whole: " + first + "-" + last, first > 0 && last < plain.getWidth() - 1);
        for (int x = first - 2; x <= last + 2; x++) {
            for (int y = 0; y < plain.getHeight(); y++) {
                assertEquals("nothing else drawn under the hint at " + x, plain.getPixel(0, y), plain.getPixel(x, y));
            }
        }

        tapAt(window, reader.viewWidth - 5f, reader.viewHeight / 2f);
        assertFalse("a tap away from the bar ends the selection", reader.contentView.isSelectionVisible());
        assertEquals("and turns no page", 0, reader.currentPage.startIndex);
        tapAt(window, reader.viewWidth - 5f, reader.viewHeight / 2f);
        assertTrue("the next edge tap turns the page", reader.currentPage.startIndex > 0);
    }

    /** The page's footer (its last 23 dp, less the progress line along its bottom) in the window's picture. */
    private static Bitmap footer(BookReader reader) {
        View window = reader.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        float dp = reader.getResources().getDisplayMetrics().density;
        Rect page = new Rect();
        reader.pageContainer.getGlobalVisibleRect(page);
        return Bitmap.createBitmap(shot, 0, page.bottom - (int) (23 * dp), shot.getWidth(), (int) (19 * dp));
    }

    /** A finger on the window at a place, held for the given milliseconds, and the second after it lifts. */
    private static void pressAt(View window, float x, float y, long hold) {
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(hold));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
