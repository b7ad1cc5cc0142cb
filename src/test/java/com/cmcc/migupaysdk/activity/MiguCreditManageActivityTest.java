package com.cmcc.migupaysdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.pay.internal.CreditInfoQueryCallback;

/** The Migu credit page: the contract query fills it, and its repay button pays the amount chosen. */
@RunWith(RobolectricTestRunner.class)
public class MiguCreditManageActivityTest {

    private static TextView text(MiguCreditManageActivity activity, String id) {
        return (TextView) activity.findViewById(ResourceUtil.getId(activity, id));
    }

    @Test
    public void theContractQueryFillsThePageAndRepayPaysTheChosenAmount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiguCreditManageActivity.class)
                .putExtra("idValue", "u1");
        MiguCreditManageActivity activity = Robolectric.buildActivity(MiguCreditManageActivity.class, intent)
                .setup().get();
        JSONObject result = new JSONObject().put("status", "1").put("usedAmount", 12.5).put("avaAmount", 87.5)
                .put("repaymentDate", "20261203").put("homeBankName", "Bank").put("cardNumber", "1234")
                .put("carType", 2).put("contractNo", "c9");
        new CreditInfoQueryCallback(activity, false).onSuccess(result);

        assertEquals("12.50", text(activity, "union_pay_tv_used_credit").getText().toString());
        assertEquals("87.50", text(activity, "union_pay_tv_remain_credit").getText().toString());
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "union_pay_bank_credit_card")),
                text(activity, "union_pay_tv_bank_type").getText().toString());
        assertEquals("12" + activity.getString(ResourceUtil.getStringId(activity, "union_pay_month")) + "03"
                + activity.getString(ResourceUtil.getStringId(activity, "union_pay_day")),
                text(activity, "union_pay_tv_repay_time").getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceUtil.getId(activity, "union_pay_rl_repay_fee"))
                .getVisibility());

        TextView repay = text(activity, "union_pay_tv_repay_total");
        assertFalse(repay.isEnabled());
        AppLauncher.tap(activity.findViewById(ResourceUtil.getId(activity, "union_pay_iv_modify")));
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(ResourceUtil.getId(activity, "union_pay_tv_repay_fee_custom"))).setText("5");
        AppLauncher.tap(amount.findViewById(ResourceUtil.getId(activity, "tv_main_choice")));
        assertEquals("5.00", text(activity, "union_pay_tv_fee").getText().toString());
        assertTrue(repay.isEnabled());

        AppLauncher.tap(repay);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeOrPayBackActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("5.00", pay.getStringExtra("amount"));
        assertEquals("repayment", pay.getStringExtra("payType"));
        assertEquals("16", pay.getStringExtra("payItemType"));
        assertTrue(activity.findViewById(ResourceUtil.getId(activity, "union_pay_tv_close_credit")).hasOnClickListeners());
    }
}
