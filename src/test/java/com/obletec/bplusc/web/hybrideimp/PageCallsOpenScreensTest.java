package com.obletec.bplusc.web.hybrideimp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.alipay.PayActivity;
import com.obletec.bplusc.alipay.QuerySignStatusActivity;
import com.obletec.bplusc.bookshelf.PersonalDataActivity;
import com.obletec.bplusc.contacts.PickContactsNew20;
import com.obletec.bplusc.layout.RelationAccountBindActivity;
import com.obletec.bplusc.reader.BindAccountActivity;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity;
import com.obletec.bplusc.reader.recentlyread.WlanModifyPassword;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.booknote.ui.BookNoteActivity;
import com.obletec.comment.ui.CommentEditActivity;
import com.obletec.message.ui.ChatActivity;
import com.obletec.settings.interestsetting.InterestPageSettingActivity;
import com.obletec.web.view.JSWebView;
import com.renvilia.reader.ui.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A page's calls that open one of the app's screens (account, notes, messages, pay) or another app,
 * with the values it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCallsOpenScreensTest extends PageCallTestBase {

    private ShadowActivity.IntentForResult startedForResult() {
        return shadowOf(page).getNextStartedActivityForResult();
    }

    @Test
    public void pickingAContactOpensTheContactList() throws Exception {
        call("startContact");

        ShadowActivity.IntentForResult next = startedForResult();
        assertEquals(PickContactsNew20.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2, next.requestCode);
    }

    @Test
    public void changingThePasswordOpensItsScreen() throws Exception {
        call("startChangePassword");

        assertEquals(WlanModifyPassword.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void settingTheSecurityQuestionOpensItsScreen() throws Exception {
        call("startSetSecurityQuestion");

        assertEquals(MySpaceSetSecurityQuestionActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void bindingAnAccountOpensTheBindScreenForAResult() throws Exception {
        call("startBindAccount");

        ShadowActivity.IntentForResult next = startedForResult();
        assertEquals(BindAccountActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(128, next.requestCode);
        assertEquals("JSWebViewActivity", next.intent.getStringExtra("CONTINUE_SHARE_TAG"));
    }

    @Test
    public void bindingAPaymentNumberOpensItsScreenForAResult() throws Exception {
        call("startBindPaymentNumber");

        ShadowActivity.IntentForResult next = startedForResult();
        assertEquals(BindPaymentNumber.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(128, next.requestCode);
        assertEquals("JSWebViewActivity", next.intent.getStringExtra("CONTINUE_SHARE_TAG"));
    }

    @Test
    public void theUsersNotesOpenTheNotesScreen() throws Exception {
        call("startUserNotes");

        assertEquals(BookNoteActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void bindingAlipayOpensTheSignStatusQuery() throws Exception {
        call("startBindAlipay");

        ShadowActivity.IntentForResult next = startedForResult();
        assertEquals(QuerySignStatusActivity.class.getName(), next.intent.getComponent().getClassName());
        assertTrue(next.intent.hasExtra("isBindAlipay"));
        assertFalse(next.intent.getBooleanExtra("isBindAlipay", true));
    }

    @Test
    public void theRecentlyReadListOpens() throws Exception {
        call("startRecentlyReadMoreActivity");

        assertEquals(RecentlyReadMoreActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aChatOpensWithTheOtherUsersNameAndPicture() throws Exception {
        call("c_startChatPage", "avatar", "http://127.0.0.1/a.png", "nickName", "Reader", "homePageUrl", base + "home.html");

        Intent chat = started();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a.png", chat.getStringExtra("avatar"));
        assertEquals("Reader", chat.getStringExtra("nickName"));
        assertEquals(base + "home.html", chat.getStringExtra("homePageUrl"));
        assertTrue(chat.getBooleanExtra("isFromBPage", false));
    }

    @Test
    public void theInterestSettingOpensInSettingMode() throws Exception {
        call("startInterestSettingPage");

        Intent next = started();
        assertEquals(InterestPageSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("set_setting", next.getStringExtra("interest_setting"));
    }

    @Test
    public void commentingOpensTheEditorForThePage() throws Exception {
        call("c_publishComment", "pageId", "p7");

        Intent next = started();
        assertEquals(CommentEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p7", next.getStringExtra("pageId"));
    }

    @Test
    public void accountAndSafetyOpensThePersonalDataWithItsCloseButton() throws Exception {
        call("c_startAccountAndSafe");

        ShadowActivity.IntentForResult next = startedForResult();
        assertEquals(PersonalDataActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(9, next.requestCode);
        assertTrue(next.intent.getBooleanExtra("isShowClose", false));
    }

    @Test
    public void theNetworkSettingOpensTheSystemSettings() throws Exception {
        call("startNetSetting");

        assertEquals("android.settings.SETTINGS", started().getAction());
    }

    @Test
    public void aDownloadLinkOpensInTheBrowser() throws Exception {
        call("startIEForDownload", "URL", base + "app.apk");

        Intent next = started();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(base + "app.apk", next.getDataString());
    }

    @Test
    public void aDeepLinkOpensItsApp() throws Exception {
        call("startDeepLinkActivity", "scheme", "otherapp://book/3", "landingUrl", base + "landing.html");

        Intent next = started();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("otherapp://book/3", next.getDataString());
    }

    @Test
    public void anAlipayOrderOpensThePayScreenWithTheOrder() throws Exception {
        call("payToAlipay", "subject", "Coins", "total_fee", "1.00", "body", "100 coins", "orderId", "o42",
                "notify_url", base + "notify", "result_url", base + "result");

        ShadowActivity.IntentForResult next = startedForResult();
        assertEquals(PayActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(322, next.requestCode);
        assertEquals("o42", next.intent.getStringExtra("orderid"));
        assertEquals("1.00", next.intent.getStringExtra("total_fee"));
        assertEquals(base + "notify", next.intent.getStringExtra("notify_url"));
    }

    @Test
    public void anAlipayOrderWithoutItsResultAddressOpensNothing() throws Exception {
        call("payToAlipay", "subject", "Coins", "total_fee", "1.00", "body", "100 coins", "orderId", "o42",
                "notify_url", base + "notify");

        assertNull(started());
    }

    @Test
    public void aWeChatOrderOpensTheWeChatPayScreen() throws Exception {
        call("payToWX", "noncestr", "n1", "partnerid", "p1", "prepayid", "w42", "timestamp", "100", "sign", "s1",
                "result_url", base + "result");

        ShadowActivity.IntentForResult next = startedForResult();
        assertEquals(WXPayEntryActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(323, next.requestCode);
        assertEquals("w42", next.intent.getStringExtra("prepayid"));
        assertEquals("s1", next.intent.getStringExtra("sign"));
    }

    @Test
    public void aWeChatOrderForAnotherAppIsRefused() throws Exception {
        call("payToWX", "appid", "wx-other", "prepayid", "w42");

        assertNull(started());
    }

    @Test
    public void relatingTheMobileAccountOpensTheBindScreenForTheScene() throws Exception {
        try {
            call("startMobileRelateAccount", "sceneId", "3", "successAction", base + "done.html");

            Intent next = started();
            assertEquals(RelationAccountBindActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(3, next.getIntExtra("relate_account_scence_id_tag", 0));
            // the address the page loads once the account is related
            assertEquals(base + "done.html", JSWebView.mSuccessUrl);
        } finally {
            JSWebView.mSuccessUrl = "";
        }
    }

    @Test
    public void bindingWeChatPayWithoutWeChatTellsThePageAndOpensNothing() throws Exception {
        call("c_startBindWeChatPay", "c_url", base + "sign.html");

        assertNull(started());
        assertEquals("setClientValue('signWeChatStatus','1')", shadowOf(page.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void anSmsThePageAsksForOpensTheMessagesAppWithItsText() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);

        call("sendCommonSMS", "receiver", "10658", "content", "KT");

        Intent next = started();
        assertEquals(Intent.ACTION_SENDTO, next.getAction());
        assertEquals("smsto:10658", next.getDataString());
        assertEquals("KT", next.getStringExtra("sms_body"));
    }

    @Test
    public void theMmStoreLinkOpensInItsApp() throws Exception {
        call("startMMClient", "URL", "mm://detail?id=5", "callerid", "c1");

        Intent next = started();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("mm://detail?id=5", next.getDataString());
    }
}
