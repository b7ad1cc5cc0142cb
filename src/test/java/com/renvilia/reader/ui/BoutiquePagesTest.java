package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renvilia.reader.data.ReaderPreferences;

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
 * The boutique pages that the store's blocks open: a newsletter and a sales list (a block's
 * content, getBlockContent) and a sales or monthly-package page (a catalog page, getCatalogInfo).
 * Each asks for a catalog or block not asked before: a page asked before comes from the page cache.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BoutiquePagesTest {

    private OldUiService service;

    private final String id = "k" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
        ReaderPreferences.setLoginMode(false);
        ReaderPreferences.save();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private void opensShowing(Class<? extends Activity> page, String action, String shown, String... extras) throws Exception {
        Map<String, String> intent = new LinkedHashMap<>();
        for (int i = 0; i < extras.length; i += 2) {
            intent.put(extras[i], extras[i + 1]);
        }
        Activity screen = AppLauncher.start(page.getName(), intent);
        OldUiService.await(() -> OldUiService.shows(screen, shown));
        assertTrue(shown + " not shown on " + page.getSimpleName() + ":\n" + AppLauncher.dump(screen.getWindow().getDecorView()),
                OldUiService.shows(screen, shown));
        String uri = service.uri.get(action);
        assertTrue(action + " " + uri, uri != null && uri.contains(id));
    }

    private void answerBlock() {
        service.answer("getBlockContent", "0", "<Response><GetBlockContentRsp><totalRecordCount>1</totalRecordCount><Block>"
                + "<blockID>" + id + "</blockID><BlockName>This month</BlockName><BlockType>1</BlockType><ContentInfoList>"
                + "<ContentInfo><contentID>c100</contentID><contentParamList>"
                + "<ContentParam><name>name</name><value>Valley Days</value></ContentParam>"
                + "<ContentParam><name>catalogName</name><value>AutumnSale</value></ContentParam>"
                + "</contentParamList></ContentInfo></ContentInfoList></Block></GetBlockContentRsp></Response>");
    }

    private void answerCatalog() {
        service.answer("getCatalogInfo", "0", "<Response><GetCatalogInfoRsp><catalogType>1</catalogType><BlockList><Block>"
                + "<blockID>b1</blockID><blockName>On sale</blockName><blockType>3</blockType><ContentInfoList>"
                + "<ContentInfo><contentID>c100</contentID><ContentParamList>"
                + "<ContentParam><name>name</name><value>Valley Days</value></ContentParam>"
                + "<ContentParam><name>catalogName</name><value>Novels</value></ContentParam>"
                + "</ContentParamList></ContentInfo></ContentInfoList></Block></BlockList></GetCatalogInfoRsp></Response>");
    }

    @Test
    public void aNewsletterListsItsBlocksItems() throws Exception {
        answerBlock();
        opensShowing(BoutiqueNewsletter.class, "getBlockContent", "Valley Days", "BLOCK_ID_TAG", id, "NEWS_CATALOGID_TAG", "4");
    }

    @Test
    public void aNewsletterWithoutItsBlockOpens() throws Exception {
        // the service answers the newsletter with no block
        service.answer("getBlockContent", "0", "<Response><GetBlockContentRsp><totalRecordCount>0</totalRecordCount>"
                + "</GetBlockContentRsp></Response>");
        Map<String, String> intent = new LinkedHashMap<>();
        intent.put("BLOCK_ID_TAG", id);
        intent.put("NEWS_CATALOGID_TAG", "4");
        Activity screen = AppLauncher.start(BoutiqueNewsletter.class.getName(), intent);
        OldUiService.await(() -> screen.findViewById(R.id.new_view_title).getVisibility() == android.view.View.VISIBLE);

        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.new_view_title).getVisibility());
        assertTrue(service.uri.get("getBlockContent").contains(id));
    }

    @Test
    public void aSalesListListsItsBlocksItems() throws Exception {
        answerBlock();
        opensShowing(BoutiqueSalesAllList.class, "getBlockContent", "AutumnSale", "BLOCKID", id);
    }

    @Test
    public void aSalesListRowOpensItsOwnSale() throws Exception {
        // the first sale of the block has no name to list
        service.answer("getBlockContent", "0", "<Response><GetBlockContentRsp><totalRecordCount>2</totalRecordCount><Block>"
                + "<blockID>" + id + "</blockID><BlockName>This month</BlockName><BlockType>1</BlockType><ContentInfoList>"
                + "<ContentInfo><contentID>c100</contentID><contentParamList>"
                + "<ContentParam><name>catalogID</name><value>s100</value></ContentParam>"
                + "</contentParamList></ContentInfo>"
                + "<ContentInfo><contentID>c200</contentID><contentParamList>"
                + "<ContentParam><name>catalogID</name><value>s200</value></ContentParam>"
                + "<ContentParam><name>catalogName</name><value>WinterSale</value></ContentParam>"
                + "</contentParamList></ContentInfo></ContentInfoList></Block></GetBlockContentRsp></Response>");
        opensShowing(BoutiqueSalesAllList.class, "getBlockContent", "WinterSale", "BLOCKID", id);
        Activity screen = BoutiqueSalesAllList.Instance();

        AppLauncher.tap(shownText(screen.getWindow().getDecorView(), "WinterSale"));

        android.content.Intent opened = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("s200", opened.getStringExtra("CATALOGID_TAG"));
        assertEquals("WinterSale", opened.getStringExtra("TITLE_TAG"));
    }

    private static android.view.View shownText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = shownText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSalesPageShowsItsCatalogPage() throws Exception {
        answerCatalog();
        opensShowing(BoutiqueSalesDetail.class, "getCatalogInfo", "Valley Days", "CATALOGID_TAG", id, "TITLE_TAG", "Sales");
    }

    @Test
    public void aMonthlyPackagePageShowsItsCatalogPage() throws Exception {
        answerCatalog();
        opensShowing(BoutiqueMonthDetail_New.class, "getCatalogInfo", "Valley Days",
                "TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", id, "TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", "Month");
    }
}
