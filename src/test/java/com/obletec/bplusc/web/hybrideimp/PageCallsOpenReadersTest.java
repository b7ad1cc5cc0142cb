package com.obletec.bplusc.web.hybrideimp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obletec.bplusc.reader.book.ChapterListActivity;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperRichReader;
import com.obletec.bplusc.reader.paper.pic.MnPaperPicture;
import com.obletec.bplusc.reader.playmedia.VideoPlayer;
import com.obletec.reader.BookReader;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import host.Waits;

/** A page's calls that open a reader, a player or a catalogue, with the values the screen reads. */
@RunWith(RobolectricTestRunner.class)
public class PageCallsOpenReadersTest extends PageCallTestBase {

    @After
    public void forgetTheNetwork() {
        Waits.forgetNetwork();
    }

    @Test
    public void readingABookOpensTheBookReaderAtTheChapter() throws Exception {
        call("startCommonReader", "contentID", "b1", "contentType", "1", "chapterID", "c3",
                "contentName", "Book", "authorName", "Author", "bigLogo", "http://127.0.0.1/cover.jpg");

        Intent reader = started();
        assertEquals(BookReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("b1", reader.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("c3", reader.getStringExtra("CHAPTER_ID_TAG"));
        assertEquals("Book", reader.getStringExtra("BOOKNAME_TAG"));
        assertEquals("Author", reader.getStringExtra("AUTHOR_NAME_TAG"));
        assertEquals("http://127.0.0.1/cover.jpg", reader.getStringExtra("BIG_LOGO_TAG"));
    }

    @Test
    public void aComicOfFormatFourOpensTheWebpComicReader() throws Exception {
        call("startCommonReader", "contentID", "m1", "contentType", "2", "chapterID", "c1", "downMaxVersion", "4.0");

        Intent reader = started();
        assertEquals(ComicReaderWebp.class.getName(), reader.getComponent().getClassName());
        assertEquals("m1", reader.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("4.0", reader.getStringExtra("downMaxVersion"));
    }

    @Test
    public void aListeningBookOpensThePlayerFromTheDetailPage() throws Exception {
        call("startCommonReader", "contentID", "l1", "contentType", "5", "chargeMode", "2");

        Intent player = started();
        assertEquals(ListeningBookActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("l1", player.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("2", player.getStringExtra("CHARGEMODE"));
        assertTrue(player.getBooleanExtra("isFromDetail", false));
    }

    @Test
    public void aContentOfNoTypeOpensNoReaderAndThrowsNothing() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "startCommonReader");
        params.put("contentID", "b1");
        params.put("contentType", "");

        new CallTypeJSHandler(page).handerCallTask(page, null, params);

        assertNull(started());
    }

    @Test
    public void readingWithoutNetworkOpensNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        call("startCommonReader", "contentID", "b1", "contentType", "1");

        assertNull(started());
    }

    @Test
    public void listeningToABookOpensTheBookReaderFromTheDetailPage() throws Exception {
        call("startTTSReader", "contentID", "b2", "chapterID", "c9", "contentName", "Tale");

        Intent reader = started();
        assertEquals(BookReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("b2", reader.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("c9", reader.getStringExtra("CHAPTER_ID_TAG"));
        assertTrue(reader.getBooleanExtra("TAG_FROM_DETAIL_FORTRACK", false));
    }

    @Test
    public void aMagazineOpensTheMagazineReaderAtItsPage() throws Exception {
        call("startMagazineReader", "contentID", "g1", "offset", "4", "contentName", "Monthly",
                "bigLogo", "http://127.0.0.1/m.jpg");

        Intent reader = started();
        assertEquals(MagazineReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("g1", reader.getStringExtra("CONTENT_ID_TAG"));
        assertEquals(4, reader.getIntExtra("CHAPTER_NUM_TAG", -1));
        assertEquals("Monthly", reader.getStringExtra("BOOKNAME_TAG"));
        assertEquals("http://127.0.0.1/m.jpg", reader.getStringExtra("BIG_LOGO_TAG"));
    }

    @Test
    public void aPictureOpensThePictureReader() throws Exception {
        call("startPicReader", "URL", "http://127.0.0.1/p.jpg");

        Intent reader = started();
        assertEquals(MnPaperPicture.class.getName(), reader.getComponent().getClassName());
        assertEquals("http://127.0.0.1/p.jpg", reader.getStringExtra("URL"));
        assertFalse(reader.getBooleanExtra("MN_PAPER_FROM_LOCAL_MEB", false));
    }

    @Test
    public void aNewspaperCoverOpensTheNewspaperReader() throws Exception {
        call("startPaperCoverAndCatalogue", "URL", base + "paper/1.html");

        Intent reader = started();
        assertEquals(MnPaperRichReader.class.getName(), reader.getComponent().getClassName());
        assertEquals(base + "paper/1.html", reader.getStringExtra("URL"));
    }

    @Test
    public void aBooksCatalogueOpensTheChapterList() throws Exception {
        call("startChapterList", "contentID", "b5", "contentType", "1", "contentName", "Long", "authorName", "Writer",
                "bigLogo", "http://127.0.0.1/l.jpg");

        Intent list = started();
        assertEquals(ChapterListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("b5", list.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("1", list.getStringExtra("CONTENT_TYPE_TAG"));
        assertEquals("Long", list.getStringExtra("BOOK_NAME_TAG"));
        assertEquals("Writer", list.getStringExtra("authorName"));
        assertEquals("http://127.0.0.1/l.jpg", list.getStringExtra("BIG_LOGO_TAG"));
    }

    @Test
    public void aVideoOpensThePlayer() throws Exception {
        call("playVideo", "urlId", "http://127.0.0.1/v.mp4", "videoTitle", "Trailer");

        Intent player = started();
        assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1/v.mp4", player.getStringExtra("url"));
        assertEquals("Trailer", player.getStringExtra("title"));
    }

    @Test
    public void aVideoWithoutTheVideoPlugInOpensInTheSystemsPlayer() throws Exception {
        call("startVideoPlayer", "URL", "http://127.0.0.1/clip.mp4");

        Intent player = started();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("http://127.0.0.1/clip.mp4", player.getDataString());
        assertEquals("video/*", player.getType());
    }
}
