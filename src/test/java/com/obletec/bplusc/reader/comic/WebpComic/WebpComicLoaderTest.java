package com.obletec.bplusc.reader.comic.WebpComic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mitemex.comicplayer.page.Chapter;
import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.page.data.ChapterData;
import com.mitemex.comicplayer.store.ComicDataStore;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.utils.model.ContentInfo2;
import com.obletec.utils.model.ImageInfo;
import com.obletec.utils.model.WebpInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The webp comic loader hands the comic player the chapter the reader asked for. */
@RunWith(RobolectricTestRunner.class)
public class WebpComicLoaderTest {

    private WebpComicLoader loader;
    private final List<String> changedChapters = new ArrayList<>();

    @Before
    public void setUp() {
        loader = new WebpComicLoader(RuntimeEnvironment.getApplication(), "book1");
        loader.setPageListener(new WebpComicLoader.PageListener() {
            @Override
            public void onChapterChanged(String bookId, String chapterId) {
                changedChapters.add(bookId + "/" + chapterId);
            }

            @Override
            public String getCachedPath(String bookId, String chapterId) {
                return null; // read online
            }

            @Override
            public int getSubscribeIndex(String chapterId) {
                return 7;
            }
        });
    }

    private static VolumeMarker markerFor(String chapterId, int order) {
        VolumeMarker marker = new VolumeMarker();
        marker.setVolId("book1");
        marker.setMarkerTag(chapterId);
        marker.setVolumeNumber(order);
        return marker;
    }

    private static ImageInfo image(String url, String width, String height) {
        ImageInfo info = new ImageInfo();
        info.setThumbUrl(url);
        info.setLargeUrl(width);
        info.setSmallUrl(height);
        return info;
    }

    /** The chapter info as the parser fills it: prev/next chapter in the generic fields. */
    private static ContentInfo2 chapterTwo(boolean withPrev) {
        ContentInfo2 info = new ContentInfo2();
        info.setChapterId("c2");
        info.setVolumeId("Chapter 2");
        if (withPrev) {
            info.setBookId("c1");
            info.setChapterName("Chapter 1");
        }
        info.setBookName("c3");
        info.setCoverImage("Chapter 3");
        WebpInfo webp = new WebpInfo();
        List<ImageInfo> images = new ArrayList<>();
        images.add(image("http://203.0.113.5/c2/1.webp", "800", "1200"));
        images.add(image("http://203.0.113.5/c2/2.webp", "800", "1600"));
        webp.setWebpUrlList(images);
        info.setExtraInfo(webp);
        return info;
    }

    @Test
    public void onlineChapterBecomesPlayerChapterWithItsImagesAndNeighbours() throws Exception {
        loader.setResponseType(WebpComicLoader.ResponseType.CHAPTER).setChapterInfo(chapterTwo(true));
        loader.putPageIndex("book1", "c2", 1);

        ChapterData data = loader.loadInfo(markerFor("c2", 5));

        assertTrue(data.isReady());
        assertEquals("[book1/c2]", changedChapters.toString());
        List<ImagePage> images = data.getImages();
        assertEquals(2, images.size());
        assertEquals("http://203.0.113.5/c2/2.webp", images.get(1).getLabel());
        assertEquals(1600, images.get(1).getHeight());

        Chapter chapter = ComicDataStore.createChapter(data);
        assertEquals("Chapter 2", chapter.getCover().getVolumeName());
        assertEquals(5, chapter.getCover().getOwnVolIndex());
        // The saved page index opens the chapter on its second page.
        assertSame(images.get(1), chapter.getCurrentPage());
        // Head leads to the previous chapter, tail to the next one.
        assertEquals("c1", chapter.getHead().getChapterId());
        assertEquals(4, chapter.getHead().getVolumeNumber());
        assertEquals("c3", chapter.getTail().getChapterId());
        assertEquals(6, chapter.getTail().getVolumeNumber());
        assertSame(data.getTag(), chapter.getTag());
    }

    @Test
    public void firstChapterStartsWithTheFirstMarkerAndPageIndexIsUsedOnce() throws Exception {
        loader.setResponseType(WebpComicLoader.ResponseType.CHAPTER).setChapterInfo(chapterTwo(false));
        ChapterData data = loader.loadInfo(markerFor("c2", 0));
        assertTrue(data.isReady());
        assertEquals(2, data.getImages().size());
        Chapter chapter = ComicDataStore.createChapter(data);
        assertTrue(chapter.getHead().isFirstMarker());

        // The per-load state was cleared: without new chapter info the next load is an error.
        ChapterData again = loader.loadInfo(markerFor("c2", 0));
        assertFalse(again.isReady());
        assertEquals(2, again.getLoadError().getErrorCode());
    }

    @Test
    public void chapterToBuyBecomesOneSubscribePageCarryingTheProduct() throws Exception {
        ContentProductInfo product = new ContentProductInfo();
        loader.setResponseType(WebpComicLoader.ResponseType.NEED_SUBSCRIBE).setProductInfo(product);

        ChapterData data = loader.loadInfo(markerFor("c4", 8));

        assertTrue(data.isReady());
        assertSame(product, data.getExtra());
        assertEquals(1, data.getImages().size());
        assertEquals("subscribe_dummy_image_url", data.getImages().get(0).getLabel());
        assertEquals(7, data.getCoverMarker().getVolumeNumber());
        assertNull(data.getLoadError());
    }

    /** A page image the server fails once (an error page) is not kept as the page: asked again, the picture comes. */
    @Test
    public void aPageTheServerFailedIsFetchedAgain() throws Exception {
        final java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean fails = asked.getAndIncrement() == 0;
            byte[] body = (fails ? "<html>Server busy</html>" : "PICTURE").getBytes("UTF-8");
            exchange.sendResponseHeaders(fails ? 503 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ImagePage page = new ImagePage();
            page.setLabel("http://127.0.0.1:" + server.getAddress().getPort() + "/c2/" + System.nanoTime() + ".webp");

            assertFalse(loader.isCached(page));
            assertTrue(loader.isCached(page));
            assertEquals(2, asked.get());
        } finally {
            server.stop(0);
        }
    }
}
