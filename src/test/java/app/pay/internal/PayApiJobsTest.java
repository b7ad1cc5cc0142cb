package app.pay.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;
import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;
import com.cmcc.migupaysdk.activity.UnionPayActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.migupaysdk.payutil.PhonePayUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.Waits;

/**
 * The pay SDK's entry (MiguUnionPayFactory's api): each job sends its request to the pay server
 * (here this machine, where nothing listens: the job is answered S002, unpaid), and the server's
 * answer, handed to the job's own callback, leads to the job's page or result. Nothing is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayApiJobsTest {
    private final List<JSONObject> results = new ArrayList<JSONObject>();
    private final PayCallback callback = new PayCallback() {
        @Override
        public void payCallback(JSONObject data) {
            results.add(data);
        }
    };
    private MiguPayApiImpl api;

    @Before
    public void setUp() {
        // the SDK's native library is the stand-in KeyHandlerNative: it counts as loaded
        ResultJsonBuilder.getInstance().ready = true;
        System.setProperty("reader.server", "127.0.0.1:1");
        AppConfig.getInstance().payCallback = null;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        api = new MiguPayApiImpl(host, "app1");
    }

    @After
    public void restore() {
        Waits.restoreServer();
    }

    private static JSONObject order() throws Exception {
        return new JSONObject().put("idValue", "13800000000").put("companyID", "c1").put("productID", "p1")
                .put("token", "t1").put("totalPrice", "500").put("transactionCode", "T1");
    }

    /** The job's request went out and, with no pay server here, was answered unpaid. */
    private void awaitNoServer() throws Exception {
        Waits.waitFor(() -> !results.isEmpty());
        assertEquals("S002", results.get(0).optString("returnCode"));
        results.clear();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aRechargeIsAuthenticatedAndOpensTheRechargeCashier() throws Exception {
        api.recharge(order(), callback);
        awaitNoServer();

        JSONObject auth = new JSONObject().put("idValue", "13800000000");
        new PayOrderCallback(api, null, "recharge").succeed(auth);
        Intent cashier = started();
        assertEquals(UnionPayCashierActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("recharge", cashier.getStringExtra("type"));
        assertEquals(auth.toString(), cashier.getStringExtra("requestJson"));
    }

    @Test
    public void aRechargeByAWayItCannotUseIsRefused() throws Exception {
        api.recharge(order().put("bankCode", "UP"), callback);
        assertEquals("S004", results.get(0).getString("returnCode"));
        assertNull(started());
    }

    @Test
    public void aPaymentOpensTheCashierAndOneWithoutAPriceIsRefused() throws Exception {
        api.pay(order(), null, null, callback);
        awaitNoServer();
        new PayOrderCallback(api, null, "pay").succeed(new JSONObject());
        Intent cashier = started();
        assertEquals(UnionPayCashierActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("pay", cashier.getStringExtra("type"));

        api.pay(order().put("totalPrice", ""), null, null, callback);
        awaitNoServer();
        new PayOrderCallback(api, null, "pay").succeed(new JSONObject());
        assertEquals("S004", results.get(0).getString("returnCode"));
        assertNull(started());
    }

    @Test
    public void thePopupCashierIsOpenedForTheChosenWay() throws Exception {
        api.startPopupCashier(order().put("bankCode", "AP"), callback);
        awaitNoServer();

        new PayCallbackWithIds(api, "AP", "pay").succeed(new JSONObject());
        Intent cashier = started();
        assertEquals(UnionPayCashierActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("AP", cashier.getStringExtra("bankCode"));
    }

    @Test
    public void thePhoneBillCashierTakesTheServersStrategy() throws Exception {
        api.startPhonePayCashier(order(), null, null, callback);
        awaitNoServer();

        new PayResultCallback3(api).onSuccess(order().put("totalPrice", "800"));
        Intent cashier = started();
        assertEquals(UnionPayCashierActivity.class.getName(), cashier.getComponent().getClassName());
        assertTrue(cashier.getBooleanExtra("phonePayNeed", false));
        assertEquals("800", AppConfig.getInstance().totalPrice);
    }

    @Test
    public void theUsersFreePayStateIsReportedForTheWaysTheServerSupports() throws Exception {
        AppConfig.getInstance().payCallback = callback;
        api.queryUserState(order(), callback);
        awaitNoServer();

        new QueryCallback(api).succeed(new JSONObject().put("supportFreeTerrace", "AP")
                .put("isAlipayFree", "1").put("isWeChatFree", "0"));
        assertEquals("0000", results.get(0).getString("returnCode"));
        JSONObject extra = new JSONObject(results.get(0).getString("extra"));
        assertEquals("1", extra.getString("isAlipayFree"));
        assertFalse(extra.has("isWeChatFree"));
    }

    @Test
    public void aSubscriptionSignTakesTheNewTransactionAndAuthenticatesAgain() throws Exception {
        api.userSign(order().put("bankCode", "AP"), callback);
        awaitNoServer();

        new TransactionCallback(api, "AP").onSuccess(new JSONObject().put("transactionCode", "T2"));
        assertEquals("T2", AppConfig.getInstance().transactionCode);
        assertEquals("2", AppConfig.getInstance().holdPay);
        awaitNoServer();
    }

    @Test
    public void myMiguMoneyOpensTheAccountsPageAndANonMemberIsRefused() throws Exception {
        api.invokeMyMiguMoney("t1", "13800000000", "c1", "p1", callback);
        awaitNoServer();

        new RechargeCallback(api, 0).onSuccess(new JSONObject().put("idValue", "13800000000")
                .put("passwdIsExist", 1));
        Intent page = started();
        assertEquals(MiguMoneyManageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(4, page.getIntExtra("entrance", 0));
        assertEquals(1, page.getIntExtra("passwdIsExist", 0));

        new RechargeCallback(api, 0).onSuccess(new JSONObject());
        assertEquals("S016", results.get(0).getString("returnCode"));
        assertNull(started());
    }

    @Test
    public void choosingTheRechargeNumberOpensItsPage() throws Exception {
        api.invokeChooseRechargeNum("t1", "13800000000", "c1", "p1", callback);
        awaitNoServer();

        new RechargeCallback(api, 1).onSuccess(new JSONObject().put("idValue", "13900000000"));
        Intent page = started();
        assertEquals(ChooseRechargeNumActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("13900000000", page.getStringExtra("idValue"));
    }

    @Test
    public void theUnionCardSignPageNeedsTheAccountAndOpensWithIt() throws Exception {
        // refused before the host's callback is taken: the result goes to the host's result page
        api.showUnionCardSignPage("t1", "", "c1", "p1", 1, null, callback);
        Intent refused = started();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), refused.getAction());
        assertEquals("S004", new JSONObject(refused.getStringExtra("payresult")).getString("returnCode"));

        api.showUnionCardSignPage("t1", "13800000000", "c1", "p1", 1, null, callback);
        awaitNoServer();
        new RechargeCallback(api, 2).onSuccess(new JSONObject().put("idValue", "13800000000"));
        assertEquals(UnionPayActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void myAssetsOpensTheAssetsPageWithTheServersList() throws Exception {
        AppConfig.getInstance().payCallback = callback;
        api.invokeMyAssets("t1", "13800000000", "c1", "p1", 1, "", callback);
        assertEquals("S004", results.get(0).getString("returnCode"));
        results.clear();

        api.invokeMyAssets("t1", "13800000000", "c1", "p1", 1, "Reader", callback);
        awaitNoServer();
        JSONObject assets = new JSONObject().put("idValue", "13800000000")
                .put("assetsJson", new org.json.JSONArray().put("migumoney").put("wechatpay"));
        new AssetInfoCallback(api).onSuccess(assets);
        Intent page = started();
        assertEquals(AssetsManageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(assets.toString(), page.getStringExtra("assetsJson"));
    }

    @Test
    public void aSpecialPaymentByMiguMoneyGoesToTheCashierOnlyWithAToken() throws Exception {
        api.specialpay(order().put("bankCode", "XX"), callback);
        assertEquals("S004", results.get(0).getString("returnCode"));
        results.clear();

        api.specialpay(order().put("bankCode", "MGB"), callback);
        awaitNoServer();
        new ContractCallback(api, "MGB").succeed(new JSONObject());
        Intent cashier = started();
        assertEquals(UnionPayCashierActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("MGB", cashier.getStringExtra("bankCode"));

        api.specialpay(order().put("bankCode", "MGB").put("token", ""), callback);
        awaitNoServer();
        new ContractCallback(api, "MGB").succeed(new JSONObject());
        assertEquals("S004", results.get(0).getString("returnCode"));
    }

    @Test
    public void leavingTheSunPlanLetsTheNextPhonePaymentStartThePhoneBillSdkAgain() {
        // the phone-bill SDK's answer that it started (its native library is not on this host)
        new InitCallback(new PhonePayUtil(RuntimeEnvironment.getApplication())).onResult(1, "");
        assertTrue(SdkState.getInstance().initialized);

        api.exitSunPlan();
        assertFalse(SdkState.getInstance().initialized);
    }
}
