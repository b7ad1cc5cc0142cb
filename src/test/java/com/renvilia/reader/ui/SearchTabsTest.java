package com.renvilia.reader.ui;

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

/** The search page's tabs (started after SearchMainPage, as its tab host starts them): hot words, hot authors and top books (getHotSearchInfo). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchTabsTest {

    private OldUiService service;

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

    @Test
    public void theSearchTabsShowTheHotWordsAuthorsAndTopBooks() throws Exception {
        service.answer("getHotSearchInfo", "0", "<Response><GetHotSearchInfoRsp>"
                + "<TopContent><ContentInfoList><ContentInfo><contentID>c100</contentID><contentName>Valley Days</contentName>"
                + "</ContentInfo></ContentInfoList></TopContent>"
                + "<HotContentSearch><SearchContentList><searchContent>river tales</searchContent></SearchContentList></HotContentSearch>"
                + "<HotAuthorSearch><SearchContentList><searchContent>Ann Lee</searchContent></SearchContentList></HotAuthorSearch>"
                + "</GetHotSearchInfoRsp></Response>");
        OldUiService.forgetCachedPages("getHotSearchInfo"); // a phone with no hot list cached yet
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("CATALOGID", "0");
        AppLauncher.start(SearchMainPage.class.getName(), extras);

        String[][] tabs = {{SearchMainHot.class.getName(), "river tales"}, {SearchMainAuthor.class.getName(), "Ann Lee"},
            {SearchMainTop.class.getName(), "Valley Days"}};
        for (String[] tab : tabs) {
            Activity page = AppLauncher.start(tab[0], extras);
            OldUiService.await(() -> OldUiService.shows(page, tab[1]));
            assertTrue(tab[0] + ":\n" + AppLauncher.dump(page.getWindow().getDecorView()), OldUiService.shows(page, tab[1]));
        }
        assertTrue(service.uri.containsKey("getHotSearchInfo"));
    }
}
