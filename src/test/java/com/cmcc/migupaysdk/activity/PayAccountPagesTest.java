package com.cmcc.migupaysdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.pay.internal.AppConfig;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.UnionPayCardListCallback;
import host.SsoPages;
import host.Waits;

/**
 * The pay SDK's account pages: the bank cards of the UnionPay quick pay, signing a way that is
 * not signed yet, cancelling a third party's contract, and the result of a Migu money payment.
 * Their requests go to the pay server (here this machine, where nothing listens).
 */
@RunWith(RobolectricTestRunner.class)
public class PayAccountPagesTest {
    private static final String NO_SERVER = "网络异常，请稍后重试~";

    @Before
    public void setUp() {
        ResultJsonBuilder.getInstance().ready = true;
        System.setProperty("reader.server", "127.0.0.1:1");
    }

    @After
    public void restore() {
        Waits.restoreServer();
    }

    private static boolean toastSays(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast())
                || (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && SsoPages.holdsText(ShadowToast.getLatestToast().getView(), text));
    }

    private static UnionPayActivity openCards() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionPayActivity.class)
                .putExtra("idValue", "13800000000");
        return Robolectric.buildActivity(UnionPayActivity.class, intent).setup().get();
    }

    @Test
    public void theCardPageAsksForTheCardsAndClosesWhenThePayServerCannotBeReached() throws Exception {
        UnionPayActivity page = openCards();
        Waits.waitFor(page::isFinishing);
        assertTrue(toastSays(NO_SERVER));
    }

    @Test
    public void theServersCardsAreListedAnUnbindIsSentAndNoCardsOfferABind() throws Exception {
        UnionPayActivity page = openCards();
        // its own query is answered first (no pay server): the server's list is handed on after it
        Waits.waitFor(page::isFinishing);
        ShadowToast.reset();
        new UnionPayCardListCallback(page).onSuccess(new JSONObject("{\"status\":1,\"bankCardList\":"
                + "[{\"cardNumber\":\"1234\",\"cardType\":\"1\",\"contractNo\":\"k1\",\"homeBankName\":\"Example Bank\",\"isDefault\":1}]}"));
        ListView cards = (ListView) page.findViewById(ResourceUtil.getId(page, "lv_bank_card"));
        assertEquals(1, cards.getAdapter().getCount());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View card = cards.getChildAt(0);
        assertTrue(SsoPages.holdsText(card, "Example Bank"));

        // unbinding the card is confirmed, then sent to the pay server (not reachable here)
        AppLauncher.tap(card.findViewById(ResourceUtil.getId(page, "tv_unbind_bank_card")));
        SsoPages.clickInDialog("确定");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Waits.waitFor(() -> toastSays(NO_SERVER));

        new UnionPayCardListCallback(page).onSuccess(new JSONObject("{\"status\":2}"));
        assertEquals(View.VISIBLE, page.findViewById(ResourceUtil.getId(page, "view_no_union_pay_card")).getVisibility());
        assertEquals(page.getString(ResourceUtil.getStringId(page, "union_pay_bind_bank_card")),
                ((TextView) page.findViewById(ResourceUtil.getId(page, "bind_bank_card_btn"))).getText().toString());
    }

    @Test
    public void signingAWayAsksThePayServerForAnOrderFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotSignedActivity.class)
                .putExtra("idValue", "13800000000").putExtra("bankCode", "YLXY");
        NotSignedActivity page = Robolectric.buildActivity(NotSignedActivity.class, intent).setup().get();

        AppLauncher.tap(page.findViewById(ResourceUtil.getId(page, "union_pay_not_signed_btn")));
        Waits.waitFor(() -> toastSays(NO_SERVER));
    }

    @Test
    public void cancellingAContractIsConfirmedThenSentToThePayServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdpartyAssetManageActivity.class)
                .putExtra("idValue", "13800000000").putExtra("bankCode", "AP").putExtra("contractNo", "k1");
        ThirdpartyAssetManageActivity page =
                Robolectric.buildActivity(ThirdpartyAssetManageActivity.class, intent).setup().get();
        AppLauncher.tap(page.findViewById(ResourceUtil.getId(page, "union_pay_btn_submit")));

        SsoPages.clickInDialog("确认");
        Waits.waitFor(() -> toastSays(NO_SERVER));
    }

    @Test
    public void aReusedContractPageShowsTheNewContract() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdpartyAssetManageActivity.class)
                .putExtra("idValue", "13800000000").putExtra("bankCode", "AP").putExtra("contractNo", "k1");
        org.robolectric.android.controller.ActivityController<ThirdpartyAssetManageActivity> screen =
                Robolectric.buildActivity(ThirdpartyAssetManageActivity.class, intent).setup();
        screen.newIntent(new Intent(intent).putExtra("bankCode", "WX").putExtra("contractNo", "k2"));
        ThirdpartyAssetManageActivity page = screen.get();
        assertEquals("k2", ((TextView) page.findViewById(
                ResourceUtil.getId(page, "union_pay_tv_contract_number_value2"))).getText().toString());
    }

    @Test
    public void aRefusedMiguMoneyPaymentIsShownAndReportedUnpaid() throws Exception {
        final List<JSONObject> results = new ArrayList<JSONObject>();
        AppConfig.getInstance().payCallback = new PayCallback() {
            @Override
            public void payCallback(JSONObject data) {
                results.add(data);
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiguPayResultActivity.class)
                .putExtra("returnCode", "S009").putExtra("returnMsg", "余额不足");
        MiguPayResultActivity page = Robolectric.buildActivity(MiguPayResultActivity.class, intent).setup().get();
        assertEquals("余额不足", ((TextView) page.findViewById(
                ResourceUtil.getId(page, "union_pay_migu_result_tv"))).getText().toString());

        AppLauncher.tap(page.findViewById(ResourceUtil.getId(page, "union_pay_migu_result_btn")));
        assertEquals(1, results.size());
        assertEquals("S009", results.get(0).getString("returnCode"));
        assertEquals("MGB", results.get(0).getString("bankCode"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theAssetsPageListsTheWaysTheServerNamesAndOnlyThose() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetsManageActivity.class)
                .putExtra("assetsJson", "{\"idValue\":\"13800000000\",\"assetsJson\":[\"migumoney\",\"wechatpay\",\"unknown\"]}");
        AssetsManageActivity page = Robolectric.buildActivity(AssetsManageActivity.class, intent).setup().get();

        android.widget.LinearLayout list = (android.widget.LinearLayout) page.findViewById(
                ResourceUtil.getId(page, "ll_assets_list"));
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void aFailedWechatBindingReportedByThePollShowsItsToastAndFreesThePoll() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetsManageActivity.class)
                .putExtra("assetsJson", "{\"assetsJson\":[\"wechatpay\"]}");
        final AssetsManageActivity page = Robolectric.buildActivity(AssetsManageActivity.class, intent).setup().get();
        Thread poll = new Thread(() -> AssetsManageActivity.onWechatBindFailed(page));
        poll.setDaemon(true);
        poll.start();
        poll.join(5000);
        assertTrue(!poll.isAlive());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(toastSays("微信绑定失败"));
    }
}
