/*
 * Responds to a slide-switch state change on the card-recharge screen by acting on the activity's
 * entrance type; the new switch status is not read. Type 0 opens the money management activity
 * with the id value, and type 1 opens the cashier activity with entrance type 5. Type 4 reports a
 * completed card payment as JSON to the configured pay callback. Other types do nothing.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;
import com.cmcc.migupaysdk.activity.RechargeByCardActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.migupaysdk.widget.SlideSwitch;
import com.cmcc.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayModeSwitchListener implements SlideSwitch.SwitchStateListener {

    private RechargeByCardActivity activity;
    public PayModeSwitchListener(RechargeByCardActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onStateChanged(int status) {
        Intent localintent ;
        switch (RechargeByCardActivity.getEntranceType(activity)) {
            case 0:
                localintent = new Intent(RechargeByCardActivity.getContext(activity), MiguMoneyManageActivity.class);
                localintent.putExtra("idValue", RechargeByCardActivity.getIdValue(activity));
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task,
                // closing the activities above it and delivering the intent through onNewIntent
                // instead of creating a new instance.
                localintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                localintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                RechargeByCardActivity.getContext(activity).startActivity(localintent);
                break;
            case 1:
                localintent = new Intent(RechargeByCardActivity.getContext(activity), UnionPayCashierActivity.class);
                localintent.putExtra("entrance_type", 5);
                localintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                localintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                RechargeByCardActivity.getContext(activity).startActivity(localintent);
                break;
            case 4:
                // Entrance type 4 acts only when the payment call gave a callback (AppConfig.payCallback).
                if (null!=AppConfig.getInstance().payCallback) {
                    JSONObject body = new JSONObject();
                    try {
                        body.put("returnCode", "0000");
                        // totalPrice carries the raw integer amount typed by the user, not the
                        // ×110 converted figure shown on screen.
                        body.put("totalPrice", RechargeByCardActivity.getAmount(activity));
                        body.put("bankCode", "cardpay");
                        body.put("originId", AppConfig.getInstance().companyId);
                        body.put("transactionCode", RechargeByCardActivity.getTransactionCode(activity));
                        AppConfig.getInstance().payCallback.payCallback(body);
                        // finishAll is a static call, made only when the activity's context is a
                        // BaseActivity, and only after the callback has returned.
                        if (((Activity)RechargeByCardActivity.getContext(activity)) instanceof BaseActivity) {
                            BaseActivity.finishAll();
                        }
                    } catch (final JSONException e) {
                        // The callback call is inside this try, so a failing put skips both the
                        // callback and finishAll, and the error is only logged.
                        LogUtil.error(RechargeByCardActivity.getLogTag(activity), e.getLocalizedMessage(), e);
                    }
                }
                break;
            default:
                break;
        }
    }
}
