package com.neusoft.reader.ui.pageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The old reader's text panel: a chapter is laid out into pages of lines that fit, the pages are
 * found again by source offset, images take their place on a page, and selected text reaches the
 * reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadPanelTest {

    private ReadPanel panel;
    private final List<Integer> statuses = new ArrayList<Integer>();
    private final List<String> selected = new ArrayList<String>();

    @Before
    public void setUp() {
        panel = new ReadPanel(RuntimeEnvironment.getApplication());
        panel.registerParsingStatusObserver(new ParsingStatusObserver() {
            @Override
            public void parsingStatusNotify(int status) {
                statuses.add(status);
            }

            @Override
            public void notifySelected(String text) {
                selected.add(text);
            }
        });
        panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 480, 800);
        panel.setLineSpace(1.0f);
    }

    private static String chapter(int paragraphs) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < paragraphs; i++) {
            text.append("Paragraph ").append(i);
            for (int k = 0; k < 8; k++) {
                text.append(" with words that run over the width of a line");
            }
            text.append(".\n");
        }
        return text.toString();
    }

    @Test
    public void chapterIsLaidOutIntoPagesFoundAgainByOffset() {
        String text = chapter(40);
        panel.startPageParsing(text);
        assertEquals(ParsingStatusObserver.SUCCESS, (int) statuses.get(0));
        int count = panel.getPageCount();
        assertTrue(count > 1);

        BookInfo book = panel.createBookInfo();
        assertTrue(book.buildInfo(text));
        StringBuilder shown = new StringBuilder();
        for (int page = 1; page <= count; page++) {
            PageInfo2 info = book.getPage(page);
            assertEquals(panel.getOffsetByPage(page), info.getOffset());
            assertEquals(page, panel.getPageByOffset(info.getOffset()));
            for (String line : info.getText().split("\n", -1)) {
                assertTrue(book.getPage(page).getText(),
                        new android.text.TextPaint().measureText(line) <= 480);
            }
            shown.append(info.getText().replace("\n", ""));
        }
        assertEquals(text.replace("\n", "").replace(" ", ""), shown.toString().replace(" ", ""));

        int middle = panel.getOffsetByPage(count / 2) + 3;
        panel.seekToPageBySrcOffset(middle);
        assertEquals(count / 2, panel.getCurrentPageNum());
        panel.seekToPageByNum(count + 5);
        assertEquals(count, panel.getCurrentPageNum());
    }

    @Test
    public void imageTagTakesLinesOnItsPage() {
        panel.setCSS(null);
        panel.startPageParsing("Before the image\n<img src=\"/sdcard/a.png\" class=\"blockcenter\" width=\"100\" height=\"60\">After it");
        BookInfo book = panel.createBookInfo();
        book.buildInfo("Before the image\n<img src=\"/sdcard/a.png\" class=\"blockcenter\" width=\"100\" height=\"60\">After it");
        PageInfo2 page = book.getPage(1);
        assertNotNull(page.getImages());
        ImageInfo image = (ImageInfo) page.getImages().get(0);
        assertEquals("/sdcard/a.png", image.getSource());
        assertEquals(3, image.getDisplayMode());
        assertEquals((480 - 100) / 2f, image.getX(), 0.01f);
        assertTrue(image.getY() > 0);
        assertTrue(page.getText().startsWith("Before the image\n"));
        assertTrue(page.getText().endsWith("After it"));
        assertTrue(page.getText().indexOf("<img") < 0);
        assertTrue(panel.imageInCurrentScreen("a.png"));
    }

    @Test
    public void textBeforeAFloatingImageStaysOnItsLine() {
        panel.setCSS(null);
        BookInfo book = panel.createBookInfo();
        book.buildInfo("Text before<img src=\"/sdcard/a.png\" class=\"floatright\" width=\"100\" height=\"60\"> and after");
        PageInfo2 page = book.getPage(1);
        assertTrue(page.getText(), page.getText().startsWith("Text before"));
        assertEquals(1, page.getImages().size());
    }

    @Test
    public void anImageEndingTheTextThatLeavesNoRoomGoesOnTheNextPage() {
        panel.setCSS(null);
        BookInfo book = panel.createBookInfo();
        book.buildInfo("One\nTwo\n<img src=\"/sdcard/a.png\" width=\"100\" height=\"100000\">");
        assertEquals(2, book.getPageCount());
        assertTrue(book.getPage(1).getText().startsWith("One\nTwo"));
        assertEquals("/sdcard/a.png", ((ImageInfo) book.getPage(2).getImages().get(0)).getSource());
    }

    @Test
    public void emptyTextFailsParsing() {
        panel.startPageParsing("");
        assertEquals(ParsingStatusObserver.FAILD, (int) statuses.get(0));
    }

    @Test
    public void pressingTextWhileSelectableSelectsFromThere() {
        panel.startPageParsing(chapter(3));
        panel.seekToPageByNum(1);
        // the text size set in the first layout pass asks for another, which a window would run
        panel.forceLayout();
        panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 480, 800);
        View text = panel.getChildAt(0);

        assertTrue(!touch(text, MotionEvent.ACTION_DOWN, 5, 5));
        assertTrue(selected.isEmpty());

        panel.setSelectAble(true);
        assertTrue(touch(text, MotionEvent.ACTION_DOWN, 1, 5));
        touch(text, MotionEvent.ACTION_MOVE, 200, 5);
        touch(text, MotionEvent.ACTION_UP, 200, 5);
        String last = selected.get(selected.size() - 1);
        assertTrue(last, last.length() > 1);
        assertTrue(chapter(3).startsWith(last));

        panel.enableTouch(false);
        panel.clearSelected();
        int before = selected.size();
        assertTrue(!touch(text, MotionEvent.ACTION_DOWN, 5, 5));
        assertEquals(before, selected.size());
    }

    private static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.onTouchEvent(event);
        event.recycle();
        return handled;
    }
}
