package com.cmcc.migupaysdk.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recharge or repayment page names what is paid: a recharge its points, a repayment its amount. */
@RunWith(RobolectricTestRunner.class)
public class RechargeOrPayBackActivityTest {

    private static RechargeOrPayBackActivity open(Intent intent) {
        return Robolectric.buildActivity(RechargeOrPayBackActivity.class, intent).setup().get();
    }

    private static String text(RechargeOrPayBackActivity activity, String id) {
        return ((TextView) activity.findViewById(ResourceUtil.getId(activity, id))).getText().toString();
    }

    @Test
    public void rechargeShowsItsPointsAndRepaymentItsAmount() {
        Intent recharge = new Intent(RuntimeEnvironment.getApplication(), RechargeOrPayBackActivity.class)
                .putExtra("payItemType", "19").putExtra("rechargeFee", 5);
        RechargeOrPayBackActivity activity = open(recharge);
        assertEquals("5", text(activity, "union_pay_cashier_price_tv"));
        assertEquals(String.format(activity.getString(ResourceUtil.getStringId(activity, "union_pay_text_recharge_info")), "550"),
                text(activity, "union_pay_cashier_goods_name_tv"));

        Intent repay = new Intent(RuntimeEnvironment.getApplication(), RechargeOrPayBackActivity.class)
                .putExtra("payItemType", "16").putExtra("amount", "12.50");
        activity = open(repay);
        assertEquals("12.50", text(activity, "union_pay_cashier_price_tv"));
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "union_pay_text_repay_info")),
                text(activity, "union_pay_cashier_goods_name_tv"));
    }
}
