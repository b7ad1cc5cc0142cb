package com.cmcc.migupaysdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.pay.internal.AppConfig;
import app.pay.internal.PayResultCallback2;
import host.Waits;

/**
 * The popup cashier: "more ways to pay" opens and closes the further ways under their divider; a way
 * chosen is ordered from the pay server and paid through its client, which leaves it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionPayPopupCashierActivityTest {

    /** Each test's tap is the user's first (the cashier ignores a tap within a second of the last). */
    @Before
    public void firstTap() {
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
    }

    @Test
    public void moreWaysToPayOpenAndCloseAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionPayPopupCashierActivity.class)
                .putExtra("type", "pay");
        UnionPayPopupCashierActivity activity =
                Robolectric.buildActivity(UnionPayPopupCashierActivity.class, intent).setup().get();
        View more = activity.findViewById(ResourceUtil.getId(activity, "union_pay_more_lyt"));
        View list = activity.findViewById(ResourceUtil.getId(activity, "union_pay_more_list_lyt"));
        View divider = activity.findViewById(ResourceUtil.getId(activity, "union_pay_more_divider"));
        TextView label = (TextView) activity.findViewById(ResourceUtil.getId(activity, "union_pay_more_tv"));

        AppLauncher.tap(more);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, divider.getVisibility());
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "union_pay_close_pay_method")),
                label.getText().toString());

        AppLauncher.tap(more);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, divider.getVisibility());
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "union_pay_open_pay_method")),
                label.getText().toString());
    }

    @Test
    public void theWaysAreListedAndWeChatIsRefusedWhenItIsNotInstalled() throws Exception {
        app.pay.internal.ResultJsonBuilder.getInstance().ready = true;
        // the pay server is this machine, where nothing listens
        System.setProperty("reader.server", "127.0.0.1:1");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionPayPopupCashierActivity.class)
                    .putExtra("type", "pay").putExtra("requestJson", "{\"idValue\":\"13800000000\"}");
            UnionPayPopupCashierActivity cashier =
                    Robolectric.buildActivity(UnionPayPopupCashierActivity.class, intent).setup().get();
            android.widget.ListView ways = (android.widget.ListView) cashier.findViewById(
                    ResourceUtil.getId(cashier, "union_pay_cashier_show_lv"));
            assertEquals(3, ways.getAdapter().getCount());

            // WeChat is not installed on this host
            AppLauncher.tap(ways.getChildAt(1));
            // the list takes a row's tap once the row has shown pressed
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
            host.SsoPages.waitForAnswer("暂时无法使用微信支付，请安装新版微信或选择其他支付方式");
        } finally {
            Waits.restoreServer();
        }
    }

    @Test
    public void anAlipayOrderGoesToThePayServerAndAlipayLeavesItUnpaid() throws Exception {
        app.pay.internal.ResultJsonBuilder.getInstance().ready = true;
        // the pay server is this machine, where nothing listens
        System.setProperty("reader.server", "127.0.0.1:1");
        final List<JSONObject> results = new ArrayList<JSONObject>();
        AppConfig.getInstance().payCallback = new PayCallback() {
            @Override
            public void payCallback(JSONObject data) {
                results.add(data);
            }
        };
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionPayPopupCashierActivity.class)
                    .putExtra("type", "pay").putExtra("requestJson", "{\"idValue\":\"13800000000\"}");
            UnionPayPopupCashierActivity cashier =
                    Robolectric.buildActivity(UnionPayPopupCashierActivity.class, intent).setup().get();
            android.widget.ListView ways = (android.widget.ListView) cashier.findViewById(
                    ResourceUtil.getId(cashier, "union_pay_cashier_show_lv"));
            // Alipay, a single payment
            AppLauncher.tap(ways.getChildAt(0));
            // the list takes a row's tap once the row has shown pressed
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
            host.SsoPages.waitForAnswer("网络异常，请稍后重试~");

            // the server's signed order goes to Alipay, which leaves it unpaid
            new PayResultCallback2(cashier, "AP", "alipay").succeed(
                    new JSONObject().put("status", "0").put("appSignature", "order=T1"));
            Waits.waitFor(() -> !results.isEmpty());
            assertEquals("S009", results.get(0).getString("returnCode"));
            assertEquals("4000", results.get(0).getString("statusCode"));
        } finally {
            Waits.restoreServer();
            AppConfig.getInstance().payCallback = null;
        }
    }
}
