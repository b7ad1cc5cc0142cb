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

/** The cashier page: a recharge opens it under its title with the adverts closed. */
@RunWith(RobolectricTestRunner.class)
public class UnionPayCashierActivityTest {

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
    }
}
