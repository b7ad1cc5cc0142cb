package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.ui.book.BookReader;

import host.AppLauncher;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** A book's chapter list: getChapterList through CM_Utility, one row per chapter, a row opening the reader at it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BookChapterListTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
        // a fresh process has no chapter-list reply pending (an earlier test's screen may have left one in the static queue)
        ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getStaticField(BookChapterList.class, "mRequestOrderList")).clear();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void theChaptersAreListedAndARowOpensTheReaderAtItsChapter() throws Exception {
        StringBuilder more = new StringBuilder();
        for (int i = 3; i <= 10; i++) {
            more.append("<ChapterInfo><chapterID>ch" + i + "</chapterID><chapterName>Chapter " + i + "</chapterName><type>1</type></ChapterInfo>");
        }
        service.answer("getChapterList", "0", "<Response><GetChapterListRsp><totalRecordCount>45</totalRecordCount>"
                + "<VolumnInfoList><VolumnInfo><volumnName>Volume One</volumnName><ChapterInfoList>"
                + "<ChapterInfo><chapterID>ch1</chapterID><chapterName>The Valley</chapterName><type>0</type></ChapterInfo>"
                + "<ChapterInfo><chapterID>ch2</chapterID><chapterName>The River</chapterName><type>0</type></ChapterInfo>"
                + more + "</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>");
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("CONTENT_ID_TAG", "c100");
        extras.put("BOOKNAME_TAG", "A Book");
        Activity list = AppLauncher.start(BookChapterList.class.getName(), extras);

        OldUiService.await(() -> list.findViewById(R.id.block_inner_list) != null);

        String uri = service.uri.get("getChapterList");
        assertTrue(uri, uri.contains("c100"));
        ListView chapters = (ListView) list.findViewById(R.id.block_inner_list);
        assertEquals(10, chapters.getAdapter().getCount());
        assertEquals("Volume One", ((TextView) list.findViewById(R.id.block_separator_comm)).getText().toString());
        // the first of three pages, the page control below the list: each chapter is one row of the list (its rows are 48dp),
        // the page shows the first ones whole, the last one is below the screen's edge
        View river = chapters.getChildAt(1 - chapters.getFirstVisiblePosition());
        Rect shown = new Rect();
        assertTrue("the second chapter shows", river.getGlobalVisibleRect(shown) && shown.height() == river.getHeight());
        View last = chapters.getChildAt(9 - chapters.getFirstVisiblePosition());
        assertEquals("Chapter 10", ((TextView) last.findViewById(R.id.text)).getText().toString());
        assertTrue("the row shows its chapter's name", last.findViewById(R.id.text).getWidth() > 0);
        assertTrue("the row lies within the list", last.getBottom() <= chapters.getHeight());
        // the page control's buttons show, the first page's "before" greyed apart from "next"
        android.widget.ImageView prev = (android.widget.ImageView) list.findViewById(R.id.seek_control_panel_prev_chapter);
        android.widget.ImageView next = (android.widget.ImageView) list.findViewById(R.id.seek_control_panel_next_chapter);
        assertTrue(!prev.isEnabled() && next.isEnabled());
        assertTrue("the buttons show", prev.getDrawable() != null && next.getDrawable() != null);
        assertTrue("a greyed button looks other than one that can be used",
                !((android.graphics.drawable.GradientDrawable) prev.getDrawable().getCurrent()).getColor()
                        .equals(((android.graphics.drawable.GradientDrawable) next.getDrawable().getCurrent()).getColor()));
        // the finger scrolls the page to it, then taps it
        AppLauncher.tap(last);

        Intent reader = shadowOf(list).getNextStartedActivity();
        assertEquals(BookReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("c100", reader.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("ch10", reader.getStringExtra("CHAPTER_ID_TAG"));
        // a finger on the page control's next turns the list to its second page
        AppLauncher.tap(next);
        OldUiService.await(() -> "2/3".equals(((TextView) list.findViewById(R.id.seek_control_panel_curr_page)).getText().toString()));
    }

    @Test
    public void inAirplaneModeNextKeepsThePageShown() throws Exception {
        service.answer("getChapterList", "0", "<Response><GetChapterListRsp><totalRecordCount>45</totalRecordCount>"
                + "<VolumnInfoList><VolumnInfo><volumnName>Volume One</volumnName><ChapterInfoList>"
                + "<ChapterInfo><chapterID>ch1</chapterID><chapterName>The Valley</chapterName><type>0</type></ChapterInfo>"
                + "</ChapterInfoList></VolumnInfo></VolumnInfoList></GetChapterListRsp></Response>");
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("CONTENT_ID_TAG", "c100");
        extras.put("BOOKNAME_TAG", "A Book");
        Activity list = AppLauncher.start(BookChapterList.class.getName(), extras);
        OldUiService.await(() -> list.findViewById(R.id.block_inner_list) != null);
        TextView page = (TextView) list.findViewById(R.id.seek_control_panel_curr_page);
        assertEquals("1/3", page.getText().toString());

        android.provider.Settings.System.putInt(AppLauncher.application().getContentResolver(),
                android.provider.Settings.System.AIRPLANE_MODE_ON, 1);
        AppLauncher.tap(list.findViewById(R.id.seek_control_panel_next_chapter));
        OldUiService.await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);

        // nothing is loaded, so the page control still names the page the list shows
        assertEquals("1/3", page.getText().toString());
        assertTrue(OldUiService.shows(list, "The Valley"));
    }
}
