package com.cmcc.migupaysdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.pay.internal.PayInfoCallback;

/** The Migu money account: the balance query fills it, and recharge opens the amount screen. */
@RunWith(RobolectricTestRunner.class)
public class MiguMoneyManageActivityTest {

    private static TextView text(MiguMoneyManageActivity activity, String id) {
        return (TextView) activity.findViewById(ResourceUtil.getId(activity, id));
    }

    @Test
    public void theBalanceIsShownAndRechargeOpensTheAmountScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiguMoneyManageActivity.class)
                .putExtra("idValue", "u1").putExtra("entrance", 4);
        MiguMoneyManageActivity activity = Robolectric.buildActivity(MiguMoneyManageActivity.class, intent)
                .setup().get();

        new PayInfoCallback(activity).onBalance(1500L, 1000L, 500L, "3:20261220");
        assertEquals("1500", text(activity, "union_pay_tv_total_migu").getText().toString());
        assertEquals("1000", text(activity, "union_pay_tv_recharged_migu").getText().toString());
        assertEquals("500", text(activity, "union_pay_tv_donate_migu").getText().toString());
        TextView expire = text(activity, "union_pay_tv_expire_reminder");
        assertEquals(View.VISIBLE, expire.getVisibility());
        assertEquals(String.format(activity.getString(ResourceUtil.getStringId(activity, "union_pay_migu_money_expire")),
                "3"), expire.getText().toString());
        assertEquals(View.GONE, activity.findViewById(ResourceUtil.getId(activity, "bar_refresh")).getVisibility());

        AppLauncher.tap(activity.findViewById(ResourceUtil.getId(activity, "union_pay_tv_recharge")));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseRechargeNumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1", next.getStringExtra("idValue"));
    }
}
