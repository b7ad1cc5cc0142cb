package com.cmcc.migupaysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.pay.internal.BalanceQueryListener;

/** Recharge from the reading card: the amount typed may be recharged only within the card's balance. */
@RunWith(RobolectricTestRunner.class)
public class RechargeByReadCardActivityTest {

    private static TextView text(RechargeByReadCardActivity activity, String id) {
        return (TextView) activity.findViewById(ResourceUtil.getId(activity, id));
    }

    @Test
    public void theAmountTypedIsCheckedAgainstTheCardsBalance() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeByReadCardActivity.class)
                .putExtra("idValue", "u1").putExtra("payItemType", "19");
        RechargeByReadCardActivity activity = Robolectric.buildActivity(RechargeByReadCardActivity.class, intent)
                .setup().get();
        TextView recharge = text(activity, "union_pay_tv_recharge");
        assertFalse(recharge.isEnabled());
        // the balance's loading mark turns while it loads: a wordless picture, not sign-up's Refresh button
        ImageView loading = (ImageView) activity.findViewById(ResourceUtil.getId(activity, "balance_refresh"));
        assertNotEquals(ResourceUtil.getDrawableId(activity, "verification_code_refresh"),
                shadowOf(loading.getDrawable()).getCreatedFromResId());

        new BalanceQueryListener(activity).onSuccess("card1", "1000");
        assertEquals("10.00", text(activity, "unipn_pay_card_balance").getText().toString());

        EditText amount = (EditText) text(activity, "union_pay_et_recharge_card_value");
        amount.setText("5");
        assertTrue(recharge.isEnabled());
        assertEquals(String.format(activity.getString(ResourceUtil.getStringId(activity, "union_pay_recharge_hint")),
                "500"), text(activity, "tv_recharge_hint_text").getText().toString());

        amount.setText("10.5");
        assertFalse(recharge.isEnabled());
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "union_pay_recharge_balance_not_enough")),
                text(activity, "tv_recharge_hint_text").getText().toString());
    }
}
