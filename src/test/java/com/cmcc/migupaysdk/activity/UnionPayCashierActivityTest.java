package com.cmcc.migupaysdk.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.pay.internal.AppConfig;
import app.pay.internal.CashierOrderCallback;
import app.pay.internal.ResultJsonBuilder;
import host.AppLauncher;
import host.Waits;

/** The cashier page: it lists the ways to pay that the server names, and a way chosen is ordered. */
@RunWith(RobolectricTestRunner.class)
public class UnionPayCashierActivityTest {

    @After
    public void restore() {
        Waits.restoreServer();
    }

    @Test
    public void rechargeOpensTheCashierWithoutAdverts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionPayCashierActivity.class)
                .putExtra("type", "recharge")
                .putExtra("requestJson", "{}");
        UnionPayCashierActivity activity =
                Robolectric.buildActivity(UnionPayCashierActivity.class, intent).setup().get();

        TextView title = (TextView) activity.findViewById(ResourceUtil.getId(activity, "union_pay_title_name_tv"));
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "union_pay_cashier_title")),
                title.getText().toString());
        assertEquals(View.GONE,
                activity.findViewById(ResourceUtil.getId(activity, "union_pay_cashier_advert_rlt")).getVisibility());
        assertEquals(View.GONE,
                activity.findViewById(ResourceUtil.getId(activity, "union_pay_cashier_advert_rlt_two")).getVisibility());

        // a finger on Back asks whether to give up, under no empty title band
        AppLauncher.tap(activity.findViewById(ResourceUtil.getId(activity, "union_pay_title_back_iv")));
        android.app.Dialog question = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(true, question.findViewById(ResourceUtil.getId(activity, "common_content_one_tv")).isShown());
        View band = question.findViewById(android.R.id.title);
        assertEquals(false, band != null && band.isShown());
    }

    @Test
    public void aChosenWayIsOrderedFromThePayServerAndARefusedOrderOrAMissingWalletEndsUnpaid() throws Exception {
        ResultJsonBuilder.getInstance().ready = true;
        // the pay server is this machine, where nothing listens
        System.setProperty("reader.server", "127.0.0.1:1");
        final List<JSONObject> results = new ArrayList<JSONObject>();
        AppConfig.getInstance().payCallback = new PayCallback() {
            @Override
            public void payCallback(JSONObject data) {
                results.add(data);
            }
        };
        AppConfig.getInstance().totalPrice = "500";
        String ways = "{\"idValue\":\"13800000000\",\"defaultPaymentNum\":2,\"miguFreePayJson\":[],"
                + "\"propertyList\":[{\"propertyName\":\"alipay\"},{\"propertyName\":\"cmpay\"}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionPayCashierActivity.class)
                .putExtra("type", "pay").putExtra("requestJson", ways);
        UnionPayCashierActivity cashier =
                Robolectric.buildActivity(UnionPayCashierActivity.class, intent).setup().get();
        ListView shown = (ListView) cashier.findViewById(ResourceUtil.getId(cashier, "union_pay_cashier_show_lv"));
        assertEquals(2, shown.getAdapter().getCount());

        AppLauncher.tap(shown.getChildAt(0 - shown.getFirstVisiblePosition()));
        Waits.waitFor(() -> !results.isEmpty());
        assertEquals("S002", results.get(0).getString("returnCode"));
        assertEquals("AP", results.get(0).getString("bankCode"));

        // the server's answer that the order was refused
        results.clear();
        new CashierOrderCallback(cashier, "alipay", "AP").succeed(
                new JSONObject().put("status", "1").put("statusInfo", "refused"));
        assertEquals("S009", results.get(0).getString("returnCode"));

        // CMPay's order goes to its wallet, which is not installed: unpaid
        results.clear();
        new CashierOrderCallback(cashier, "cmpay", "MO").succeed(
                new JSONObject().put("status", "2").put("appSignature", "order-signature"));
        assertEquals(1, results.size());
        assertEquals("S017", results.get(0).getString("returnCode"));
        assertEquals("MO", results.get(0).getString("bankCode"));
    }
}
