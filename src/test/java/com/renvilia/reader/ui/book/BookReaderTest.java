package com.renvilia.reader.ui.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.renvilia.reader.ui.BookChapterList;
import com.renvilia.reader.ui.ChapterProductInfo;
import com.renvilia.reader.ui.OldUiService;
import com.renvilia.reader.ui.R;

import host.AppLauncher;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The old book reader opens a chapter online: getChapterInfo2 through CM_Utility, then the page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BookReaderTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /** As the offline list opens a recently read book whose file is gone (OfflineOperation.startReader). */
    private BookReader open() {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("CONTENT_ID_TAG", "c100");
        extras.put("BOOKNAME_TAG", "A Book");
        extras.put("CHAPTER_ID_TAG", "ch7");
        return (BookReader) AppLauncher.start(BookReader.class.getName(), extras);
    }

    @Test
    public void chapterFromTheServiceIsShownUnderItsTitle() throws Exception {
        service.answer("getChapterInfo2", "0", "<Response><GetChapterInfo2Rsp><contentChargeMode>0</contentChargeMode>"
                + "<ChapterInfo><chapterID>ch7</chapterID><chapterName>Chapter Seven</chapterName>"
                + "<content>&lt;p&gt;It was a quiet morning in the valley.&lt;/p&gt;</content>"
                + "<totalPage>1</totalPage><orderNum>7</orderNum></ChapterInfo></GetChapterInfo2Rsp></Response>");
        BookReader reader = open();
        TextView title = (TextView) reader.findViewById(R.id.chapter_title);

        OldUiService.await(() -> "Chapter Seven".contentEquals(title.getText()));

        assertEquals("Chapter Seven", title.getText().toString());
        String uri = service.uri.get("getChapterInfo2");
        assertTrue(uri, uri.contains("contentId=c100") && uri.contains("chapterId=ch7"));
        assertFalse(reader.isFinishing());

        // a finger on the page's middle brings the tool bars over it; their contents button opens the chapter list
        AppLauncher.tap(reader.findViewById(R.id.mreadpaneltext));
        AppLauncher.tap(reader.findViewById(R.id.top_toolbar_chapter_list));
        assertEquals(BookChapterList.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    /** A chapter of one long paragraph, shown; then a finger's tap on the page brings the tool bars. */
    private BookReader openLongChapterWithTheBarsUp() throws Exception {
        service.answer("getChapterInfo2", "0", "<Response><GetChapterInfo2Rsp><contentChargeMode>0</contentChargeMode>"
                + "<ChapterInfo><chapterID>ch7</chapterID><chapterName>Chapter Seven</chapterName><content>&lt;body&gt;&lt;p&gt;"
                + "It was a quiet morning in the valley, and the wind was low over the water. ".repeat(40)
                + "&lt;/p&gt;&lt;/body&gt;</content><totalPage>1</totalPage><orderNum>7</orderNum></ChapterInfo></GetChapterInfo2Rsp></Response>");
        BookReader reader = open();
        OldUiService.await(() -> ((TextView) reader.findViewById(R.id.reading_percent)).length() > 0);
        AppLauncher.tap(reader.findViewById(R.id.mreadpaneltext));
        return reader;
    }

    private static Bitmap window(BookReader reader) {
        View root = reader.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        return shot;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theToolBarsHideThePageTextAndPercentUnderThem() throws Exception {
        BookReader reader = openLongChapterWithTheBarsUp();
        Bitmap shot = window(reader);
        for (int id : new int[] { R.id.toptoolbar, R.id.indicatorbar, R.id.bottomtoolbar }) {
            Rect bar = new Rect();
            reader.findViewById(id).getGlobalVisibleRect(bar);
            for (int y = bar.top; y < bar.bottom; y++) {
                for (int x = bar.left; x < bar.right; x++) {
                    // the page's text and the status bar's percent are drawn in the day text colour
                    assertTrue("text under the bar at " + x + "," + y, shot.getPixel(x, y) != 0xff4a3831);
                }
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nightTurnsThePageDarkAndDayLight() throws Exception {
        BookReader reader = openLongChapterWithTheBarsUp();
        View night = reader.findViewById(R.id.bottom_toolbar_setting_nightmode);
        assertTrue(pageBlue(reader) > 0xc0);
        AppLauncher.tap(night);
        assertTrue(pageBlue(reader) < 0x40);
        AppLauncher.tap(night);
        assertTrue(pageBlue(reader) > 0xc0);
    }

    /** The page's colour (its blue) at its right edge, halfway down, between the bars. */
    private static int pageBlue(BookReader reader) {
        Bitmap shot = window(reader);
        return shot.getPixel(shot.getWidth() - 1, shot.getHeight() / 2) & 0xff;
    }

    /** Each of the tool bars' ten buttons shows its word under it. */
    @Test
    public void eachToolBarButtonShowsItsWordUnderIt() throws Exception {
        BookReader reader = openLongChapterWithTheBarsUp();
        for (int id : new int[] { R.id.top_toolbar_prev_chapter, R.id.top_toolbar_next_chapter, R.id.top_toolbar_bookmark,
                R.id.top_toolbar_chapter_list, R.id.top_toolbar_menu, R.id.bottom_toolbar_increase_font,
                R.id.bottom_toolbar_decrease_font, R.id.bottom_toolbar_setting_nightmode, R.id.bottom_toolbar_up_light,
                R.id.bottom_toolbar_down_light }) {
            View button = reader.findViewById(id);
            android.view.ViewGroup bar = (android.view.ViewGroup) button.getParent();
            String word = null;
            for (int i = 0; i < bar.getChildCount(); i++) {
                View v = bar.getChildAt(i);
                if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0 && v.getTop() == button.getBottom()
                        && v.getLeft() == button.getLeft() && v.getRight() == button.getRight()) {
                    word = ((TextView) v).getText().toString();
                }
            }
            assertTrue(reader.getResources().getResourceEntryName(id) + " has a word", word != null);
        }
    }

    /** While a finger drags the seek bar, its tip stands over the thumb. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSeekTipFollowsTheThumb() throws Exception {
        BookReader reader = openLongChapterWithTheBarsUp();
        android.widget.SeekBar bar = (android.widget.SeekBar) reader.findViewById(R.id.seek_control_panel_seekbar);
        TextView tip = (TextView) reader.findViewById(R.id.seekbar_tips_text);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float y = at[1] + bar.getHeight() / 2f, from = at[0] + bar.getPaddingLeft(), to = at[0] + bar.getWidth() * 0.4f;
        View window = reader.getWindow().getDecorView();
        long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 30 * i, android.view.MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
        }
        assertTrue(tip.getText().toString(), tip.isShown() && tip.getText().toString().endsWith("%"));
        assertEquals("over the thumb", bar.getLeft() + bar.getThumb().getBounds().centerX(), (tip.getLeft() + tip.getRight()) / 2f, tip.getWidth());
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 400, android.view.MotionEvent.ACTION_UP, to, y, 0));
    }

    /** A finger that lifts off the seek bar's thumb without moving it leaves the reader at its place in the book. */
    @Test
    public void aTouchOnTheThumbKeepsThePlace() throws Exception {
        StringBuilder pages = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            pages.append("<PageInfo><order>").append(i).append("</order><offset>").append(i * 1000).append("</offset><count>1000</count></PageInfo>");
        }
        service.answer("getChapterInfo2", "0", "<Response><GetChapterInfo2Rsp><contentChargeMode>0</contentChargeMode>"
                + "<ChapterInfo><chapterID>ch7</chapterID><chapterName>Chapter Seven</chapterName>"
                + "<content>&lt;body&gt;&lt;p&gt;" + "It was a quiet morning in the valley, and the wind was low over the water. ".repeat(40)
                + "&lt;/p&gt;&lt;/body&gt;</content><totalCount>4000</totalCount>"
                + "<totalPage>1</totalPage><orderNum>7</orderNum><PageList>" + pages + "</PageList></ChapterInfo></GetChapterInfo2Rsp></Response>");
        // the second quarter of the book, as a bookmark opens it
        BookReader reader = (BookReader) AppLauncher.start(new Intent().setClassName(AppLauncher.application(), BookReader.class.getName())
                .putExtra("CONTENT_ID_TAG", "c100").putExtra("BOOKNAME_TAG", "A Book").putExtra("CHAPTER_ID_TAG", "ch7").putExtra("CHAPTER_NUM_TAG", 1000));
        TextView percent = (TextView) reader.findViewById(R.id.seek_control_panel_curr_page);
        OldUiService.await(() -> "25%".contentEquals(percent.getText()));
        AppLauncher.tap(reader.findViewById(R.id.mreadpaneltext));
        android.widget.SeekBar bar = (android.widget.SeekBar) reader.findViewById(R.id.seek_control_panel_seekbar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.25f, y = at[1] + bar.getHeight() / 2f;
        View window = reader.getWindow().getDecorView();
        long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("25%", percent.getText().toString());
        assertEquals(25, bar.getProgress());
    }

    /** The menu's Share, then a finger on the text, brings the share bar, which hides the page and status bar under it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShareBarHidesTheTextUnderIt() throws Exception {
        BookReader reader = openLongChapterWithTheBarsUp();
        AppLauncher.tap(reader.findViewById(R.id.top_toolbar_menu));
        View panel = org.robolectric.util.ReflectionHelpers.getField(reader, "mCenterMenuPanel");
        AppLauncher.tap(((android.view.ViewGroup) panel.findViewById(R.id.centermenu_gridview)).getChildAt(0));
        AppLauncher.tap(reader.findViewById(R.id.mreadpaneltext));
        Rect bar = new Rect();
        assertTrue("the share bar shows", reader.findViewById(R.id.sharetoolbar).getGlobalVisibleRect(bar));
        Bitmap shot = window(reader);
        for (int y = bar.top; y < bar.bottom; y++) {
            for (int x = bar.left; x < bar.right; x++) {
                // the page's text and the status bar's percent and clock are drawn in the day text colour
                assertTrue("text under the bar at " + x + "," + y, shot.getPixel(x, y) != 0xff4a3831);
            }
        }
    }

    @Test
    public void chapterThatMustBeBoughtOpensItsProductPage() throws Exception {
        service.answer("getChapterInfo2", "2016", "<Response><GetChapterInfo2Rsp/></Response>");
        BookReader reader = open();

        OldUiService.await(() -> shadowOf(reader).peekNextStartedActivity() != null);

        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(ChapterProductInfo.class.getName(), next.getComponent().getClassName());
        assertEquals("c100", next.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("ch7", next.getStringExtra("CHAPTER_ID_TAG"));
        assertEquals(32, next.getIntExtra("REQUEST_TAG", 0));
        assertFalse(AppLauncher.start(next).isFinishing());
    }
}
