package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.renvilia.reader.data.ReaderPreferences;

import host.AppLauncher;


import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The main screen's tabs, each started after NewMainScreen as its tab host starts them (the host's
 * LocalActivityManager does not run under Robolectric): the store tabs show the catalog page
 * that the service answers, and the "more" tab opens a screen or swaps a channel into the bar.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainScreenTabsTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
        ReaderPreferences.setLoginMode(false);
        ReaderPreferences.save();
        AppLauncher.start(NewMainScreen.class.getName(), new HashMap<String, String>());
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void theStoreTabsShowTheCatalogPageTheServiceAnswers() throws Exception {
        service.answer("getCatalogInfo", "0", "<Response><GetCatalogInfoRsp><catalogType>1</catalogType><pageId>1</pageId><BlockList><Block>"
                + "<blockID>b1</blockID><blockName>New this week</blockName><blockType>3</blockType><ContentInfoList>"
                + "<ContentInfo><contentID>c100</contentID><ContentParamList>"
                + "<ContentParam><name>name</name><value>Valley Days</value></ContentParam>"
                + "<ContentParam><name>catalogName</name><value>Novels</value></ContentParam>"
                + "<ContentParam><name>catalogID</name><value>k1</value></ContentParam>"
                + "</ContentParamList></ContentInfo></ContentInfoList></Block></BlockList></GetCatalogInfoRsp></Response>");
        OldUiService.forgetCachedPages("getCatalogInfo"); // a phone with no store page cached yet

        for (Class<? extends Activity> tab : java.util.Arrays.asList(BookMainActivity.class, ComicMainActivity.class,
                MagazineActivity.class, PhysicalBookActivity.class, ListenBookChannelActivity.class)) {
            Activity page = AppLauncher.start(tab.getName(), new HashMap<String, String>());
            OldUiService.await(() -> OldUiService.shows(page, "Valley Days"));

            assertTrue(tab.getSimpleName() + ":\n" + AppLauncher.dump(page.getWindow().getDecorView()),
                    OldUiService.shows(page, "Valley Days"));
            assertFalse(tab.getSimpleName(), page.isFinishing());
        }
        assertTrue(service.uri.containsKey("getCatalogInfo"));
    }

    @Test
    public void theShelfAndRankTabsAskForTheirFirstPage() throws Exception {
        String[][] tabs = {{BookstoreActivity.class.getName(), "getNewBookmark"}, {RankListActivity.class.getName(), "getRankMetadata"}};
        for (String[] tab : tabs) {
            Activity page = AppLauncher.start(tab[0], new HashMap<String, String>());
            OldUiService.await(() -> service.uri.containsKey(tab[1]));

            assertTrue(tab[0], service.uri.containsKey(tab[1]));
            assertFalse(tab[0], page.isFinishing());
        }
    }

    @Test
    public void theMoreTabOpensTheScreenTappedAndSwapsAChannelIntoTheBar() {
        Activity more = AppLauncher.start(BottomNavigationMoreActivity.class.getName(), new HashMap<String, String>());
        ListView list = (ListView) more.findViewById(R.id.bottom_navigation_more_list);
        int settings = -1;
        int rank = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("SettingCustomer".equals(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("activity_name"))) {
                settings = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(settings, null, list), settings, settings);
        Intent opened = shadowOf(more).getNextStartedActivity();
        assertEquals(SettingCustomer.class.getName(), opened.getComponent().getClassName());

        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("RankListActivity".equals(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("activity_name"))) {
                rank = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(rank, null, list), rank, rank);
        ReaderPreferences.loadNavigationMore(more);
        assertEquals("RankListActivity", ReaderPreferences.getExchangedChannelName());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertFalse("RankListActivity".equals(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("activity_name")));
        }
    }
}
