package com.obletec.reader;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.bookshelf.BookshelfBookOpener;
import com.obletec.bplusc.bookshelf.BookshelfFiles;
import com.obletec.reader.flip.PageDisplayMode.PageDirection;
import com.obletec.reader.parser.Chapter;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.settings.ReaderSettings;
import java.util.ArrayList;
import java.util.List;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.time.Duration;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // lines as high as the font measures: a chapter takes pages
public class LocalBookReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<ActivityController<LocalBookReader>> opened = new ArrayList<>();
    /** The files put on the shelf: the database outlives the test in this JVM. */
    private final List<String> shelved = new ArrayList<>();
    /** The reader is left and come back to before its first page shows. */
    private boolean readerLeftAtStart;

    /** The readers opened are closed as the app closes them, so the static instance is cleared. */
    @After
    public void closeReaders() {
        for (ActivityController<LocalBookReader> controller : opened) {
            controller.pause().stop().destroy();
        }
        for (String path : shelved) {
            DownloadRepository.getInstance().deleteDownloadsByUniqueId(path);
        }
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private LocalBookReader openBook() throws Exception {
        return openOffline(txtBook());
    }

    /** The text of the txt book: two chapters. */
    private static String txtText() {
        StringBuilder text = new StringBuilder("第一章 开始\n");
        for (int i = 0; i < 300; i++) {
            text.append("这是第" + i + "段，阅读器把这段文字排进页面里，一页一页地往后翻。\n");
        }
        text.append("第二章 继续\n");
        for (int i = 0; i < 100; i++) {
            text.append("第二章的第" + i + "段。\n");
        }
        return text.toString();
    }

    /** A GBK txt book of two chapters. */
    private File txtBook() throws Exception {
        File book = new File(folder.getRoot(), "book.txt");
        try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(book), "GBK")) {
            out.write(txtText());
        }
        return book;
    }

    private static void le(java.io.ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >>> (8 * i)) & 0xff);
        }
    }

    /** A text UMD: title, length, chapter offsets, one packed text block and the chapter titles. */
    private File umdBook(String[] titles, String[] texts) throws Exception {
        java.nio.charset.Charset utf16 = java.nio.charset.StandardCharsets.UTF_16LE;
        java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
        java.io.ByteArrayOutputStream offsets = new java.io.ByteArrayOutputStream();
        java.io.ByteArrayOutputStream names = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < texts.length; i++) {
            le(offsets, text.size(), 4);
            text.write(texts[i].replace("\n", "\u2029").getBytes(utf16));
            byte[] name = titles[i].getBytes(utf16);
            names.write(name.length);
            names.write(name);
        }
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(text.toByteArray());
        deflater.finish();
        byte[] packed = new byte[65536];
        int packedLength = deflater.deflate(packed);

        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        le(out, 0xDE9A9B89L, 4);
        byte[][] sections = { { 1, 0, 0 }, "UMD".getBytes(utf16) };
        int[] types = { 1, 2 };
        for (int i = 0; i < types.length; i++) {
            out.write('#');
            le(out, types[i], 2);
            out.write(0);
            out.write(5 + sections[i].length);
            out.write(sections[i]);
        }
        out.write('#');
        le(out, 11, 2);
        out.write(0);
        out.write(9);
        le(out, text.size(), 4);
        // the chapter offsets, then the text and the titles, each section's records after it
        out.write('#');
        le(out, 131, 2);
        out.write(0);
        out.write(9);
        le(out, 7001, 4);
        out.write('$');
        le(out, 7001, 4);
        le(out, offsets.size() + 9, 4);
        out.write(offsets.toByteArray());
        out.write('#');
        le(out, 132, 2);
        out.write(0);
        out.write(9);
        le(out, 7002, 4);
        out.write('$');
        le(out, 9001, 4);
        le(out, packedLength + 9, 4);
        out.write(packed, 0, packedLength);
        out.write('$');
        le(out, 7002, 4);
        le(out, names.size() + 9, 4);
        out.write(names.toByteArray());

        File book = new File(folder.getRoot(), "book.umd");
        try (FileOutputStream file = new FileOutputStream(book)) {
            file.write(out.toByteArray());
        }
        return book;
    }

    /**
     * A local UMD book opens at its first chapter: its text, unpacked from the file, is laid out
     * on the first page under that chapter's title.
     */
    @Test
    public void aLocalUmdBookOpensAtItsFirstChapter() throws Exception {
        StringBuilder first = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            first.append("河水向东流去，第").append(i).append("段。\n");
        }
        File book = umdBook(new String[] { "第一回", "第二回" },
                new String[] { first.toString(), "山在水的北边。\n" });
        LocalBookReader reader = openOffline(book);

        assertNotNull("the first page is shown", reader.currentPosition);
        assertEquals("第一回", reader.currentPosition.getChapterName());
        String shown = reader.currentPosition.getPageRenderer().getSentenceContent();
        assertTrue(shown, shown.contains("河水向东流去，第0段。"));
        assertFalse("the next chapter is not on it", shown.contains("山在水的北边"));
    }

    /** A local EPUB book opens at its first chapter: that chapter's text, read from the archive, is on the page. */
    @Test
    public void aLocalEpubBookOpensAtItsFirstChapter() throws Exception {
        File book = com.obletec.reader.epub.EpubChapterParserTest.epub(new File(folder.getRoot(), "book.epub"), true);
        LocalBookReader reader = openOffline(book);

        assertNotNull("the first page is shown", reader.currentPosition);
        assertEquals("Chapter One", reader.currentPosition.getChapterName());
        String shown = reader.currentPosition.getPageRenderer().getSentenceContent();
        assertTrue(shown, shown.contains("The river ran east."));
        assertFalse("the next chapter is not on it", shown.contains("The second river."));
    }

    /**
     * A txt book opened from the shelf shows its first page over the whole reader and then builds
     * its tool bar; a tap at the right edge shows the next page, one at the left edge the first again.
     */
    @Test
    public void opensALocalTxtBookAndTurnsAPage() throws Exception {
        // the guide covers the page on the first open only
        openBook();
        LocalBookReader reader = openBook();
        assertNotNull("the first page is shown", reader.currentPosition);
        assertEquals("the book opens at its start, also once its chapters are parsed", 0,
                reader.currentPosition.startIndex);
        assertNotNull("the tool bar is built after the first page", reader.toolsBar);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue("the page fills the reader", reader.pageContainer.getGlobalVisibleRect(shown)
                && shown.height() == reader.viewHeight && reader.viewHeight > 0);
        int firstEnd = reader.currentPosition.endIndex;

        tap(reader, reader.viewWidth - 5f, reader.viewHeight / 2f);
        idle(5);
        assertEquals("the next page starts where the first one ended", firstEnd,
                reader.currentPosition.startIndex);

        tap(reader, 5f, reader.viewHeight / 2f);
        idle(5);
        assertEquals("back at the first page", 0, reader.currentPosition.startIndex);
    }

    /**
     * Turning the pages of a txt, a umd and an epub book: each page goes on exactly where the one
     * before ended, its line breaks counted, and a turn back shows that page again.
     */
    @Test
    public void eachPageGoesOnWhereTheOneBeforeEnded() throws Exception {
        turnPages(openOffline(txtBook()), txtText());
        String[] paragraphs = new String[40];
        for (int i = 0; i < paragraphs.length; i++) {
            paragraphs[i] = "河水向东流去，第" + i + "段。";
        }
        String text = String.join("\n", paragraphs) + "\n";
        turnPages(openOffline(umdBook(new String[] { "第一回" }, new String[] { text })), text);
        File epub = com.obletec.reader.epub.EpubChapterParserTest.epub(new File(folder.getRoot(), "book.epub"), false, paragraphs);
        turnPages(openOffline(epub), "The river ran east.\nAt the ford.\n" + text);
    }

    private static void turnPages(LocalBookReader reader, String chapter) throws InterruptedException {
        StringBuilder shown = new StringBuilder();
        int last = -1;
        for (int i = 0; i < 3; i++) {
            last = reader.currentPosition.startIndex;
            shown.append(reader.currentPosition.getPageRenderer().getOrgText());
            reader.pageControllerCallback.requestPage(PageDirection.NEXT_PAGE);
            idle(5);
        }
        assertTrue(shown.toString(), shown.length() > 0 && chapter.startsWith(shown.toString()));
        reader.pageControllerCallback.requestPage(PageDirection.PRE_PAGE);
        idle(5);
        assertEquals("back at the page before", last, reader.currentPosition.startIndex);
    }

    /**
     * The count of a selection across pages is not on the page; when a selection is carried past
     * the page's corner, it shows in its frame by that corner.
     */
    @Test
    public void theCountOfASelectionAcrossPagesShowsOnlyWhileItIsCarried() throws Exception {
        LocalBookReader reader = openBook();
        TextView count = (TextView) reader.readerView.findViewById(R.id.indicator_tv);
        assertFalse("not on the page", count.isShown());

        // what a drag of the selection's end into the corner starts (no touch of this build drags a handle yet)
        ReflectionHelpers.callInstanceMethod(reader.readerView, "showIndicator",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        assertTrue(count.isShown());
        assertEquals("1/4", count.getText().toString());
    }

    /** A book put on the shelf from the local files opens from there at its start. */
    @Test
    public void aBookImportedToTheShelfOpensAtItsStart() throws Exception {
        File book = txtBook();
        assertTrue(BookshelfFiles.addLocalBook(book));

        LocalBookReader reader = openFromShelf(book);

        assertEquals("第一章 开始", reader.currentPosition.getChapterName());
        assertEquals(0, reader.currentPosition.startIndex);
    }

    /** A book left in a later chapter opens from the shelf again in that chapter, at the page left. */
    @Test
    public void aBookReopensFromTheShelfWhereItWasLeft() throws Exception {
        // the guide covers the page on the first open only
        openBook();
        File book = txtBook();
        assertTrue(BookshelfFiles.addLocalBook(book));
        LocalBookReader reader = openFromShelf(book);
        showToolBar(reader);
        AppLauncher.tap(reader.toolsBar.findViewById(R.id.nextchapter_button));
        idle(5);
        reader.pageControllerCallback.requestPage(PageDirection.NEXT_PAGE);
        idle(5);
        int left = reader.currentPosition.startIndex;
        assertTrue("a page inside the chapter: " + left, left > 0);
        opened.remove(opened.size() - 1).pause().stop().destroy();

        reader = openFromShelf(book);

        assertEquals("第二章 继续", reader.currentPosition.getChapterName());
        assertEquals(left, reader.currentPosition.startIndex);
    }

    /** The user's tap in the middle of the page, which brings up the tool bar. */
    private static void showToolBar(LocalBookReader reader) throws InterruptedException {
        tap(reader, reader.viewWidth / 2f, reader.viewHeight / 2f);
        idle(10);
    }

    private static void tap(LocalBookReader reader, float x, float y) {
        long down = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The guide covers the page on the first open only; afterwards a tap in the middle of the
     * page opens the reader's tool bar.
     */
    @Test
    public void aTapInTheMiddleOfThePageShowsTheToolBar() throws Exception {
        openBook();
        LocalBookReader reader = openBook();
        float x = reader.viewWidth / 2f;
        float y = reader.viewHeight / 2f;
        long down = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(10);

        assertFalse("the tool bar shows", reader.toolsBar.isToolsHidden());
    }

    /**
     * A larger font picked in the display settings is kept for the next books and the page is laid
     * out again from the same place.
     */
    @Test
    public void aLargerFontIsKeptAndThePageLaidOutAgainInPlace() throws Exception {
        // the size is the app's setting, which the next test classes' readers lay their pages out with
        int before = ReaderSettings.getFontSize();
        try {
            openBook();
            LocalBookReader reader = openBook();
            showToolBar(reader);
            AppLauncher.tap(reader.findViewById(R.id.button_settings));
            View increase = reader.findViewById(R.id.reader_increase_font);
            AppLauncher.tap(increase);
            idle(5);
            int size = reader.fontSize;
            LocalBookReader.gotoProgress(reader, 50);
            idle(5);
            int start = reader.currentPosition.startIndex;
            Object page = reader.currentPosition;

            AppLauncher.tap(increase);
            idle(5);

            assertEquals(size + 2, reader.fontSize);
            assertEquals("kept for the next books", size + 2, ReaderSettings.getFontSize());
            assertNotSame("the page was laid out again", page, reader.currentPosition);
            assertEquals("from the same place", start, reader.currentPosition.startIndex);
        } finally {
            ReaderSettings.setFontSize(before);
        }
    }

    /**
     * The progress panel jumps: a seek to the middle of the open chapter opens a page inside it,
     * and its next button opens the next chapter at its start.
     */
    @Test
    public void theProgressPanelJumpsIntoTheChapterAndToTheNextOne() throws Exception {
        openBook();
        LocalBookReader reader = openBook();
        List<Chapter> chapters = reader.bookLoader.getChapters();
        assertEquals(2, chapters.size());

        showToolBar(reader);
        // a finger drags the bar of two chapters from its start to a quarter: half way into the first
        android.widget.SeekBar bar = (android.widget.SeekBar) reader.toolsBar.findViewById(R.id.reader_progress_sb);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float start = at[0] + bar.getPaddingLeft();
        float y = at[1] + bar.getHeight() / 2f;
        AppLauncher.drag(reader.getWindow().getDecorView(), start, y,
                start + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.25f, y);
        idle(5);
        assertSame(chapters.get(0), reader.currentPosition.info);
        assertTrue("the page lies inside the chapter: " + reader.currentPosition.startIndex,
                reader.currentPosition.startIndex > 0);

        AppLauncher.tap(reader.toolsBar.findViewById(R.id.nextchapter_button));
        idle(5);
        assertSame(chapters.get(1), reader.currentPosition.info);
        assertEquals("the chapter opens at its start", 0, reader.currentPosition.startIndex);
    }

    /**
     * Each page-turn mode tapped in the display settings after any other turns the page view's
     * pages its way, and the last one picked is kept for the next book; the panel's Font opens the
     * font screen, and a tap on the page above the panel closes it.
     */
    @Test
    public void aPageTurnModePickedIsKeptAndFontOpensTheFontScreen() throws Exception {
        int mode = ReaderSettings.getPageTurnMode();
        // the app's start hands the readers its reader service
        com.obletec.reader.bridge.ReaderServiceFactory.setImplClass(
                com.obletec.bplusc.reader.book.ReaderSubscribeController.class);
        try {
            openBook();
            LocalBookReader reader = openBook();
            tap(reader, reader.viewWidth / 2f, reader.viewHeight / 2f);
            idle(10);
            host.AppLauncher.tap(reader.findViewById(R.id.button_settings));
            // the last one picked: Shift after Scroll
            BookReaderTouchTest.pickEachModeAfterEveryOther(reader, reader.pageContainer);
            assertEquals(com.obletec.reader.flip.AnimationType.DISPLACEMENT,
                    (int) ReflectionHelpers.getField(reader.pageContainer, "pageMode"));

            AppLauncher.tap(reader.findViewById(R.id.txt_font_setting));
            assertEquals(com.obletec.bplusc.plugin.FontManagement.class.getName(),
                    shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
            BookReaderTouchTest.aTapOnThePageAboveTheSettingsClosesThem(reader, reader.displaySettingView, reader.rootLayout);

            LocalBookReader next = openBook();
            assertEquals("kept for the next book", com.obletec.reader.flip.AnimationType.DISPLACEMENT,
                    (int) ReflectionHelpers.getField(next.pageContainer, "pageMode"));
        } finally {
            ReaderSettings.setPageTurnMode(mode);
        }
    }

    /** A pull down on the page's right side (where a tap turns it), let go past the arrow, marks the page and leaves it shown. */
    @Test
    public void pullingThePageDownMarksItWithoutTurningIt() throws Exception {
        openBook();
        LocalBookReader reader = openBook();
        float x = reader.viewWidth * 0.8f;

        host.AppLauncher.drag(reader.getWindow().getDecorView(), x, 20, x, 420);
        idle(20);

        assertTrue("the page shows marked", reader.bookMarkPopup.bookmarked);
        assertEquals("the page did not turn", 0, reader.currentPosition.startIndex);
    }

    /**
     * In Scroll mode a tap in the middle of the page brings up the tool bar, so another mode can be
     * picked, and a drag still scrolls the page.
     */
    @Test
    public void inScrollModeAMiddleTapBringsUpTheToolBarAndADragScrollsThePage() throws Exception {
        int mode = ReaderSettings.getPageTurnMode();
        try {
            openBook();
            LocalBookReader reader = openBook();
            BookReaderTouchTest.scrollModeKeepsTheToolBarInReach(reader, reader.toolsBar, reader.pageContainer,
                    () -> reader.currentPosition.startIndex);
        } finally {
            ReaderSettings.setPageTurnMode(mode);
        }
    }

    /**
     * The progress panel slides in with the tool bar: on the first chapter its previous chapter
     * button is grey and a tap on it leaves the page, and its next chapter button, tapped, opens
     * the next chapter.
     */
    @Test
    public void theProgressPanelShowsWithTheToolBar() throws Exception {
        openBook();
        LocalBookReader reader = openBook();
        tap(reader, reader.viewWidth / 2f, reader.viewHeight / 2f);
        idle(10);
        View previous = reader.toolsBar.findViewById(R.id.prechapter_button);
        assertFalse("no chapter before the first", previous.isEnabled());
        AppLauncher.tap(previous);
        idle(5);
        assertEquals("第一章 开始", reader.currentPosition.getChapterName());
        View next = reader.toolsBar.findViewById(R.id.nextchapter_button);
        assertTrue("the panel shows", next.isShown() && next.getHeight() > 0);
        AppLauncher.tap(next);
        idle(5);
        assertEquals("第二章 继续", reader.currentPosition.getChapterName());
        assertTrue(previous.isEnabled());
        assertEquals("the thumb stands at the second chapter's start", 100,
                ((android.widget.SeekBar) reader.toolsBar.findViewById(R.id.reader_progress_sb)).getProgress());
    }

    /** The night switch shows the page in the night theme and keeps night mode for the next books; again, the day theme is back. */
    @Test
    public void theNightSwitchShowsTheNightThemeAndIsKept() throws Exception {
        openBook();
        LocalBookReader reader = openBook();
        int day = reader.readerView.themeIndex;

        showToolBar(reader);
        AppLauncher.tap(reader.findViewById(R.id.button_day));
        idle(2);
        assertTrue(ReaderSettings.isNightMode());
        assertEquals("the night theme", 5, reader.readerView.themeIndex);

        AppLauncher.tap(reader.findViewById(R.id.button_day));
        idle(2);
        assertFalse(ReaderSettings.isNightMode());
        assertEquals(day, reader.readerView.themeIndex);
    }

    /**
     * Back in the reader after another screen (left before its first page showed, as a permission
     * asked leaves it, or while reading), the page's footer follows the battery again.
     */
    @Test
    public void theFooterFollowsTheBatteryWhenTheReaderComesBack() throws Exception {
        readerLeftAtStart = true;
        LocalBookReader reader = openBook();
        for (int level = 42; level <= 43; level++) {
            if (level == 43) { // and left while reading
                opened.get(opened.size() - 1).pause().resume();
            }
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
            idle(1);
            Object footer = ReflectionHelpers.getField(reader.readerView.pageView, "infoBar");
            assertEquals(level, (int) ReflectionHelpers.getField(footer, "batteryLevel"));
        }
    }

    /** The book's contents: a chapter picked there opens at its start, and the contents close. */
    @Test
    public void aChapterPickedInTheContentsOpensAtItsStart() throws Exception {
        openBook();
        LocalBookReader reader = openBook();
        showToolBar(reader);
        AppLauncher.tap(reader.findViewById(R.id.button_contents));
        idle(2);
        assertTrue("the contents show", reader.rootLayout.isPopupShowing());

        ListView contents = findList(reader.bookStatusView);
        assertEquals(2, contents.getAdapter().getCount());
        AppLauncher.tap(contents.getChildAt(1 - contents.getFirstVisiblePosition()));
        idle(5);

        assertEquals("第二章 继续", reader.currentPosition.getChapterName());
        assertEquals("the chapter opens at its start", 0, reader.currentPosition.startIndex);
        assertFalse(reader.rootLayout.isPopupShowing());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The reader's broadcasts: a preset book deleted elsewhere closes the reader showing it, and
     * only that one.
     */
    @Test
    public void aDeletedPresetBookClosesTheReaderShowingIt() throws Exception {
        LocalBookReader reader = openBook();
        reader.presetBook = true;
        reader.contentId = "preset-1";
        Intent deleted = new Intent("action_preset_book_delcom.ophone.reader.ui");

        RuntimeEnvironment.getApplication().sendBroadcast(deleted.putExtra("CONTENT_ID_TAG", "preset-2"));
        idle(1);
        assertFalse("another book was deleted", reader.isFinishing());

        RuntimeEnvironment.getApplication().sendBroadcast(deleted.putExtra("CONTENT_ID_TAG", "preset-1"));
        idle(1);
        assertTrue(reader.isFinishing());
    }

    /**
     * While a panel lies over the page, a tap on the page neither turns it nor opens or closes the
     * tool bar; back closes the panel first and leaves the reader open.
     */
    @Test
    public void aPanelOverThePageTakesTheTapsAndBackClosesIt() throws Exception {
        openBook();
        LocalBookReader reader = openBook();
        showToolBar(reader);
        AppLauncher.tap(reader.findViewById(R.id.button_settings));
        idle(2);
        assertTrue(reader.rootLayout.isPopupShowing());
        int start = reader.currentPosition.startIndex;
        boolean toolsHidden = reader.toolsBar.isToolsHidden();

        android.graphics.Rect panel = new android.graphics.Rect();
        ((View) ReflectionHelpers.getField(reader.rootLayout, "popup")).getGlobalVisibleRect(panel);
        tap(reader, panel.right - 5f, panel.top + 5f);
        tap(reader, reader.viewWidth - 5f, reader.viewHeight - 5f);
        idle(5);

        assertEquals("the tool bar stays as it was", toolsHidden, reader.toolsBar.isToolsHidden());
        assertEquals("the page did not turn", start, reader.currentPosition.startIndex);
        assertTrue(reader.rootLayout.isPopupShowing());

        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(2);
        assertFalse(reader.rootLayout.isPopupShowing());
        assertFalse(reader.isFinishing());
    }

    /**
     * Reading aloud a local book hands the text of the shown page to the speech engine, and turns
     * the page once it is read.
     */
    @Test
    public void readingAloudSpeaksTheShownPage() throws Exception {
        openBook();
        LocalBookReader reader = openBook();
        int start = reader.currentPosition.startIndex;
        // not the first reading aloud: no prompt about the mobile network comes first
        AppPreferences.clearTtsFirstRead();
        AppPreferences.commitEditor();

        showToolBar(reader);
        AppLauncher.tap(reader.findViewById(R.id.button_voice));
        idle(10);

        // the platform's speech engine comes up (under Robolectric it does not report it by itself)
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle(2);

        String spoken = engine.getSpokenTextList().isEmpty() ? null : engine.getSpokenTextList().get(0);
        reader.ttsController.release();
        assertNotNull("the page's text is spoken", spoken);
        assertTrue("a line break is spoken as a pause: " + spoken, spoken.startsWith("第一章 开始,这是第0段"));
        assertTrue("once it is read, the next page is shown", reader.currentPosition.startIndex > start);
    }


    /** Reading aloud is started on the shown page, with an engine that is still speaking it (it reports its start, no end). */
    private static TextToSpeech startReadingAloud(LocalBookReader reader) throws InterruptedException {
        AppPreferences.clearTtsFirstRead();
        AppPreferences.commitEditor();
        showToolBar(reader);
        AppLauncher.tap(reader.findViewById(R.id.button_voice));
        idle(10);
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        final UtteranceProgressListener speech = shadowOf(engine).getUtteranceProgressListener();
        engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                speech.onStart(utteranceId);
            }

            @Override
            public void onDone(String utteranceId) {
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle(2);
        return engine;
    }

    /** While a page is read aloud, pulling the headset out pauses the reading; plugging it in does not. */
    @Test
    public void pullingTheHeadsetOutPausesReadingAloud() throws Exception {
        openBook();
        LocalBookReader reader = openBook();
        TextToSpeech engine = startReadingAloud(reader);
        com.iflytek.cloud.SpeechSynthesizer speech = com.iflytek.cloud.SpeechSynthesizer.getSynthesizer();
        try {
            plugHeadset(1);
            assertEquals("plugged in, it reads on", "1", speech.getParameter("tts_play_state"));
            plugHeadset(0);
            assertEquals("pulled out, it pauses", "2", speech.getParameter("tts_play_state"));
            assertTrue(shadowOf(engine).isStopped());
        } finally {
            reader.ttsController.release();
        }
    }

    /** The notification service that reading aloud started, created and started as the system does. */
    private static ServiceController<TTSService> notificationService() {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && (started.getComponent() == null
                || !TTSService.class.getName().equals(started.getComponent().getClassName())));
        assertNotNull("the notification service is started", started);
        return Robolectric.buildService(TTSService.class, started).create().startCommand(0, 1);
    }

    /** The notification as the status bar shows it. */
    private static View shownNotification(ServiceController<TTSService> service) {
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(shown);
        return shown.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    /** The PendingIntent that the notification's view holds for a tap on the view of the given id. */
    private static android.app.PendingIntent buttonIntent(Notification shown, int id) {
        for (Object action : (List<?>) ReflectionHelpers.getField(shown.contentView, "mActions")) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")
                    && (int) ReflectionHelpers.getField(action, "mViewId") == id) {
                return ReflectionHelpers.getField(ReflectionHelpers.getField(action, "mResponse"), "mPendingIntent");
            }
        }
        throw new AssertionError("no PendingIntent for a tap on the view " + id);
    }

    /** Reading aloud starts the notification service, which shows the book's title. */
    @Test
    public void readingAloudShowsTheBookInTheNotification() throws Exception {
        openBook();
        LocalBookReader reader = openBook();
        startReadingAloud(reader);
        ServiceController<TTSService> service = null;
        try {
            service = notificationService();
            View content = shownNotification(service);
            assertEquals(reader.getBookTitle(), ((TextView) content.findViewById(R.id.notification_title)).getText().toString());
        } finally {
            reader.ttsController.release();
            if (service != null) {
                service.destroy();
            }
        }
    }

    /** A tap on the reading-aloud notification, the first one shown, opens the reader again. */
    @Test
    public void aTapOnTheNotificationOpensTheReader() throws Exception {
        openBook();
        LocalBookReader reader = openBook();
        startReadingAloud(reader);
        ServiceController<TTSService> service = null;
        try {
            service = notificationService();
            Notification shown = shadowOf(service.get()).getLastForegroundNotification();
            assertNotNull("a tap on the notification opens something", shown.contentIntent);
            shown.contentIntent.send();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LocalBookReader.class.getName(), started.getComponent().getClassName());
        } finally {
            reader.ttsController.release();
            if (service != null) {
                service.destroy();
            }
        }
    }

    /**
     * A reader opened before the app has registered its reader host (a file opened from another
     * app as the app starts) closes itself.
     */
    @Test
    public void aReaderOpenedBeforeTheAppsHostClosesItself() throws Exception {
        // the app's start-up task registers the host on the app's worker thread: it is taken away after that task
        com.obletec.reader.host.ReaderHost[] host = new com.obletec.reader.host.ReaderHost[1];
        java.util.concurrent.CountDownLatch taken = new java.util.concurrent.CountDownLatch(1);
        com.obletec.utils.LooperThread.getInstance().post(() -> {
            host[0] = com.obletec.reader.host.ReaderHostProvider.get();
            com.obletec.reader.host.ReaderHostProvider.set(null);
            taken.countDown();
        });
        assertTrue(taken.await(30, java.util.concurrent.TimeUnit.SECONDS));
        try {
            LocalBookReader reader = Robolectric.buildActivity(LocalBookReader.class,
                    new Intent(RuntimeEnvironment.getApplication(), LocalBookReader.class)
                            .setData(android.net.Uri.fromFile(txtBook()))).create().get();
            // the phone's check after onCreate (ActivityThread's), which Robolectric leaves out
            assertTrue("onCreate went through the platform's", (boolean) ReflectionHelpers.getField(reader, "mCalled"));
            assertTrue(reader.isFinishing());
        } finally {
            com.obletec.reader.host.ReaderHostProvider.set(host[0]);
        }
    }

    /** A font plug-in unpacked while a book is open: its font can be chosen at once. */
    @Test
    public void aFontPlugInUnpackedWhileReadingCanBeChosenAtOnce() throws Exception {
        openBook();
        File font = new File(com.obletec.config.storage.ResourcePaths.fontDir, "r1-plugin-" + System.nanoTime() + ".ttf");
        font.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(font)) {
            out.write(com.obletec.reader.font.LocalFontManagerTest.ttf(4, "Plugin Kai"));
        }
        com.obletec.reader.font.LocalFontManager fonts = com.obletec.reader.font.LocalFontManager.getInstance();
        try {
            assertFalse("not before it is announced", fonts.hasLocalFont("Plugin Kai"));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui")
                    .putExtra("PLUGIN_ID_TAG", "0301").putExtra("PLUGIN_IS_SUCCESS", "true"));
            idle(2);
            assertTrue(fonts.hasLocalFont("Plugin Kai"));
        } finally {
            font.delete();
            fonts.release();
        }
    }

    /** Another player taking the audio (the focus manager's lose-focus broadcast) pauses reading aloud. */
    @Test
    public void losingTheAudioFocusPausesReadingAloud() throws Exception {
        openBook();
        LocalBookReader reader = openBook();
        startReadingAloud(reader);
        com.iflytek.cloud.SpeechSynthesizer speech = com.iflytek.cloud.SpeechSynthesizer.getSynthesizer();
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent("com.renvilia.reader.ui.linsteningbook.audiofocusManager.losefocus_bplusc"));
            idle(2);
            assertEquals("2", speech.getParameter("tts_play_state"));
        } finally {
            reader.ttsController.release();
        }
    }

    /** The notification's play button pauses reading aloud; pressed again, it reads on. */
    @Test
    public void theNotificationsButtonPausesAndResumesReadingAloud() throws Exception {
        openBook();
        LocalBookReader reader = openBook();
        startReadingAloud(reader);
        com.iflytek.cloud.SpeechSynthesizer speech = com.iflytek.cloud.SpeechSynthesizer.getSynthesizer();
        ServiceController<TTSService> service = null;
        try {
            service = notificationService();
            // a tap on the notification's button is the system sending the button's PendingIntent
            android.app.PendingIntent button = buttonIntent(shadowOf(service.get()).getLastForegroundNotification(), R.id.status_button);

            button.send();
            idle(2);
            assertEquals("paused", "2", speech.getParameter("tts_play_state"));
            // the player takes one toggle in 300 ms
            Thread.sleep(400);
            button.send();
            idle(2);
            assertEquals("reads on", "1", speech.getParameter("tts_play_state"));
        } finally {
            reader.ttsController.release();
            if (service != null) {
                service.destroy();
            }
        }
    }

    /** The headset button: a click pauses reading aloud and the next reads on; a long press is no click. */
    @Test
    public void theHeadsetButtonPausesAndResumesReadingAloud() throws Exception {
        openBook();
        LocalBookReader reader = openBook();
        startReadingAloud(reader);
        com.iflytek.cloud.SpeechSynthesizer speech = com.iflytek.cloud.SpeechSynthesizer.getSynthesizer();
        try {
            pressMediaButton(KeyEvent.KEYCODE_HEADSETHOOK, 1500);
            assertEquals("a long press is no click", "1", speech.getParameter("tts_play_state"));
            pressMediaButton(KeyEvent.KEYCODE_HEADSETHOOK, 100);
            assertEquals("a click pauses", "2", speech.getParameter("tts_play_state"));
            Thread.sleep(400);
            pressMediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 100);
            assertEquals("the next click reads on", "1", speech.getParameter("tts_play_state"));
        } finally {
            reader.ttsController.release();
        }
    }

    /** A press and a release of a media key, as the system hands them to the app's media button receiver. */
    private static void pressMediaButton(int key, long heldMillis) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        KeyEvent[] events = { new KeyEvent(down, down, KeyEvent.ACTION_DOWN, key, 0),
                new KeyEvent(down, down + heldMillis, KeyEvent.ACTION_UP, key, 0) };
        for (KeyEvent event : events) {
            RuntimeEnvironment.getApplication().sendOrderedBroadcast(
                    new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event), null);
            idle(2);
        }
    }

    private static void plugHeadset(int state) throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        idle(2);
    }

    /** Opens the book as a file opened from the phone, and waits for its first page. */
    private LocalBookReader openOffline(File book) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), LocalBookReader.class)
                .putExtra(LocalBookReader.EXTRA_FROM, LocalBookReader.EXTRA_OFFLINE_OPERATION)
                .putExtra(LocalBookReader.EXTRA_FILE_PATH, book.getAbsolutePath()));
    }

    /**
     * Opens a book that the local files screen put on the shelf as a tap on its shelf item opens it:
     * the shelf's row of the file (as the shelf reads its downloads) handed to the shelf's opener.
     */
    private LocalBookReader openFromShelf(File book) throws Exception {
        shelved.add(book.getAbsolutePath());
        DownloadItem item = null;
        for (DownloadItem row : BookShelfManager2.loadAllBooks()) {
            if (book.getAbsolutePath().equals(row.updateText)) {
                item = row;
            }
        }
        // a tap a while after the last one: the opener takes one open a second, and this JVM keeps its clock
        ReflectionHelpers.setStaticField(BookshelfBookOpener.class, "lastOpenTime", 0L);
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        new BookshelfBookOpener(shelf).openLocalFile(item);
        Intent started = shadowOf(shelf).getNextStartedActivity();
        assertNotNull("the shelf opens the reader", started);
        return open(started);
    }

    private LocalBookReader open(Intent intent) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<LocalBookReader> controller = Robolectric.buildActivity(LocalBookReader.class, intent).setup();
        opened.add(controller);
        if (readerLeftAtStart) {
            controller.pause().resume();
        }
        LocalBookReader reader = controller.get();
        for (int i = 0; i < 200 && (reader.currentPosition == null || !reader.bookLoader.parserReady); i++) {
            idle(1);
        }
        idle(5);
        return reader;
    }
}
