package com.obletec.bplusc.web.hybrideimp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.EventsWebPage;
import com.obletec.bplusc.web.ExternalWebPage;
import com.obletec.bplusc.web.RechargeWebPage;
import com.obletec.bplusc.web.SimpleWebPage;
import com.obletec.bplusc.web.SpecialWebPage;
import com.obletec.bplusc.websearch.WebSearchResultPage;

import host.SsoPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A page's calls that open another web page, with the values that page reads, and the search box's sync. */
@RunWith(RobolectricTestRunner.class)
public class PageCallsOpenPagesTest extends PageCallTestBase {

    @Test
    public void aSimplePageOpensTheAddressAndItsSettingButtonWhenAsked() throws Exception {
        call("startSimplePage", "URL", base + "letter.html", "flag", "1", "operateUrl", base + "setting.html");

        Intent next = started();
        assertEquals(SimpleWebPage.class.getName(), next.getComponent().getClassName());
        assertEquals(base + "letter.html", next.getStringExtra("URL"));
        assertTrue(next.getBooleanExtra("show_setting_button", false));
        assertEquals(base + "setting.html", next.getStringExtra("letter_setting_url"));
    }

    @Test
    public void anExternalPageOpensWithPullToRefreshUnlessThePageSaysZero() throws Exception {
        call("startExPage", "URL", base + "ex.html", "needCache", "1", "pullRefresh", "0");

        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ExternalWebPage.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2, next.requestCode);
        assertEquals(base + "ex.html", next.intent.getStringExtra("LOADING_URL_TAG"));
        assertEquals("1", next.intent.getStringExtra("LOADING_URL_NEEDCACHE_TAG"));
        assertFalse(next.intent.getBooleanExtra("supportRefresh", true));
    }

    @Test
    public void theRechargePageOpensForAResult() throws Exception {
        call("startRechargePage", "URL", base + "recharge.html");

        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(RechargeWebPage.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(321, next.requestCode);
        assertEquals(base + "recharge.html", next.intent.getStringExtra("LOADING_URL_TAG"));
    }

    @Test
    public void anAdvertOpensTheSpecialPage() throws Exception {
        call("startAdWebPage", "URL", base + "ad.html");

        Intent next = started();
        assertEquals(SpecialWebPage.class.getName(), next.getComponent().getClassName());
        assertEquals(base + "ad.html", next.getStringExtra("URL"));
    }

    @Test
    public void theStorePageOpensAsAnEventPageMarkedAsTheStore() throws Exception {
        call("startMiguStorePage", "URL", base + "store2.html", "pullRefresh", "1");

        Intent next = started();
        assertEquals(EventsWebPage.class.getName(), next.getComponent().getClassName());
        assertEquals(base + "store2.html", next.getStringExtra("URL"));
        assertTrue(next.getBooleanExtra("migu_store_page_tag", false));
        assertTrue(next.getBooleanExtra("disableRefresh", false));
    }

    @Test
    public void aShakeResultOpensAStorePageWithTheStoreIcon() throws Exception {
        call("startShakeResultDetailPage", "URL", base + "shake.html");

        Intent next = started();
        assertEquals(CommonWebPage.class.getName(), next.getComponent().getClassName());
        assertEquals(base + "shake.html", next.getStringExtra("URL"));
        assertEquals(CommonWebPage.TOP_TITLE_ID_BOOKSTORE, next.getStringExtra("right_icon"));
    }

    @Test
    public void aSearchMadeInTheResultsIsShownInTheSearchBox() throws Exception {
        // the results come from the portal's own hosts only (nothing is fetched here)
        ActivityController<WebSearchResultPage> search = Robolectric.buildActivity(WebSearchResultPage.class,
                new Intent(RuntimeEnvironment.getApplication(), WebSearchResultPage.class)
                        .putExtra("URL", "http://m.obletec.localhost/search?st=1&kw=dragon").putExtra("Keyword", "dragon"))
                .setup();
        try {
            WebSearchResultPage results = search.get();

            call(webViewOf(results), "c_searchBoxSync", "txt", "tiger");

            assertEquals("tiger", results.getKeyword());
            assertNotNull(SsoPages.findByText(results.findViewById(com.renvilia.reader.ui.R.id.search_result_title_bar), "tiger"));
        } finally {
            search.pause().stop().destroy();
        }
    }
}
