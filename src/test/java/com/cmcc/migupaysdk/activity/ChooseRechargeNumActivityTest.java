package com.cmcc.migupaysdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Migu money recharge screen: the amount chosen or typed is the fee that the payment gets. */
@RunWith(RobolectricTestRunner.class)
public class ChooseRechargeNumActivityTest {

    private ChooseRechargeNumActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseRechargeNumActivity.class)
                .putExtra("idValue", "u1").putExtra("entrance_type", 1);
        return Robolectric.buildActivity(ChooseRechargeNumActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T> T view(ChooseRechargeNumActivity activity, String id) {
        return (T) activity.findViewById(ResourceUtil.getId(activity, id));
    }

    @Test
    public void aChosenAmountShowsItsCoinsAndIsTheFeeThatIsPaid() {
        ChooseRechargeNumActivity activity = open();
        GridView grid = view(activity, "union_pay_my_gridview");
        AppLauncher.tap(grid.getChildAt(3));
        // the list takes a row's tap once the row has shown pressed
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));

        TextView coins = view(activity, "union_pay_tv_recharge_num");
        assertEquals("2200" + activity.getString(ResourceUtil.getStringId(activity, "union_pay_migu_msg")),
                coins.getText().toString());
        assertTrue(grid.getChildAt(3).isSelected());

        AppLauncher.tap(((Button) view(activity, "union_pay_btn_submit")));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeOrPayBackActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(20, pay.getIntExtra("rechargeFee", 0));
        assertEquals("19", pay.getStringExtra("payItemType"));
    }

    @Test
    public void aTypedAmountIsTheFeeAndNoAmountDisablesSubmit() {
        ChooseRechargeNumActivity activity = open();
        EditText fee = view(activity, "union_pay_et_recharge_fee");
        Button submit = view(activity, "union_pay_btn_submit");

        fee.setText("3");
        assertEquals(3, ChooseRechargeNumActivity.getRechargeFee(activity));
        assertTrue(submit.isEnabled());

        fee.setText("");
        assertEquals(0, ChooseRechargeNumActivity.getRechargeFee(activity));
        assertFalse(submit.isEnabled());
    }
}
