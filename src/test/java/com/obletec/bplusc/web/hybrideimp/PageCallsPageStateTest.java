package com.obletec.bplusc.web.hybrideimp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.AlbumCapturePopup;
import com.obletec.reader.advert.config.AdConfig;
import com.obletec.utils.AppConfig;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.web.view.JSWebView;

import host.SsoPages;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page's calls that tell the user something, keep a value for the app, or end the page. */
@RunWith(RobolectricTestRunner.class)
public class PageCallsPageStateTest extends PageCallTestBase {

    @Test
    public void theTokenThePageGivesBecomesTheSession() throws Exception {
        try {
            call("setToken", "token", "tk-77");

            assertEquals("tk-77", AppConfig.getSessionId());
        } finally {
            AppConfig.setTokenId(null);
        }
    }

    @Test
    public void theReadersGenesArePutInTheAccount() throws Exception {
        LoginPreferences.init(RuntimeEnvironment.getApplication());

        call("saveReadGene", "readGene", "[{\"tagName\":\"history\"},{\"tagName\":\"poetry\"}]");

        assertEquals("history,poetry", UserAccount.getReadGeneLabels());
    }

    @Test
    public void aBooksDetailLetsTheUserDragIntoItsReaderAndGoingBackForgetsIt() throws Exception {
        call("getAbstractParams", "contentID", "b1", "contentType", "1");
        assertTrue(page.canDragRight());

        call("goBack");

        assertFalse(page.canDragRight());
        // the page has no history: going back ends it
        assertTrue(page.isFinishing());
    }

    @Test
    public void closingThePageEndsIt() throws Exception {
        call("closePage");

        assertTrue(page.isFinishing());
    }

    @Test
    public void closingAnExternalPageEndsItWithResultTwo() throws Exception {
        call("closeExPage");

        assertTrue(page.isFinishing());
        assertEquals(2, shadowOf(page).getResultCode());
    }

    @Test
    public void aResultToastIsShownAndClosesThePageWhenAsked() throws Exception {
        call("notifyResultToast", "responseInfo", "Saved", "closeSelf", "true");

        assertTrue(SsoPages.told("Saved"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void anAlertShowsTheTextWithTheButtonOfThePage() throws Exception {
        call("notifyAlert", "responseInfo", "Order placed", "buttonText", "Fine");

        assertTrue(SsoPages.dialogShows("Order placed"));
        assertTrue(SsoPages.dialogShows("Fine"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aConfirmationShowsTheTextAndBothButtons() throws Exception {
        call("notifyConfirm", "responseInfo", "Switch account?", "positiveText", "Switch", "nagativeText", "Stay");

        assertTrue(SsoPages.dialogShows("Switch account?"));
        assertTrue(SsoPages.dialogShows("Switch"));
        assertTrue(SsoPages.dialogShows("Stay"));
    }

    @Test
    public void aPopupShowsTheTextOverThePage() throws Exception {
        call("notifyPopup", "responseInfo", "Font set");

        PopupWindow popup = ((JSWebView) page.getWebView()).mPopupWindow;
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertTrue(SsoPages.holdsText(popup.getContentView(), "Font set"));
    }

    @Test
    public void aTouchOnThePageTellsTheMainScreenToLetGo() throws Exception {
        final List<String> heard = new ArrayList<String>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        RuntimeEnvironment.getApplication().registerReceiver(receiver,
                new IntentFilter("MAIN_SCREEN_ABANDON_INTERCEPT_ACTIONcom.ophone.reader.ui"));

        call("notifyFromPage", "gesture", "touchstart");

        assertEquals(1, heard.size());
    }

    @Test
    public void theProductIdIsGivenToThePage() throws Exception {
        call("getClientValue", "key", "productId");

        assertEquals("setClientValue('productId','001')", shadowOf(page.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void thePageLearnsThatNoWeChatAppIdIsSet() throws Exception {
        call("c_queryWeChatAppId");

        assertEquals("setClientValue('appIdStatus','0')", shadowOf(page.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void choosingAPictureOffersTheAlbumAndTheCamera() throws Exception {
        call("chooseImage", "successName", "onPicked");

        AlbumCapturePopup popup = ((CallTypeJSHandler) page.getHybridHandlerMap().get("call_type_task")).mMenuWindow;
        assertNotNull(popup);
        assertTrue(popup.isShowing());
    }

    @Test
    public void thePageLearnsTheSimsOperator() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46001");

        call("getClientValue", "key", "imsi_status");

        // "2": China Unicom
        assertEquals("setClientValue('imsi_status','2')", shadowOf(page.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void thePageIsGivenTheAdvertsSettings() throws Exception {
        call("getClientValue", "key", "adJson");

        assertEquals("setClientValue('adJson','" + AdConfig.getAdJson() + "')",
                shadowOf(page.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void thePageLearnsThatTheUserHasBoundAPaymentNumber() throws Exception {
        AppPreferences.setUserId("u1");
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        LoginPreferences.setPayMsisdn("13800000000");

        call("getBindNumberState", "uid", "u1");

        assertEquals("c2b_setBindNumberState('result','0')", shadowOf(page.getWebView()).getLastEvaluatedJavascript());
    }
}
