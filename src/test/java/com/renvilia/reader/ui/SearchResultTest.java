package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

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

/** The store's search: the keyword typed on the search page goes to searchContent through CM_Utility. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchResultTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /** The search page as the menu's search item opens it, with the keyword typed and searched. */
    private Activity search(String keyword) {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("CATALOGID", "0");
        Activity page = AppLauncher.start(SearchMainPage.class.getName(), extras);
        AppLauncher.step(page, "type:key_word=" + keyword);
        return AppLauncher.step(page, "click:search");
    }

    @Test
    public void keywordSearchListsTheServiceResults() throws Exception {
        ReaderPreferences.setLoginMode(false); // signed in (not the offline reading mode)
        ReaderPreferences.save();
        service.answer("searchContent", "0", "<Response><SearchContentRsp><totalRecordCount>2</totalRecordCount>"
                + "<ContentInfoList>"
                + "<ContentInfo><contentID>101</contentID><name>Valley Days</name><authorName>Ann</authorName></ContentInfo>"
                + "<ContentInfo><contentID>102</contentID><name>Valley Nights</name></ContentInfo>"
                + "</ContentInfoList></SearchContentRsp></Response>");

        Activity results = search("valley");
        ListView list = (ListView) results.findViewById(android.R.id.list);
        OldUiService.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        assertTrue(results instanceof SearchResult);
        assertEquals(2, list.getAdapter().getCount());
        TextView count = (TextView) results.findViewById(R.id.result_count);
        assertTrue(count.getText().toString(), count.getText().toString().contains("2"));
        assertTrue(service.msisdn.containsKey("searchContent"));
    }

    @Test
    public void offlineReadingModeSearchesNothing() throws Exception {
        ReaderPreferences.setLoginMode(true);
        ReaderPreferences.save();

        Activity page = search("valley");

        assertSame(SearchMainPage.class, page.getClass());
        assertNull(service.msisdn.get("searchContent"));
    }
}
