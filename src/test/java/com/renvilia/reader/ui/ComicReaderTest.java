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
 * The old comic reader asks the service for the chapter (getChapterInfo through CM_Utility); a
 * chapter that must be bought first opens the chapter's product page, which shows the product's
 * fee and subscribes to it (subscribeContent). (The pages themselves are
 * drawn by the comic engine, a stand-in here.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ComicReaderTest {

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
    public void chapterThatMustBeBoughtOpensItsProductPageWhichSubscribes() throws Exception {
        // the service's answer: the chapter must be bought, and the product that sells it
        service.answer("getChapterInfo", "2016", "<Response><GetContentProductInfoRsp><ProductInfo><productID>p9</productID>"
                + "<feeDescription>2 coins for this chapter</feeDescription></ProductInfo></GetContentProductInfoRsp></Response>");
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("CONTENT_ID_TAG", "m200");
        extras.put("BOOKNAME_TAG", "A Comic");
        extras.put("CHAPTER_ID_TAG", "mc3");
        Activity reader = AppLauncher.start(ComicReader.class.getName(), extras);

        OldUiService.await(() -> shadowOf(reader).peekNextStartedActivityForResult() != null);

        String uri = service.uri.get("getChapterInfo");
        assertTrue(uri, uri.contains("contentId=m200") && uri.contains("chapterId=mc3"));
        Intent next = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(ChapterProductInfo.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("CONTENT_TYPE_TAG"));
        assertEquals("mc3", next.getStringExtra("CHAPTER_ID_TAG"));

        Activity product = AppLauncher.start(next);
        assertTrue(AppLauncher.dump(product.getWindow().getDecorView()), OldUiService.shows(product, "2 coins for this chapter"));
        AppLauncher.tap(product.findViewById(R.id.button));
        OldUiService.await(() -> service.uri.containsKey("subscribeContent"));

        String order = service.uri.get("subscribeContent");
        assertTrue(order, order != null && order.contains("productId=p9") && order.contains("contentId=m200")
                && order.contains("chapterId=mc3"));
        assertTrue(product.isFinishing());
    }
}
