package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import host.AppLauncher;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The old listening screen: an online chapter asks the server for its content link; a chapter
 * that must be bought first opens its product page. (Streaming the link is not covered here.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ListeningBookActivityTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void anOnlineChapterThatMustBeBoughtOpensItsProductPage() throws Exception {
        service.answer("getChapterInfo", "2016", "<Response><GetChapterInfoRsp/></Response>");
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("CONTENT_ID_TAG", "a300");
        extras.put("BOOKNAME_TAG", "A Listening Book");
        extras.put("CHAPTER_ID_TAG", "ac4");
        Activity listening = AppLauncher.start(ListeningBookActivity.class.getName(), extras);

        OldUiService.await(() -> shadowOf(listening).peekNextStartedActivityForResult() != null);

        String uri = service.uri.get("getChapterInfo");
        assertTrue(uri, uri.contains("contentId=a300") && uri.contains("chapterId=ac4"));
        Intent next = shadowOf(listening).getNextStartedActivityForResult().intent;
        assertEquals(ChapterProductInfo.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("CONTENT_TYPE_TAG"));
        assertEquals("ac4", next.getStringExtra("CHAPTER_ID_TAG"));
    }
}
