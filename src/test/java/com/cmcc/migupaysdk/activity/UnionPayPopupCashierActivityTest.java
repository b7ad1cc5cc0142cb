package com.cmcc.migupaysdk.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The popup cashier: "more ways to pay" opens and closes the further ways under their divider. */
@RunWith(RobolectricTestRunner.class)
public class UnionPayPopupCashierActivityTest {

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

        more.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, divider.getVisibility());
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "union_pay_close_pay_method")),
                label.getText().toString());

        more.performClick();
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
            ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
            host.SsoPages.waitForAnswer("暂时无法使用微信支付，请安装新版微信或选择其他支付方式");
        } finally {
            System.clearProperty("reader.server");
        }
    }
}
