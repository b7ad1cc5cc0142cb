package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.ImageView;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.midlayer.CM_Utility;

import host.AppLauncher;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The old listening screen: an online chapter asks the server for its content link; a chapter
 * that must be bought first opens its product page. (Streaming the link is not covered here.) A
 * downloaded chapter plays, and its buttons take a finger.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ListeningBookActivityTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
        CM_Utility.setUserID("8800123"); // signed in: the page keeps the user's place under this id
    }

    @After
    public void tearDown() {
        AppLauncher.closeAll();
        CM_Utility.setUserID(null);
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

    /**
     * A downloaded chapter, opened as the offline list opens it, plays: a finger on the volume
     * button shows the volume slider, on the bookmark button keeps the place on the service, on
     * stop stops the chapter.
     */
    @Test
    public void aDownloadedChaptersVolumeBookmarkAndStopButtonsTakeAFinger() throws Exception {
        service.answer("addUserBookmark", "0", "<Response/>");
        Activity listening = openDownloadedChapter();
        assertTrue(BookPlayerInterface.Intance(listening).isPlaying());

        AppLauncher.tap(AppLauncher.find(listening, "soundimage"));
        Rect slider = new Rect();
        assertTrue(AppLauncher.find(listening, "soundseekbar").getGlobalVisibleRect(slider) && !slider.isEmpty());

        AppLauncher.tap(AppLauncher.find(listening, "image_bookmark"));
        OldUiService.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Bookmark added to \"A Listening Book\".", ShadowToast.getTextOfLatestToast());
        assertTrue(service.body.get("addUserBookmark").contains("<chapterID>ac4</chapterID>"));

        ImageView stop = (ImageView) AppLauncher.find(listening, "stop");
        assertEquals(stop.getDrawable().getIntrinsicWidth(), stop.getWidth()); // whole, not squeezed
        AppLauncher.tap(stop);
        assertFalse(BookPlayerInterface.Intance(listening).isPlaying());
        assertFalse(stop.isEnabled());
    }

    /** A downloaded chapter, opened as the offline list opens it. */
    private Activity openDownloadedChapter() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        File audio = new File(AppLauncher.application().getFilesDir(), "a300-ac4.mp3");
        Files.write(audio.toPath(), new byte[] { 1, 2, 3 });
        ContentValues row = new ContentValues();
        row.put(Reader.Download.TYPE, 3); // downloaded
        row.put(Reader.Download.CONTENTID, "a300");
        row.put(Reader.Download.CONTENTTYPE, "5");
        row.put(Reader.Download.CHAPTERID, "ac4");
        row.put(Reader.Download.CHAPTERNAME, "Chapter Four");
        row.put(Reader.Download.AUDIOBOOKDESC, "A tale read aloud.||ac3,ac5,Chapter Three,Chapter Five");
        row.put(Reader.Download.PATH, audio.getPath());
        AppLauncher.application().getContentResolver().insert(Reader.Download.CONTENT_URI, row);
        return AppLauncher.start(new Intent(AppLauncher.application(), ListeningBookActivity.class)
                .putExtra("CONTENT_ID_TAG", "a300").putExtra("CHAPTER_ID_TAG", "ac4").putExtra("BOOKNAME_TAG", "A Listening Book")
                .putExtra("DOWNLOAD_FLAG", true).putExtra("COME_FROM_OFFLINE", true));
    }

    /** The old page shows none of the newer page's buttons (Back, its tools, timer...): it serves none of them. */
    @Test
    public void theOldPageShowsNoToolsItDoesNotServe() throws Exception {
        Activity listening = openDownloadedChapter();
        for (String button : new String[] { "list_go_back", "listening_btn_read", "listening_btn_detail",
                "listening_download_btn", "listening_comment_btn", "listening_share_btn", "listening_speed_btn",
                "listening_timer_btn", "listening_sound_quality_btn" }) {
            assertFalse(button, AppLauncher.find(listening, button).isShown());
        }
    }
}
