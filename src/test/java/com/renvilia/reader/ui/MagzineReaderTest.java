package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;

import host.AppLauncher;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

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

    /**
     * An online issue: the service's chapter names its content, which the player fetches for the
     * engine a KB at a time. Its five pages show, a finger on the page brings the bars and the
     * slider, the slider pages, and the last page brings the end dialog, with no neighbour no "Continue with:".
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIssueFromTheServiceShowsItsPagesAndItsSliderPagesToTheEnd() throws Exception {
        service.answer("getChapterInfo", "0", "<Response><GetChapterInfoRsp><ChapterInfo><chapterID>-1</chapterID>"
                + "<chapterName>May Issue</chapterName><content>http://203.0.113.5/m300.vmag</content>"
                + "</ChapterInfo></GetChapterInfoRsp></Response>");
        byte[] issue = new byte[5000];
        Arrays.fill(issue, (byte) 'm');
        service.content("/m300.vmag", issue);
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("CONTENT_ID_TAG", "m300");
        extras.put("BOOKNAME_TAG", "A Magazine");
        MagzineReader reader = (MagzineReader) AppLauncher.start(MagzineReader.class.getName(), extras);
        // the guide goes once the first page shows, and with it the thread that onDestroy would stop
        OldUiService.await(() -> reader.textDelayThread == null);
        assertTrue(service.uri.get("getChapterInfo").contains("contentId=m300"));
        assertEquals(5, reader.magzineplayer.getPageCount());

        AppLauncher.tap(reader.magzineplayer.vmag);
        SeekBar slider = (SeekBar) AppLauncher.find(reader, "seek_control_panel_seekbar");
        assertTrue(slider.isShown());
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        float y = at[1] + slider.getHeight() / 2f;
        AppLauncher.drag(reader.getWindow().getDecorView(), at[0] + 10, y, at[0] + slider.getWidth() / 2f, y);
        assertEquals(2, reader.magzineplayer.getCurPageNum());
        AppLauncher.drag(reader.getWindow().getDecorView(), at[0] + slider.getWidth() / 2f, y, at[0] + slider.getWidth(), y);
        OldUiService.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("May Issue", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_text_content)).getText().toString());
        assertFalse(AppLauncher.dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()),
                ShadowDialog.getLatestDialog().findViewById(R.id.alert_text_title2).isShown());
        // closed here, its guide's thread gone: Thread.stop on a live one kills it, and the app's crash handler the process
        AppLauncher.closeAll();
    }
}
