package com.obletec.reader;

import host.AppLauncher;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.reader.ProductChargeActivity;
import com.obletec.bplusc.reader.book.ReaderSubscribeController;
import com.obletec.reader.booknotes.UserBookNotesManager;
import com.obletec.reader.bridge.ReaderServiceFactory;
import android.view.View;
import android.view.ViewGroup;
import com.obletec.reader.cache.ChapterCacheManager;
import com.obletec.reader.flip.AnimationType;
import com.obletec.reader.host.ReaderHost;
import com.obletec.reader.host.ReaderHostProvider;
import com.obletec.reader.ui.booknote.BookNoteEditActivity;
import com.obletec.utils.AppConfig;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.settings.ReaderSettings;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import host.Waits;

@RunWith(RobolectricTestRunner.class)
public class BookReaderTest {

    private ActivityController<BookReader> controller;

    /** The chapter server's answer to a smart voice's role check: "true" when it is subscribed. */
    private static String roleSubscribed = "true";

    /** The chapter server's listening book of book 7 (a ListeningBook element), or null: it knows none. */
    private static String listeningBook = null;

    /** What the chapter server was sent: each request's action and body, a line each. */
    private static final StringBuffer received = new StringBuffer();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The app keeps chapters read online under a fixed path of the machine: none from another run. */
    @Before
    @After
    public void clearSavedChapters() {
        ChapterCacheManager.deleteContentCache("1");
        ChapterCacheManager.deleteContentCache("7");
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
        // the book's marks that the process keeps, and their folder, go with the test that made them
        org.robolectric.util.ReflectionHelpers.setStaticField(com.obletec.reader.bookmark.BookmarkManager.class, "instance", null);
    }

    /**
     * Book 7's first chapter (its next one is 2) and second, its chapter list, its share link, and
     * result code -1 to any other request.
     */
    private static HttpServer chapterServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.append(exchange.getRequestHeaders().getFirst("Action")).append(' ')
                    .append(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).append('\n');
            String query = String.valueOf(exchange.getRequestURI());
            boolean second = query.contains("chapterId=2");
            boolean chapter = query.contains("contentId=7") && (query.contains("chapterId=1") || second)
                    && query.contains("formatType=3");
            boolean list = "getChapterList".equals(exchange.getRequestHeaders().getFirst("Action"));
            boolean link = "getShareLink".equals(exchange.getRequestHeaders().getFirst("Action"));
            // the role check of a signed-in user's smart voice: subscribed, or not with its subscription page
            boolean role = "ttsAuthenticateCatalog".equals(exchange.getRequestHeaders().getFirst("Action"));
            boolean reading = listeningBook != null && "queryPubReadingNum".equals(exchange.getRequestHeaders().getFirst("Action"));
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 20; i++) {
                text.append("&lt;p&gt;It was a quiet morning in the valley, line ").append(i).append(".&lt;/p&gt;");
            }
            byte[] body = gzip(role ? "<Response><TtsAuthenticateCatalogRsq><flag>" + roleSubscribed
                    + "</flag><subscribePageUrl>http://127.0.0.1:1/tts/pay</subscribePageUrl></TtsAuthenticateCatalogRsq></Response>"
                    : reading ? "<Response><QueryPubReadingNumRsp><commentTotal>3</commentTotal>" + listeningBook + "</QueryPubReadingNumRsp></Response>"
                    : link ? "<GetShareLinkRsp><shareShortUrl>http://127.0.0.1:1/s/b7</shareShortUrl></GetShareLinkRsp>"
                    : list ? "<Response><GetChapterListRsp><totalRecordCount>2</totalRecordCount><VolumnInfoList>"
                    + "<VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>"
                    + "<ChapterInfo><chapterID>1</chapterID><chapterName>Chapter One</chapterName><type>0</type><orderNum>1</orderNum><chapterSize>900</chapterSize></ChapterInfo>"
                    + "<ChapterInfo><chapterID>2</chapterID><chapterName>Chapter Two</chapterName><type>0</type><orderNum>2</orderNum><chapterSize>900</chapterSize></ChapterInfo>"
                    + "</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>"
                    : chapter ? "<Response><GetChapterInfo2Rsp><contentChargeMode>0</contentChargeMode><totalRecordCount>2</totalRecordCount>"
                    + (second ? "<ChapterInfo><chapterID>2</chapterID><chapterName>Chapter Two</chapterName>"
                            + "<PrevChapter><chapterID>1</chapterID><chapterName>Chapter One</chapterName></PrevChapter>"
                            : "<ChapterInfo><chapterID>1</chapterID><chapterName>Chapter One</chapterName>"
                            + "<NextChapter><chapterID>2</chapterID><chapterName>Chapter Two</chapterName></NextChapter>")
                    + "<content>" + text + "</content><totalCount>900</totalCount><totalPage>1</totalPage><orderNum>" + (second ? 2 : 1) + "</orderNum>"
                    + "<PageList><PageInfo><order>0</order><offset>0</offset></PageInfo></PageList>"
                    + "</ChapterInfo></GetChapterInfo2Rsp></Response>" : "");
            exchange.getResponseHeaders().add("result-code", chapter || list || link || role || reading ? "0" : "-1");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        return server;
    }

    /**
     * Opening the reader on a book's chapter asks the server for it, lays its text out as a page and
     * draws that page into the buffer that the page view paints.
     */
    @Test
    public void aChapterFromTheServerIsLaidOutAndDrawn() throws Exception {
        HttpServer server = chapterServer();
        try {
            // (a book of its own: a chapter once read is kept for the next opening)
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);

            assertEquals("Chapter One", reader.currentChapter.getChapterName());
            assertNotNull("the first page is shown", reader.currentPage);
            assertSame(reader.currentPage, com.obletec.reader.flip.PageDisplayMode.getInstance()
                    .getItem(com.obletec.reader.flip.PageDisplayMode.PageDirection.CUR_PAGE).getPage());
            assertFalse(reader.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    /**
     * A tap at the right edge turns the page; past the chapter's last page the next chapter is asked
     * for and shown, and a tap at the left edge of its first page goes back to the previous chapter.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured: the chapter takes several pages
    public void tapsAtTheEdgesTurnThePagesIntoTheNextChapterAndBack() throws Exception {
        HttpServer server = chapterServer();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            int firstEnd = reader.currentPage.endIndex;

            tap(reader, reader.viewWidth - 5f, reader.viewHeight / 2f);
            assertEquals("the next page starts where the first one ended", firstEnd, reader.currentPage.startIndex);
            int lastEnd = firstEnd;
            for (int i = 0; i < 30 && "Chapter One".equals(reader.currentChapter.getChapterName()); i++) {
                lastEnd = reader.currentPage.endIndex;
                tap(reader, reader.viewWidth - 5f, reader.viewHeight / 2f);
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);

            assertEquals("Chapter Two", reader.currentChapter.getChapterName());
            assertEquals(0, reader.currentPage.startIndex);

            // and back: a tap at the left edge of its first page shows the previous chapter's last page
            tap(reader, 5f, reader.viewHeight / 2f);
            waitFor(() -> "Chapter One".equals(reader.currentChapter.getChapterName())
                    && reader.readerMode == BookReader.ReaderMode.FLIP);
            assertEquals(lastEnd, reader.currentPage.endIndex);
        } finally {
            server.stop(0);
        }
    }

    /** A tap in the middle of the page opens the tool bar, and a tap on the page beside it closes it. */
    @Test
    public void aTapInTheMiddleOfThePageOpensTheToolBarAndATapClosesIt() throws Exception {
        HttpServer server = chapterServer();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            assertTrue(reader.toolsBar.isToolsHidden());

            tap(reader, reader.viewWidth / 2f, reader.viewHeight / 2f);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

            assertFalse("the tool bar shows", reader.toolsBar.isToolsHidden());
            // once it has slid in, a tap on the page beside its bars closes it
            tap(reader, reader.viewWidth / 2f, reader.viewHeight / 2f);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertTrue("the tool bar is closed", reader.toolsBar.isToolsHidden());
            assertFalse(reader.toolsBar.isShown());
        } finally {
            server.stop(0);
        }
    }

    /** The tool bar's contents list the book's chapters from the server; a chapter picked there is opened. */
    @Test
    public void theContentsListTheChaptersAndOpenTheOnePicked() throws Exception {
        HttpServer server = chapterServer();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);

            showToolBar(reader);
            AppLauncher.tap(reader.findViewById(R.id.button_contents));
            waitFor(() -> shown(reader.chapterListView, "Chapter Two") != null);
            View row = shown(reader.chapterListView, "Chapter Two");
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            AppLauncher.tap(row);
            waitFor(() -> "Chapter Two".equals(reader.currentChapter.getChapterName())
                    && reader.readerMode == BookReader.ReaderMode.FLIP);

            assertFalse("the list went back beneath the page", reader.bottomBar.isPopupShowing());
            assertEquals(0, reader.currentPage.startIndex);
        } finally {
            server.stop(0);
        }
    }

    /** The contents' bookmark tab lists the book's bookmarks. */
    @Test
    public void theContentsListTheBookmarks() throws Exception {
        HttpServer server = chapterServer();
        com.obletec.reader.bookmark.BookmarkManager.getInstance();
        com.obletec.reader.bookmark.BookmarkManager.BOOKMARK_DIR = folder.getRoot().getAbsolutePath() + "/";
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            pull(reader);

            showToolBar(reader);
            AppLauncher.tap(reader.findViewById(R.id.button_contents));
            AppLauncher.tap(reader.findViewById(R.id.bookmark));
            shadowOf(Looper.getMainLooper()).idle();

            android.widget.ListView marks = (android.widget.ListView) reader.findViewById(R.id.bookmark_list);
            assertTrue(marks.isShown());
            assertEquals(1, marks.getAdapter().getCount());
            assertEquals("Chapter One", ((com.obletec.common.bookmark.BookMark) marks.getAdapter().getItem(0)).getChapterName());
        } finally {
            server.stop(0);
        }
    }

    /** A larger font picked in the display settings is kept and the page laid out again with it. */
    @Test
    public void aLargerFontIsKeptAndThePageLaidOutAgain() throws Exception {
        HttpServer server = chapterServer();
        int before = com.obletec.utils.settings.ReaderSettings.getFontSize();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            int size = reader.fontSize;
            Object page = reader.currentPage;

            showToolBar(reader);
            AppLauncher.tap(reader.findViewById(R.id.button_settings));
            AppLauncher.tap(reader.findViewById(R.id.reader_increase_font));
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(size + 2, reader.fontSize);
            assertEquals("kept for the next books", size + 2, com.obletec.utils.settings.ReaderSettings.getFontSize());
            assertNotSame("the page was laid out again", page, reader.currentPage);
        } finally {
            com.obletec.utils.settings.ReaderSettings.setFontSize(before);
            server.stop(0);
        }
    }

    /** The night button switches the page and the title bar to the night theme, kept for the next books, and back. */
    @Test
    public void theNightButtonSwitchesThePageToNight() throws Exception {
        HttpServer server = chapterServer();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            Object page = reader.currentPage;

            showToolBar(reader);
            AppLauncher.tap(reader.findViewById(R.id.button_day));
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(reader.nightMode);
            assertTrue(com.obletec.utils.settings.ReaderSettings.isNightMode());
            assertNotSame("the page was drawn again", page, reader.currentPage);
            android.widget.ImageView more = (android.widget.ImageView) reader.toolsBar.titleBar.findViewById(R.id.more);
            assertEquals("the title bar's More turns night", R.drawable.rd_icon_moreset_night, shadowOf(more.getDrawable()).getCreatedFromResId());
            android.content.res.ColorStateList words = ((TextView) reader.findViewById(R.id.prechapter_button)).getTextColors();
            assertTrue("a chapter button with no chapter that way is dimmer on its light button", android.graphics.Color.red(words.getColorForState(new int[] {-android.R.attr.state_enabled}, 0)) > android.graphics.Color.red(words.getDefaultColor()));

            AppLauncher.tap(reader.findViewById(R.id.button_day));
            assertFalse("back to day", com.obletec.utils.settings.ReaderSettings.isNightMode());
            assertEquals("and back to day", R.drawable.rd_icon_moreset_day, shadowOf(more.getDrawable()).getCreatedFromResId());
        } finally {
            server.stop(0);
        }
    }

    /**
     * A swatch, a page-turn mode and the light picked in the display settings are laid on the page
     * (its theme, the page view's turn, the window's brightness) and kept for the next book; the
     * light bar has its less and more pictures at its ends.
     */
    @Test
    public void theThemeThePageTurnAndTheLightPickedAreLaidOnThePageAndKept() throws Exception {
        HttpServer server = chapterServer();
        int theme = ReaderSettings.getTheme();
        int mode = ReaderSettings.getPageTurnMode();
        int light = ReaderSettings.getBrightness();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);

            showToolBar(reader);
            AppLauncher.tap(reader.findViewById(R.id.button_settings));
            AppLauncher.tap(reader.findViewById(R.id.reader_display_setting_theme_green));
            AppLauncher.tap(reader.findViewById(R.id.reader_display_setting_flip_none));
            SeekBar seekBar = (SeekBar) reader.findViewById(R.id.light_control_seekbar);
            // the light's less and more pictures stand at the bar's ends, on its row
            View less = reader.findViewById(R.id.decrease_light), more = reader.findViewById(R.id.increase_light);
            assertTrue("at the bar's ends", less.getRight() <= seekBar.getLeft() && more.getLeft() >= seekBar.getRight());
            assertEquals("on its row", seekBar.getTop() + seekBar.getBottom(), less.getTop() + less.getBottom(), 1);
            // the user drags the light bar from its start to 40 per cent: brightness 30 above the bar's value
            seek(reader, seekBar, 0.4f);
            shadowOf(Looper.getMainLooper()).idle();
            int picked = seekBar.getProgress();
            assertTrue("the bar moved", picked > 0);

            assertEquals("the green theme", 1, reader.contentView.themeIndex);
            assertEquals(AnimationType.NONE, (int) ReflectionHelpers.getField(reader.pageContainer, "pageMode"));
            assertEquals((picked + 30) / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);

            controller.pause().stop().destroy();
            BookReader next = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> next.readerMode == BookReader.ReaderMode.FLIP);
            showToolBar(next);
            AppLauncher.tap(next.findViewById(R.id.button_settings));
            assertEquals("kept for the next book", 1, next.contentView.themeIndex);
            assertEquals(AnimationType.NONE, (int) ReflectionHelpers.getField(next.pageContainer, "pageMode"));
            assertEquals(picked, ((SeekBar) next.findViewById(R.id.light_control_seekbar)).getProgress());
        } finally {
            ReaderSettings.setTheme(theme);
            ReaderSettings.setPageTurnMode(mode);
            ReaderSettings.setBrightness(light);
            server.stop(0);
        }
    }

    /**
     * The display settings' line spacing, auto page turn and more settings can be tapped: line
     * spacing brings its panel, whose compact step lays the page out tighter; auto page turn ends
     * its "new" hint; more settings opens the reader settings page.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured: a tighter page holds more of it
    public void theLineSpacingAutoPageTurnAndMoreSettingsEntriesCanBeTapped() throws Exception {
        HttpServer server = chapterServer();
        float[] spacings = { ReaderSettings.getLineSpacing(), ReaderSettings.getParagraphSpacing(),
                ReaderSettings.getVerticalSpacing(), ReaderSettings.getHorizontalSpacing() };
        int style = ReaderSettings.getLayoutStyle();
        boolean hint = com.obletec.utils.preferences.AppPreferences.isAutoPlayNewSwitch();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            int end = reader.currentPage.endIndex;
            showToolBar(reader);
            AppLauncher.tap(reader.findViewById(R.id.button_settings));
            shadowOf(Looper.getMainLooper()).idle();
            View autoFlip = reader.findViewById(R.id.reader_display_setting_auto_flip_layout);
            View more = reader.findViewById(R.id.reader_display_setting_more_layout);
            View lineSpace = reader.findViewById(R.id.reader_display_setting_line_space_layout);
            for (View entry : new View[] { autoFlip, more, lineSpace }) {
                assertTrue("an entry a finger can tap", entry.getWidth() > 0 && entry.getHeight() > 0);
            }
            View moreIcon = reader.findViewById(R.id.reader_display_setting_more_iv);
            assertTrue("its word unsquashed: " + moreIcon.getWidth() + "x" + moreIcon.getHeight(), moreIcon.getWidth() > moreIcon.getHeight());

            AppLauncher.tap(autoFlip);
            assertEquals(View.INVISIBLE, reader.findViewById(R.id.reader_display_setting_auto_flip_hint_iv).getVisibility());
            AppLauncher.tap(more);
            assertEquals(com.obletec.settings.readingsettings.ReaderSettingMoreActivity.class.getName(),
                    shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
            AppLauncher.tap(lineSpace);
            for (int id : new int[] { R.id.reader_display_setting_format_standard, R.id.reader_display_setting_format_compact,
                    R.id.reader_display_setting_format_loose, R.id.reader_display_setting_format_user_defined }) {
                TextView choice = (TextView) reader.findViewById(id);
                int[] at = new int[2];
                choice.getLocationInWindow(at);
                assertEquals("its word on one line: " + choice.getText(), 1, choice.getLineCount());
                assertTrue("inside the screen", at[1] + choice.getHeight() <= reader.getWindow().getDecorView().getHeight());
            }
            AppLauncher.tap(reader.findViewById(R.id.reader_display_setting_format_compact));
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(reader.bottomBar.isPopupShowing());
            assertEquals(1.14f, ReaderSettings.getLineSpacing(), 0.001f);
            assertTrue("the tighter page holds more text", reader.currentPage.endIndex > end);
        } finally {
            ReaderSettings.setLineSpacing(spacings[0]);
            ReaderSettings.setParagraphSpacing(spacings[1]);
            ReaderSettings.setVerticalSpacing(spacings[2]);
            ReaderSettings.setHorizontalSpacing(spacings[3]);
            ReaderSettings.setSpacingMode(style);
            com.obletec.utils.preferences.AppPreferences.getPrefs().edit().putBoolean("auto_play_new_switch", hint).commit();
            server.stop(0);
        }
    }

    /** The listen button reads the shown page aloud: its text goes to the speech engine. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the voice panel's rows are measured
    public void theListenButtonReadsTheShownPageAloud() throws Exception {
        HttpServer server = chapterServer();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            // not the first reading aloud: no prompt about the mobile network comes first
            com.obletec.utils.preferences.AppPreferences.clearTtsFirstRead();
            com.obletec.utils.preferences.AppPreferences.commitEditor();

            showToolBar(reader);
            AppLauncher.tap(reader.findViewById(R.id.button_voice));
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the platform's speech engine comes up (under Robolectric it does not report it by itself)
            org.robolectric.shadows.ShadowTextToSpeech engine = shadowOf(
                    org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance());
            engine.getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse("the page's text is spoken", engine.getSpokenTextList().isEmpty());
            assertTrue(engine.getSpokenTextList().get(0), engine.getSpokenTextList().get(0).contains("It was a quiet morning"));
            // the voice panel's row of voices that does not fit scrolls: its last voice is not squeezed under its picture's width
            ViewGroup voices = reader.findViewById(R.id.reader_tts_more_common_roles).findViewById(R.id.reader_layout_voice_type);
            int last = voices.getChildAt(voices.getChildCount() - 1).getWidth();
            assertTrue(last + " px", last > reader.getResources().getDimensionPixelSize(R.dimen.book_cover_disk_layout_width));
            // under each row no placeholder heading that the panel never fills, nor a timer while none runs
            assertNull(shown(reader.getWindow().getDecorView(), "Voice type"));
            assertFalse(reader.getWindow().getDecorView().findViewById(R.id.tts_roles_selector_timer_tv).isShown());
            // each row's name stands over its voices
            int[] name = new int[2];
            int[] row = new int[2];
            reader.getWindow().getDecorView().findViewById(R.id.tts_roles_selector_type_tv).getLocationInWindow(name);
            reader.getWindow().getDecorView().findViewById(R.id.reader_scroll_voice_type).getLocationInWindow(row);
            assertTrue(name[1] + " under " + row[1], name[1] < row[1]);
        } finally {
            server.stop(0);
        }
    }

    /**
     * A tap on a smart voice of the listen panel switches the speech to it: the signed-in user's
     * role check says it is subscribed, and the page is read on in that voice.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the voice panel's rows are measured
    public void aTapOnASmartVoiceReadsOnInThatVoice() throws Exception {
        HttpServer server = chapterServer();
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            org.robolectric.shadows.ShadowTextToSpeech engine = listen(reader);
            int spoken = engine.getSpokenTextList().size();

            AppLauncher.tap(voice(reader, R.id.reader_tts_more_smart_roles, 23)); // Big grey wolf
            frames(reader);

            assertEquals(23, (int) ReflectionHelpers.getField(reader.ttsPlayer, "voiceType"));
            assertEquals("dahuilang", com.iflytek.cloud.SpeechSynthesizer.getSynthesizer().getParameter("voice_name"));
            assertTrue("read on", engine.getSpokenTextList().size() > spoken);
        } finally {
            LoginManager2.clearLoginState();
            server.stop(0);
        }
    }

    /**
     * The listen panel's list of voices scrolls under a finger: its last row, the standard voices,
     * comes up whole within the window, and a tap on one of them reads on in it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the voice panel's rows are measured
    public void theStandardVoicesScrollIntoReachAndReadOn() throws Exception {
        HttpServer server = chapterServer();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            org.robolectric.shadows.ShadowTextToSpeech engine = listen(reader);
            int spoken = engine.getSpokenTextList().size();

            scrollVoices(reader);
            View row = reader.findViewById(R.id.reader_tts_more_common_roles);
            int[] at = new int[2];
            row.getLocationInWindow(at);
            assertTrue(at[1] + "+" + row.getHeight(), row.isShown()
                    && at[1] + row.getHeight() <= reader.getWindow().getDecorView().getHeight());
            AppLauncher.tap(voice(reader, R.id.reader_tts_more_common_roles, 1)); // Xiaoyan, online
            frames(reader);

            assertEquals(1, (int) ReflectionHelpers.getField(reader.ttsPlayer, "voiceType"));
            assertEquals("vixy", com.iflytek.cloud.SpeechSynthesizer.getSynthesizer().getParameter("voice_name"));
            assertTrue("read on", engine.getSpokenTextList().size() > spoken);
        } finally {
            server.stop(0);
        }
    }

    /**
     * A smart voice whose month of free listening is used up asks a signed-in user who has not
     * subscribed to it to subscribe; Subscribe opens its subscription page, a pay page.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the voice panel's rows are measured
    public void anUnsubscribedSmartVoiceOpensItsPayPage() throws Exception {
        HttpServer server = chapterServer();
        roleSubscribed = "false";
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
        com.obletec.utils.preferences.AppPreferences.setTtsPreviewMonthlyTime("1",
                new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + ":1800000");
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            listen(reader);

            AppLauncher.tap(voice(reader, R.id.reader_tts_more_smart_roles, 23)); // Big grey wolf
            frames(reader);
            android.app.Dialog question = ShadowDialog.getLatestDialog();
            assertTrue("asked to subscribe", question != null && question.isShowing());
            AppLauncher.tap(shown(question.getWindow().getDecorView(), reader.getString(R.string.tts_subscribe_smart)));
            frames(reader);

            Intent started = shadowOf(reader).getNextStartedActivity();
            assertNotNull("a page opens", started);
            assertEquals(com.obletec.bplusc.web.MonthlyWebPage.class.getName(), started.getComponent().getClassName());
            assertEquals("http://127.0.0.1:1/tts/pay", started.getStringExtra("URL"));
        } finally {
            roleSubscribed = "true";
            com.obletec.utils.preferences.AppPreferences.setTtsPreviewMonthlyTime("1", "");
            LoginManager2.clearLoginState();
            server.stop(0);
        }
    }

    /** A tap on a local voice whose voice plug-in is not there opens the voice plug-ins' page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the voice panel's rows are measured
    public void aLocalVoiceNotDownloadedOpensTheVoicePlugIns() throws Exception {
        HttpServer server = chapterServer();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            listen(reader);

            scrollVoices(reader);
            AppLauncher.tap(voice(reader, R.id.reader_tts_more_common_roles, 11)); // the local standard voice
            frames(reader);

            Intent started = shadowOf(reader).getNextStartedActivity();
            assertNotNull("a page opens", started);
            assertEquals(com.obletec.bplusc.plugin.TTSManagement.class.getName(), started.getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }

    /**
     * The server knows where the listening book of the book read stands (chapter Two): a finger on
     * the listen panel's entry to the listening book opens that chapter.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the voice panel's rows are measured
    public void theListenPanelsListeningBookOpensItsChapter() throws Exception {
        HttpServer server = chapterServer();
        listeningBook = "<ListeningBook><contentName>Sea Stories</contentName><contentID>7</contentID>"
                + "<chapterID>2</chapterID><offset>0</offset></ListeningBook>";
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            listen(reader);
            frames(reader); // the page that the speech turned to is drawn

            assertEquals("Listen to the audiobook", ((android.widget.TextView) reader.findViewById(R.id.tts_listening_tv)).getText().toString());
            AppLauncher.tap(reader.findViewById(R.id.tts_listening_layout));
            frames(reader);
            waitFor(() -> "Chapter Two".equals(reader.currentChapter.getChapterName())
                    && reader.readerMode == BookReader.ReaderMode.FLIP);
            assertEquals(0, reader.currentPage.startIndex);
        } finally {
            listeningBook = null;
            server.stop(0);
        }
    }

    /**
     * The listen panel's Timer brings up the sleep timer's choices; a finger on "30 minutes" sets the
     * timer, which alone is marked and counts down on the Timer button, and the speech stops when it
     * runs out.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the voice panel's rows are measured
    public void aSleepTimerPickedInTheListenPanelStopsTheSpeech() throws Exception {
        HttpServer server = chapterServer();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            org.robolectric.shadows.ShadowTextToSpeech engine = listen(reader);
            AppLauncher.tap(reader.findViewById(R.id.tts_timer_button));
            frames(reader);
            // nothing shows among the choices that a finger could not act on
            assertFalse(reader.findViewById(R.id.tts_timer_stoptimer_button).isShown());

            AppLauncher.tap(reader.findViewById(R.id.tts_timer_30minutes_button));
            frames(reader);
            assertEquals(1800000L, (long) ReflectionHelpers.getField(reader.ttsPlayer, "timerDelayMillis"));
            assertNotEquals(reader.getString(R.string.tts_timer), ((TextView) reader.findViewById(R.id.tts_timer_show)).getText().toString());
            for (int id : new int[] { R.id.tts_timer_10minutes_button, R.id.tts_timer_20minutes_button, R.id.tts_timer_30minutes_button,
                    R.id.tts_timer_60minutes_button, R.id.tts_timer_90minutes_button, R.id.tts_timer_120minutes_button, R.id.tts_timer_close_button }) {
                assertEquals("marked alone", id == R.id.tts_timer_30minutes_button, ((android.widget.RadioButton) reader.findViewById(id)).isChecked());
            }
            assertFalse("reading", engine.isStopped());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(30));
            assertTrue("the speech stops", engine.isStopped());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Once a voice is chosen, the sleep timer's choices come up whole in the listen panel's place;
     * Listen then reopens the panel with its voices, the standard ones scrolling into reach.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the voice panel's rows are measured
    public void afterAVoiceTheTimerTakesThePanelsPlaceAndListenReopensThePanel() throws Exception {
        HttpServer server = chapterServer();
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            listen(reader);
            AppLauncher.tap(voice(reader, R.id.reader_tts_more_smart_roles, 23)); // Big grey wolf
            frames(reader);

            int windowHeight = reader.getWindow().getDecorView().getHeight();
            for (int id : new int[] { R.id.tts_timer_10minutes_button, R.id.tts_timer_20minutes_button, R.id.tts_timer_30minutes_button,
                    R.id.tts_timer_60minutes_button, R.id.tts_timer_90minutes_button, R.id.tts_timer_120minutes_button, R.id.tts_timer_close_button }) {
                View choice = reader.findViewById(id);
                android.graphics.Rect shown = new android.graphics.Rect();
                assertTrue("a choice shows", choice.isShown() && choice.getGlobalVisibleRect(shown) && shown.bottom <= windowHeight);
                assertEquals("whole", choice.getWidth() * choice.getHeight(), shown.width() * shown.height());
            }
            assertFalse("in the panel's place", reader.findViewById(R.id.tts_layout).isShown());

            AppLauncher.tap(reader.findViewById(R.id.button_voice));
            frames(reader);
            scrollVoices(reader);
            View row = reader.findViewById(R.id.reader_tts_more_common_roles);
            int[] at = new int[2];
            row.getLocationInWindow(at);
            assertTrue(at[1] + "+" + row.getHeight(), row.isShown() && at[1] + row.getHeight() <= windowHeight);
        } finally {
            LoginManager2.clearLoginState();
            server.stop(0);
        }
    }

    /** The listen button read aloud (not the first time: no question about the mobile network first). */
    private static org.robolectric.shadows.ShadowTextToSpeech listen(BookReader reader) throws Exception {
        com.obletec.utils.preferences.AppPreferences.clearTtsFirstRead();
        com.obletec.utils.preferences.AppPreferences.commitEditor();
        showToolBar(reader);
        AppLauncher.tap(reader.findViewById(R.id.button_voice));
        frames(reader);
        org.robolectric.shadows.ShadowTextToSpeech engine = shadowOf(
                org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        return engine;
    }

    /** A finger's drag up the listen panel's list of voices, from its foot to its top. */
    private static void scrollVoices(BookReader reader) {
        View list = reader.findViewById(R.id.tts_more_view_layout);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        AppLauncher.drag(reader.getWindow().getDecorView(), list.getWidth() / 2f, at[1] + list.getHeight() - 10,
                list.getWidth() / 2f, at[1] + 10);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The voice of the given type in a row of the listen panel. */
    private static View voice(BookReader reader, int rowId, int voiceType) {
        ViewGroup voices = reader.findViewById(rowId).findViewById(R.id.reader_layout_voice_type);
        for (int i = 0; i < voices.getChildCount(); i++) {
            if ((Integer) ReflectionHelpers.callInstanceMethod(voices.getChildAt(i), "getVoiceType") == voiceType) {
                return voices.getChildAt(i);
            }
        }
        throw new AssertionError("no voice " + voiceType);
    }

    /** The shown view of a tree whose text is the given one, or null. */
    private static View shown(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The user's tap in the middle of the page, which brings up the tool bar, and the bar's slide. */
    private static void showToolBar(BookReader reader) {
        tap(reader, reader.viewWidth / 2f, reader.viewHeight / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static void tap(BookReader reader, float x, float y) {
        long down = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulling the page down past the arrow and letting go marks the page: the mark is kept for the book. */
    @Test
    public void pullingThePageDownMarksIt() throws Exception {
        HttpServer server = chapterServer();
        // the marks are kept in a folder of this test, not under the machine's fixed path
        com.obletec.reader.bookmark.BookmarkManager.getInstance();
        com.obletec.reader.bookmark.BookmarkManager.BOOKMARK_DIR = folder.getRoot().getAbsolutePath() + "/";
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            assertFalse(reader.currentPage.isBookmarked());

            pull(reader);

            assertTrue(reader.currentPage.isBookmarked());
            assertEquals(1, reader.bookmarkManager.getBookMarks().size());
            assertEquals("Chapter One", reader.bookmarkManager.getBookMarks().get(0).getChapterName());
        } finally {
            server.stop(0);
        }
    }

    /** The pull view shows whether the page shown is marked: a pull on page 2 marks page 2, and page 1 shows marked again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured: the chapter takes several pages
    public void pullingTheSecondPageDownMarksIt() throws Exception {
        HttpServer server = chapterServer();
        com.obletec.reader.bookmark.BookmarkManager.getInstance();
        com.obletec.reader.bookmark.BookmarkManager.BOOKMARK_DIR = folder.getRoot().getAbsolutePath() + "/";
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            pull(reader);
            turn(reader, reader.viewWidth - 5f);
            assertTrue(reader.currentPage.startIndex > 0);
            assertFalse("page 2 shows unmarked", reader.bookmarkView.bookmarked);

            pull(reader);
            assertEquals(2, reader.bookmarkManager.getBookMarks().size());
            assertTrue(reader.bookmarkView.bookmarked);
            turn(reader, 5f);
            assertEquals(0, reader.currentPage.startIndex);
            assertTrue("page 1 shows marked", reader.bookmarkView.bookmarked);
        } finally {
            server.stop(0);
        }
    }

    /**
     * The progress panel slides in with the tool bar of a book just opened: a drag of its seek bar
     * moves in the chapter to the place it points at, its next chapter button opens the next
     * chapter at its start, its previous one the chapter before, and a drag into the second
     * chapter opens that chapter.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured: the chapter takes several pages
    public void theProgressPanelShowsWithTheToolBarAndOpensTheChapters() throws Exception {
        HttpServer server = chapterServer();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            tap(reader, reader.viewWidth / 2f, reader.viewHeight / 2f);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            View next = reader.toolsBar.findViewById(R.id.nextchapter_button);
            assertTrue("the panel shows", next.isShown() && next.getHeight() > 0);
            // the book's chapters (two) come to the seek bar without the contents being opened
            SeekBar bar = (SeekBar) reader.toolsBar.findViewById(R.id.reader_progress_sb);
            waitFor(bar::isEnabled);
            assertTrue("a bar a finger can drag", bar.getWidth() > reader.viewWidth / 3);
            // no chapter before the first: its greyed previous chapter button looks apart from next
            TextView prev = (TextView) reader.toolsBar.findViewById(R.id.prechapter_button);
            assertTrue(!prev.isEnabled() && next.isEnabled());
            assertNotEquals("greyed", ((TextView) next).getCurrentTextColor(), prev.getCurrentTextColor());

            // a quarter of the bar is half way into the first chapter
            seek(reader, bar, 0.25f);
            assertEquals("Chapter One", reader.currentChapter.getChapterName());
            assertTrue("a page inside the chapter", reader.currentPage.startIndex > 0);
            // the thumb stands where the page shown starts (chapter one's 900 characters are its first 100)
            assertEquals("the thumb where the page starts", 100 * reader.currentPage.startIndex / 900, bar.getProgress());
            AppLauncher.tap(next);
            waitFor(() -> "Chapter Two".equals(reader.currentChapter.getChapterName())
                    && reader.readerMode == BookReader.ReaderMode.FLIP);
            assertEquals(0, reader.currentPage.startIndex);
            AppLauncher.tap(reader.toolsBar.findViewById(R.id.prechapter_button));
            waitFor(() -> "Chapter One".equals(reader.currentChapter.getChapterName())
                    && reader.readerMode == BookReader.ReaderMode.FLIP);
            assertEquals(0, reader.currentPage.startIndex);
            // three quarters of the bar are in the second chapter
            seek(reader, bar, 0.75f);
            waitFor(() -> "Chapter Two".equals(reader.currentChapter.getChapterName())
                    && reader.readerMode == BookReader.ReaderMode.FLIP);
            assertEquals("the thumb at chapter two's start", 100, bar.getProgress());
        } finally {
            server.stop(0);
        }
    }

    /** A finger drags the seek bar from its start to the given part of its length. */
    private static void seek(BookReader reader, SeekBar bar, float part) {
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float start = at[0] + bar.getPaddingLeft();
        float y = at[1] + bar.getHeight() / 2f;
        host.AppLauncher.drag(reader.getWindow().getDecorView(), start, y,
                start + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * part, y);
    }

    /**
     * A finger pulls the page down from its top, on the page's right side (where a tap turns it
     * forward), past the arrow, and lets go on the screen.
     */
    private static void pull(BookReader reader) {
        float x = reader.viewWidth * 0.8f;
        host.AppLauncher.drag(reader.getWindow().getDecorView(), x, 20, x, 420);
        frames(reader);
    }

    /** A tap at the page's edge, and the turn's frames. */
    private static void turn(BookReader reader, float x) {
        tap(reader, x, reader.viewHeight / 2f);
        frames(reader);
    }

    /** A second of frames, as the screen draws them: the page turns and the pulled page goes back on them. */
    private static void frames(BookReader reader) {
        View window = reader.getWindow().getDecorView();
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            window.draw(screen);
        }
    }

    /** A font plug-in unpacked while a book is open online: the reader reads the font folder again. */
    @Test
    public void aFontPlugInUnpackedWhileReadingIsFoundAtOnce() throws Exception {
        HttpServer server = chapterServer();
        java.io.File font = new java.io.File(com.obletec.config.storage.ResourcePaths.fontDir,
                "r2-plugin-" + System.nanoTime() + ".ttf");
        font.getParentFile().mkdirs();
        try (OutputStream out = new java.io.FileOutputStream(font)) {
            out.write(com.obletec.reader.font.LocalFontManagerTest.ttf(4, "Plugin Song"));
        }
        com.obletec.reader.font.LocalFontManager fonts = com.obletec.reader.font.LocalFontManager.getInstance();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            assertFalse("not before it is announced", fonts.hasLocalFont("Plugin Song"));

            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui")
                    .putExtra("PLUGIN_ID_TAG", "0302").putExtra("PLUGIN_IS_SUCCESS", "true"));
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(fonts.hasLocalFont("Plugin Song"));
        } finally {
            font.delete();
            fonts.release();
            server.stop(0);
        }
    }

    /**
     * A chapter that must be bought (2016, with its product) opens the charge page with the
     * product and its fee; the pay SDK's stand-in leaves the order unpaid, which is said over the
     * reader, still open and no longer loading. Asked again, the chapter opens the page again.
     */
    @Test
    public void aChapterThatMustBeBoughtOpensItsChargePageAndEndsUnpaid() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            String answer = "getChapterList".equals(action) ? "<GetChapterListRsp><totalRecordCount>2</totalRecordCount>"
                    + "<VolumnInfoList><VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>"
                    + "<ChapterInfo><chapterID>81</chapterID><chapterName>Dawn</chapterName><type>0</type><orderNum>1</orderNum></ChapterInfo>"
                    + "<ChapterInfo><chapterID>82</chapterID><chapterName>Noon</chapterName><type>0</type><orderNum>2</orderNum></ChapterInfo>"
                    + "</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp>"
                    : "getChapterInfo2".equals(action) ? "<GetContentProductInfoRsp><chargeMode>2</chargeMode><feeInfo>"
                    + "<productID>P82</productID><fee>0.20</fee></feeInfo><feeConfig><productName>Noon</productName></feeConfig>"
                    + "</GetContentProductInfoRsp>"
                    // the order is handed to the pay SDK (9229), which asks for the sign seed
                    : "subscribeContent".equals(action) ? "<SubscribeContentRsp><paymentId>pay8</paymentId></SubscribeContentRsp>"
                    : "<GetSignSeedForSecurityRsp><signSeed>s1</signSeed></GetSignSeedForSecurityRsp>";
            byte[] body = gzip("<Response>" + answer + "</Response>");
            exchange.getResponseHeaders().add("result-code", "getChapterInfo2".equals(action) ? "2016"
                    : "subscribeContent".equals(action) ? "9229" : "0");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
        try {
            setServer("127.0.0.1:" + server.getAddress().getPort());
            // the book's contents open its second chapter in the reader
            ActivityController<BookChapterList> contents = Robolectric.buildActivity(BookChapterList.class,
                    new Intent(RuntimeEnvironment.getApplication(), BookChapterList.class).putExtra("CONTENT_ID_TAG", "800")
                            .putExtra("BOOK_NAME_TAG", "Sea Stories").putExtra("CONTENT_TYPE_TAG", "1")).setup();
            // the list is laid out when the portal's answer comes
            waitFor(() -> contents.get().findViewById(com.renvilia.reader.ui.R.id.chapter_list_view) != null);
            ListView chapters = (ListView) contents.get().findViewById(com.renvilia.reader.ui.R.id.chapter_list_view);
            waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() >= 3);
            int noon = chapters.getAdapter().getCount() - 1;
            // a finger's tap on Noon's row, the list scrolled to it
            chapters.setSelection(noon);
            shadowOf(Looper.getMainLooper()).idle();
            AppLauncher.tap(chapters.getChildAt(noon - chapters.getFirstVisiblePosition()));
            // the app's start hands the reader its purchase service
            ReaderServiceFactory.setImplClass(ReaderSubscribeController.class);
            BookReader reader = open(shadowOf(contents.get()).getNextStartedActivityForResult().intent);
            waitFor(() -> shadowOf(reader).peekNextStartedActivityForResult() != null);

            ShadowActivity.IntentForResult charge = shadowOf(reader).getNextStartedActivityForResult();
            ProductChargeActivity page = Robolectric.buildActivity(ProductChargeActivity.class, charge.intent).setup().get();
            assertEquals("Noon", ((TextView) page.findViewById(com.renvilia.reader.ui.R.id.charge_product_name)).getText().toString());
            assertEquals(page.getString(com.renvilia.reader.ui.R.string.charge_fee_text, "0.20"),
                    ((TextView) page.findViewById(com.renvilia.reader.ui.R.id.charge_fee)).getText().toString());
            AppLauncher.tap(page.findViewById(com.renvilia.reader.ui.R.id.charge_confirm));
            waitFor(page::isFinishing);
            shadowOf(reader).receiveResult(charge.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(page.getString(com.renvilia.reader.ui.R.string.charge_unpaid), ShadowToast.getTextOfLatestToast());
            assertFalse(reader.isFinishing());
            assertEquals(BookReader.ReaderMode.FLIP, reader.readerMode);
            assertFalse(reader.loadingLayout.isShown());
            reader.loadChapter();
            waitFor(() -> shadowOf(reader).peekNextStartedActivityForResult() != null);
            contents.pause().stop().destroy();
        } finally {
            LoginManager2.clearLoginState();
            server.stop(0);
        }
    }

    /**
     * While a chapter's charge page is open, another chapter that must be bought opens no second
     * page; once the page is left with the back key, the next such chapter opens its own.
     */
    @Test
    public void aChargePageOpensOnceAndAgainAfterItIsLeft() throws Exception {
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            String answer = "getChapterList".equals(action) ? "<GetChapterListRsp><totalRecordCount>2</totalRecordCount>"
                    + "<VolumnInfoList><VolumnInfo><volumnName>Volume 1</volumnName><ChapterInfoList>"
                    + "<ChapterInfo><chapterID>81</chapterID><chapterName>Dawn</chapterName><type>0</type><orderNum>1</orderNum></ChapterInfo>"
                    + "<ChapterInfo><chapterID>82</chapterID><chapterName>Noon</chapterName><type>0</type><orderNum>2</orderNum></ChapterInfo>"
                    + "</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp>"
                    : "<GetContentProductInfoRsp><chargeMode>2</chargeMode><feeInfo><productID>P82</productID><fee>0.20</fee>"
                    + "</feeInfo><feeConfig><productName>Noon</productName></feeConfig></GetContentProductInfoRsp>";
            byte[] body = gzip("<Response>" + answer + "</Response>");
            exchange.getResponseHeaders().add("result-code", "getChapterInfo2".equals(action) ? "2016" : "0");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            if ("getChapterInfo2".equals(action)) {
                asked.incrementAndGet();
            }
        });
        server.start();
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
        ReaderServiceFactory.setImplClass(ReaderSubscribeController.class);
        try {
            setServer("127.0.0.1:" + server.getAddress().getPort());
            BookReader reader = open(new Intent(RuntimeEnvironment.getApplication(), BookReader.class)
                    .putExtra("CONTENT_ID_TAG", "800").putExtra("CHAPTER_ID_TAG", "82").putExtra("BOOKNAME_TAG", "Sea Stories"));
            waitFor(() -> shadowOf(reader).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult charge = shadowOf(reader).getNextStartedActivityForResult();

            int before = asked.get();
            reader.chapterId = "81";
            reader.loadChapter();
            waitFor(() -> asked.get() > before);
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull("no second charge page", shadowOf(reader).peekNextStartedActivityForResult());

            shadowOf(reader).receiveResult(charge.intent, android.app.Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            reader.chapterId = "83";
            reader.loadChapter();
            waitFor(() -> shadowOf(reader).peekNextStartedActivityForResult() != null);
        } finally {
            ReaderServiceFactory.setImplClass(com.obletec.reader.bridge.ReaderService.class);
            LoginManager2.clearLoginState();
            server.stop(0);
        }
    }

    /**
     * A word long pressed on the page is selected and noted with the note button of the bar over it:
     * the note editor opens on the selected text, where an empty note asks for five characters and
     * cannot be saved; saved with text, the note is sent to the server (addUserNotes) and listed
     * with the book's notes, and the selection ends; Contents, Notes shows it under its label.
     */
    @Test
    public void aNoteOnSelectedTextIsSentAndListed() throws Exception {
        received.setLength(0);
        HttpServer server = chapterServer();
        // the notes are kept in a folder of this test, not under the machine's fixed path
        UserBookNotesManager.getInstance();
        UserBookNotesManager.CACHE_BODY = folder.getRoot().getAbsolutePath() + "/";
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            // a long press on a word of the page selects it
            RectF word = reader.layoutView.getCharacterRect(40);
            long down = SystemClock.uptimeMillis();
            reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, word.centerX(), word.centerY(), 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            reader.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, word.centerX(), word.centerY(), 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the bar shows", reader.contentView.shareToolBar.isShown());
            assertTrue("the bar sits by the selection",
                    ((RelativeLayout.LayoutParams) reader.contentView.shareToolBar.getLayoutParams()).topMargin > 0);
            AppLauncher.tap(reader.contentView.shareToolBar.findViewById(R.id.note_button));

            BookNoteEditActivity editor = Robolectric.buildActivity(BookNoteEditActivity.class,
                    shadowOf(reader).getNextStartedActivity()).setup().get();
            TextView quote = (TextView) editor.findViewById(R.id.booknote_edit_digest_text);
            assertEquals("It was a quiet morning in the valley, line 0.", quote.getText().toString());
            TextView text = (TextView) editor.findViewById(R.id.booknote_edit_conent_text);
            assertEquals(editor.getString(R.string.booknote_edit_hint), text.getHint().toString());
            assertFalse("an empty note is not saved", editor.findViewById(R.id.booknote_edit_save_button).isEnabled());
            text.setText("A calm opening");
            AppLauncher.tap(editor.findViewById(R.id.booknote_edit_save_button));

            waitFor(() -> received.indexOf("addUserNotes ") >= 0);
            String sent = received.substring(received.indexOf("addUserNotes "));
            assertTrue(sent, sent.contains("<contentId>7</contentId><chapterId>1</chapterId>"));
            assertTrue(sent, sent.contains("line 0.</quote><content>A calm opening</content>"));
            assertEquals("A calm opening", reader.getBookNotes().get(0).getContent());
            assertFalse("the selection ends", reader.contentView.isSelectionVisible());

            // Contents, Notes: the note's row shows its label above the note
            showToolBar(reader);
            AppLauncher.tap(reader.findViewById(R.id.button_contents));
            AppLauncher.tap(reader.findViewById(R.id.booknote));
            TextView label = (TextView) reader.findViewById(R.id.booknote_note_tip);
            TextView note = (TextView) reader.findViewById(R.id.booknote_note_text);
            int[] labelAt = new int[2];
            int[] noteAt = new int[2];
            label.getLocationInWindow(labelAt);
            note.getLocationInWindow(noteAt);
            assertEquals("A calm opening", note.getText().toString());
            assertTrue("the label shows", label.isShown() && label.getHeight() > 0 && note.isShown());
            assertTrue(labelAt[1] + "+" + label.getHeight() + " over " + noteAt[1], labelAt[1] + label.getHeight() <= noteAt[1]);
        } finally {
            server.stop(0);
        }
    }

    /**
     * A long press on a word selects its paragraph between two handles that show whole, over its
     * first line and under its last; a finger on the end handle's knob dragged a line down takes the
     * selection on to that line.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the handles' places come from the measured text
    public void theSelectionHandlesShowAndADragOfTheEndOneTakesTheSelectionOn() throws Exception {
        HttpServer server = chapterServer();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            RectF word = reader.layoutView.getCharacterRect(40);
            long down = SystemClock.uptimeMillis();
            reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, word.centerX(), word.centerY(), 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            reader.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, word.centerX(), word.centerY(), 0));
            shadowOf(Looper.getMainLooper()).idle();
            for (int id : new int[] { R.id.reader_picker_begin, R.id.reader_picker_end }) {
                View handle = reader.findViewById(id);
                android.graphics.Rect shown = new android.graphics.Rect();
                assertTrue("a handle shows", handle.isShown() && handle.getGlobalVisibleRect(shown) && handle.getWidth() > 0);
                assertEquals("whole", handle.getWidth() * handle.getHeight(), shown.width() * shown.height());
            }
            int end = reader.contentView.getSelection().getEndOffset();
            android.widget.ImageView handle = (android.widget.ImageView) reader.findViewById(R.id.reader_picker_end);
            // the handle stands from the top of the selection's last line; the next line's top is a line down
            float next = 0;
            for (int i = 0; next == 0 && reader.layoutView.getCharacterRect(i) != null; i++) {
                next = reader.layoutView.getCharacterRect(i).top > handle.getTop() + 1 ? reader.layoutView.getCharacterRect(i).top : 0;
            }
            RectF knob = new RectF(handle.getDrawable().getBounds());
            handle.getImageMatrix().mapRect(knob);
            int[] at = new int[2];
            handle.getLocationOnScreen(at);
            float x = at[0] + knob.centerX(), y = at[1] + knob.centerY();
            AppLauncher.drag(reader.getWindow().getDecorView(), x, y, x, y + next - handle.getTop());
            assertTrue("the selection goes on to the next line", reader.contentView.getSelection().getEndOffset() > end);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Back from a book that is not on the shelf asks whether to add it; confirmed, the signed-in
     * user's book is put on the shelf (its row, and the server asked to keep it), the user is told,
     * and the reader closes.
     */
    @Test
    public void theBackDialogPutsTheBookOnTheShelf() throws Exception {
        received.setLength(0);
        HttpServer server = chapterServer();
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
        try {
            BookReader reader = openToolBar("127.0.0.1:" + server.getAddress().getPort());
            AppLauncher.tap(reader.findViewById(R.id.back_layout));
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(reader.getString(R.string.like_book_add_booksheft),
                    ((TextView) dialog.findViewById(R.id.message)).getText().toString());
            AppLauncher.tap(dialog.findViewById(R.id.button_ok));

            assertEquals("Sea Stories", ShelfBookmarkStore.getInstance().findBookmarkById("7").getText3());
            waitFor(() -> received.indexOf("addUserBookmark <") >= 0);
            assertTrue(received.toString(), received.substring(received.indexOf("addUserBookmark <")).contains("7</contentID>"));
            assertEquals(reader.getString(R.string.add_to_bookshelf_completed), ((TextView) ShadowToast.getLatestToast()
                    .getView().findViewById(R.id.toast_text)).getText().toString());
            assertTrue(reader.isFinishing());
        } finally {
            ShelfBookmarkStore.getInstance().deleteBookmarksByKey("7");
            LoginManager2.clearLoginState();
            server.stop(0);
        }
    }

    /**
     * The title bar's more opens the more panel: its add to shelf puts the book on the shelf and
     * shows it added; its switch notes hides the notes and offers to show them again.
     */
    @Test
    public void theMorePanelPutsTheBookOnTheShelfAndSwitchesTheNotes() throws Exception {
        HttpServer server = chapterServer();
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
        try {
            BookReader reader = openToolBar("127.0.0.1:" + server.getAddress().getPort());
            View more = reader.findViewById(R.id.more);
            assertTrue("More's word shows whole in its box: " + more.getWidth() + "x" + more.getHeight(),
                    more.getWidth() > more.getHeight() && more.getWidth() <= reader.findViewById(R.id.more_layout).getWidth());
            openMorePanel(reader);
            assertTrue("the panel shows", reader.moreView.isShown());
            AppLauncher.tap(reader.moreView.findViewById(R.id.add_to_bookshelf_button));
            assertNotNull(ShelfBookmarkStore.getInstance().findBookmarkById("7"));

            openMorePanel(reader);
            assertEquals(reader.getString(R.string.add_to_bookshelf_completed),
                    ((TextView) reader.moreView.findViewById(R.id.add_to_bookshelf_button)).getText().toString());
            boolean shown = com.obletec.utils.preferences.AppPreferences.isShowNotesOrNot();
            AppLauncher.tap(reader.moreView.findViewById(R.id.switch_notes_button));
            assertEquals(!shown, com.obletec.utils.preferences.AppPreferences.isShowNotesOrNot());
            assertEquals(reader.getString(shown ? R.string.show_notes : R.string.hide_notes),
                    reader.moreView.switchNotesButton.getText().toString());
            assertFalse("the panel closed", reader.moreView.isShown());
        } finally {
            com.obletec.utils.preferences.AppPreferences.setShowNotesOrNot(true);
            ShelfBookmarkStore.getInstance().deleteBookmarksByKey("7");
            LoginManager2.clearLoginState();
            server.stop(0);
        }
    }

    /**
     * The title bar's share opens the app's share dialog for the book, as the shelf opens it: its
     * More asks the server for the book's link and hands the phone's share list the book with it.
     */
    @Test
    public void theShareButtonSharesTheBookWithItsLink() throws Exception {
        received.setLength(0);
        HttpServer server = chapterServer();
        try {
            BookReader reader = openToolBar("127.0.0.1:" + server.getAddress().getPort());
            host.AppLauncher.tap(reader.findViewById(R.id.share_layout));
            android.app.Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet instanceof com.obletec.bplusc.reader.book.ShareDialog2 && sheet.isShowing());
            host.AppLauncher.tap(sheet.findViewById(com.renvilia.reader.ui.R.id.share_fx_layout_area));

            ActivityController<com.obletec.bplusc.reader.ui.share.ShareToFXActivity> more = Robolectric.buildActivity(
                    com.obletec.bplusc.reader.ui.share.ShareToFXActivity.class, shadowOf(reader).getNextStartedActivity()).setup();
            waitFor(() -> shadowOf(more.get()).peekNextStartedActivity() != null);
            Intent send = shadowOf(more.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(String.format(reader.getString(com.obletec.web.R.string.share_book_to_fetion), "Sea Stories")
                    + "http://127.0.0.1:1/s/b7", send.getStringExtra(Intent.EXTRA_TEXT));
            assertTrue(received.toString(), received.toString().contains("<bid>7</bid>"));
            more.pause().stop().destroy();
        } finally {
            server.stop(0);
        }
    }

    /**
     * The share dialog's seven platforms each show an icon beside their words, and a finger on the
     * icon takes that platform's share: WeChat, Moments, Weibo, QR code, QQ and Qzone open their
     * share pages; Hefetion shares through the app's share manager and closes the dialog.
     */
    @Test
    public void eachShareIconShowsAndATapOnItOpensItsShare() throws Exception {
        HttpServer server = chapterServer();
        try {
            BookReader reader = openToolBar("127.0.0.1:" + server.getAddress().getPort());
            Object[][] icons = {
                    { com.renvilia.reader.ui.R.id.share_to_wx_image, com.renvilia.reader.ui.wxapi.WXEntryActivity.class },
                    { com.renvilia.reader.ui.R.id.share_to_crowd_image, com.renvilia.reader.ui.wxapi.WXEntryActivity.class },
                    { com.renvilia.reader.ui.R.id.share_to_hefetion_image, null },
                    { com.renvilia.reader.ui.R.id.sina_icon, com.obletec.bplusc.reader.ui.ShareWeiboActivity.class },
                    { com.renvilia.reader.ui.R.id.qr_icon, com.obletec.bplusc.reader.ui.share.ShareQRCodeActivity.class },
                    { com.renvilia.reader.ui.R.id.qq_image, com.obletec.bplusc.share.TencentQQShareActivity.class },
                    { com.renvilia.reader.ui.R.id.qqzone_image, com.obletec.bplusc.share.TencentQQShareActivity.class } };
            for (Object[] icon : icons) {
                if (!reader.findViewById(R.id.share_layout).isShown()) { // a share ended closes the tool bar
                    tap(reader, reader.viewWidth / 2f, reader.viewHeight / 2f);
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                }
                host.AppLauncher.tap(reader.findViewById(R.id.share_layout));
                android.app.Dialog sheet = ShadowDialog.getLatestDialog();
                host.AppLauncher.tap(sheet.findViewById((Integer) icon[0]));
                assertFalse("the dialog closes", sheet.isShowing());
                Intent next = shadowOf(reader).getNextStartedActivity();
                assertEquals(icon[1] == null ? null : ((Class<?>) icon[1]).getName(), next == null ? null : next.getComponent().getClassName());
            }
        } finally {
            server.stop(0);
        }
    }

    /** On the chapter's second page too, a long press selects the word and the bar's Note opens the editor. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured: the chapter takes several pages
    public void aWordOnTheSecondPageIsSelectedForANote() throws Exception {
        HttpServer server = chapterServer();
        try {
            BookReader reader = open("127.0.0.1:" + server.getAddress().getPort(), "7");
            waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
            turn(reader, reader.viewWidth - 5f);
            int start = reader.currentPage.startIndex;
            assertTrue(start > 0);

            RectF word = reader.layoutView.getCharacterRect(start + 40);
            long down = SystemClock.uptimeMillis();
            reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, word.centerX(), word.centerY(), 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            reader.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, word.centerX(), word.centerY(), 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

            assertEquals("the page stays", start, reader.currentPage.startIndex);
            assertTrue("the tool bar stays closed", reader.toolsBar.isToolsHidden());
            assertTrue("the bar shows", reader.contentView.shareToolBar.isShown());
            AppLauncher.tap(reader.contentView.shareToolBar.findViewById(R.id.note_button));
            Intent editor = shadowOf(reader).getNextStartedActivity();
            assertEquals(BookNoteEditActivity.class.getName(), editor.getComponent().getClassName());
            assertTrue("on the page's text", editor.getIntExtra("startPosition", -1) >= start);
        } finally {
            server.stop(0);
        }
    }

    /**
     * The more panel's download opens the book's chapters to pick for download, its comment the
     * book's comment page, and its detail the book's page, leaving the reader.
     */
    @Test
    public void theMorePanelOpensTheDownloadCommentAndDetailPages() throws Exception {
        HttpServer server = chapterServer();
        LoginManager2.setLoginType(3);
        LoginManager2.getInstance().onLoginSuccess();
        ReaderServiceFactory.setImplClass(ReaderSubscribeController.class);
        try {
            BookReader reader = openToolBar("127.0.0.1:" + server.getAddress().getPort());
            openMorePanel(reader);
            AppLauncher.tap(reader.moreView.findViewById(R.id.download_button));
            Intent next = shadowOf(reader).getNextStartedActivity();
            assertEquals(com.obletec.bplusc.batchchapterdownload.BatchDownloadPickActivity.class.getName(),
                    next.getComponent().getClassName());
            assertEquals("7", ((com.obletec.utils.db.model.ApkDownloadData)
                    ((java.util.List<?>) next.getSerializableExtra("datas")).get(0)).contentId);

            openMorePanel(reader);
            AppLauncher.tap(reader.moreView.findViewById(R.id.comment_button));
            next = shadowOf(reader).getNextStartedActivity();
            assertEquals(com.obletec.bplusc.web.CommonWebPage.class.getName(), next.getComponent().getClassName());
            assertEquals(com.obletec.config.UrlConfig.moreRecommendUrl + "7", next.getStringExtra("URL"));

            openMorePanel(reader);
            AppLauncher.tap(reader.moreView.findViewById(R.id.detail_button));
            next = shadowOf(reader).getNextStartedActivity();
            assertEquals(com.obletec.bplusc.web.CommonWebPage.class.getName(), next.getComponent().getClassName());
            assertEquals(com.obletec.config.UrlConfig.bookVideoUrl + "7", next.getStringExtra("URL"));
            assertTrue(reader.isFinishing());
        } finally {
            ReaderServiceFactory.setImplClass(com.obletec.reader.bridge.ReaderService.class);
            LoginManager2.clearLoginState();
            server.stop(0);
        }
    }

    /** Book 7 (Sea Stories) opened at its first page, with the tool bar opened by a tap in the middle. */
    private BookReader openToolBar(String serverAddress) throws Exception {
        setServer(serverAddress);
        BookReader reader = open(new Intent(RuntimeEnvironment.getApplication(), BookReader.class)
                .putExtra("CONTENT_ID_TAG", "7").putExtra("CHAPTER_ID_TAG", "1").putExtra("BOOKNAME_TAG", "Sea Stories"));
        waitFor(() -> reader.readerMode == BookReader.ReaderMode.FLIP);
        tap(reader, reader.viewWidth / 2f, reader.viewHeight / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return reader;
    }

    private static void openMorePanel(BookReader reader) {
        AppLauncher.tap(reader.findViewById(R.id.more_layout));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BookReader open(String serverAddress, String bookId) {
        setServer(serverAddress);
        return open(new Intent(RuntimeEnvironment.getApplication(), BookReader.class)
                .putExtra("CONTENT_ID_TAG", bookId).putExtra("CHAPTER_ID_TAG", "1"));
    }

    private static void setServer(String serverAddress) {
        System.setProperty(AppConfig.SERVER_PROPERTY, serverAddress);
        AppConfig.applyEnvironmentConfig();
    }

    private BookReader open(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the app's start registers the shelf as the reader's host; here one that does nothing
        ReaderHostProvider.set((ReaderHost) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ReaderHost.class },
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        controller = Robolectric.buildActivity(BookReader.class, intent).setup();
        return controller.get();
    }

    /**
     * Opening the reader on a book's chapter asks the server for it; when no server answers, the
     * first chapter fails on the network and the reader closes.
     */
    @Test
    public void openingAChapterWithNoServerClosesTheReader() throws Exception {
        // port 1 of this machine: nothing listens there
        BookReader reader = open("127.0.0.1:1", "1");

        assertNotNull(reader.chapterLoader);
        for (int i = 0; i < 100 && !reader.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the failure came back from the request (the offline check closes before any request)
        assertEquals(BookReader.ReaderMode.STATE_ERROR, reader.readerMode);
        assertTrue(reader.isFinishing());
    }
}
