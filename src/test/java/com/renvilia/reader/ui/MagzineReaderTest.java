package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renvilia.reader.midlayer.CM_Utility;
import com.solnorix.mag.Vmag;

import host.AppLauncher;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The old magazine reader: getChapterInfo through CM_Utility; the issue's file goes to the magazine player. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MagzineReaderTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
        CM_Utility.setUserID("8800123"); // signed in: the reader keeps the user's place under this id
    }

    @After
    public void tearDown() {
        CM_Utility.setUserID(null);
        service.stop();
    }

    private static MagzinePlayerView player(View view) {
        if (view instanceof MagzinePlayerView) {
            return (MagzinePlayerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MagzinePlayerView found = player(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theIssueFromTheServiceIsHandedToThePlayer() throws Exception {
        service.answer("getChapterInfo", "0", "<Response><GetChapterInfoRsp><ChapterInfo><chapterID>-1</chapterID>"
                + "<chapterName>May Issue</chapterName><content>http://203.0.113.5/m300.vmag</content>"
                + "</ChapterInfo></GetChapterInfoRsp></Response>");
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("CONTENT_ID_TAG", "m300");
        extras.put("BOOKNAME_TAG", "A Magazine");
        Activity reader = AppLauncher.start(MagzineReader.class.getName(), extras);
        MagzinePlayerView player = player(reader.getWindow().getDecorView());
        assertNotNull(player);

        OldUiService.await(() -> player.getChildCount() > 0);

        String uri = service.uri.get("getChapterInfo");
        assertTrue(uri, uri.contains("contentId=m300"));
        assertEquals(1, player.getChildCount());
        assertTrue(player.getChildAt(0) instanceof Vmag);
        assertFalse(reader.isFinishing());
    }
}
