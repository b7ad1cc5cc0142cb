/*
 * Reacts when the recharge-or-payback screen's slide switch reports state 1, and routes the user
 * according to that activity's entrance value. Entrance 0 opens MiguMoneyManageActivity or
 * MiguCreditManageActivity, chosen by the pay item type. Entrance 1 reopens
 * UnionPayCashierActivity, entrance 4 reports a success result through AppConfig's PayCallback,
 * and entrance 7 opens MiguMoneyBarCodeExchangeActivity. Any other entrance, or any other switch
 * state, does nothing.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyBarCodeExchangeActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;
import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.migupaysdk.widget.SlideSwitch;
import com.cmcc.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class RechargeSwitchListener implements SlideSwitch.SwitchStateListener {
    private RechargeOrPayBackActivity activity;

    public RechargeSwitchListener(RechargeOrPayBackActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onStateChanged(int status) {
        // Every status other than 1 is ignored, so moving the switch back does nothing.
        if (status == 1) {
            switch (RechargeOrPayBackActivity.getEntrance(activity)) {
                case 0:
                    // The constant is compared on the left, so a null pay item type goes to the
                    // credit screen instead of throwing.
                    if ("19".equals(RechargeOrPayBackActivity.getPayItemType(activity))) {
                        Intent i = new Intent(RechargeOrPayBackActivity.getContext(activity),
                                MiguMoneyManageActivity.class);
                        i.putExtra("idValue", RechargeOrPayBackActivity.getIdValue(activity));
                        // getEntrance is 0 on this branch, so the target always receives entrance
                        // 0.
                        i.putExtra("entrance", RechargeOrPayBackActivity.getEntrance(activity));
                        // setFlags first replaces any existing flags and addFlags then ORs in the
                        // second value, so both end up set; swapping the two calls would drop the
                        // first flag.
                        i.setFlags(67108864);
                        i.addFlags(536870912);
                        RechargeOrPayBackActivity.getContext(activity).startActivity(i);
                        return;
                    } else {
                        Intent i = new Intent(RechargeOrPayBackActivity.getContext(activity),
                                MiguCreditManageActivity.class);
                        i.putExtra("idValue", RechargeOrPayBackActivity.getIdValue(activity));
                        i.putExtra("entrance", RechargeOrPayBackActivity.getEntrance(activity));
                        i.setFlags(67108864);
                        i.addFlags(536870912);
                        RechargeOrPayBackActivity.getContext(activity).startActivity(i);
                        return;
                    }
                case 1:
                    Intent i1 = new Intent(RechargeOrPayBackActivity.getContext(activity),
                            UnionPayCashierActivity.class);
                    // getEntrance is 1 here, so the cashier is told entrance 1 together with
                    // entrance type 5.
                    i1.putExtra("entrance_type", 5);
                    i1.putExtra("entrance", RechargeOrPayBackActivity.getEntrance(activity));
                    i1.setFlags(67108864);
                    i1.addFlags(536870912);
                    RechargeOrPayBackActivity.getContext(activity).startActivity(i1);
                    return;
                case 4:
                    PayCallback payBackCallback = AppConfig.getInstance().payCallback;
                    // With no PayCallback registered in AppConfig, this case returns without
                    // reporting anything and without closing any screen.
                    if (payBackCallback != null) {
                        JSONObject callBack = new JSONObject();
                        try {
                            // The result always carries return code "0000", plus the price, bank
                            // code and transaction code read from the activity at this moment and
                            // the company id from AppConfig.
                            callBack.put("returnCode", "0000");
                            callBack.put("totalPrice", RechargeOrPayBackActivity.getTotalPrice(activity));
                            callBack.put("bankCode", RechargeOrPayBackActivity.getBankCode(activity));
                            callBack.put("originId", AppConfig.getInstance().companyId);
                            callBack.put("transactionCode", RechargeOrPayBackActivity.getTransactionCode(activity));
                            payBackCallback.payCallback(callBack);
                            // finishAll runs only after the host callback has returned, and only
                            // when the activity's context is a BaseActivity; that context must be
                            // an Activity, or the cast throws ClassCastException.
                            if (((Activity) RechargeOrPayBackActivity.getContext(activity)) instanceof BaseActivity) {
                                BaseActivity.finishAll();
                            }
                        } catch (JSONException e) {
                            // A JSONException while the result is built is only logged; the host
                            // callback is then never invoked and no screens are finished.
                            LogUtil.error(
                                    RechargeOrPayBackActivity.getTag(),
                                    e.getLocalizedMessage(), e);
                        }
                    }
                    return;
                case 7:
                    Intent i7 = new Intent(RechargeOrPayBackActivity.getContext(activity),
                            MiguMoneyBarCodeExchangeActivity.class);
                    // Unlike the other cases, no id value or entrance extras are sent to the
                    // exchange screen.
                    i7.setFlags(67108864);
                    i7.addFlags(536870912);
                    RechargeOrPayBackActivity.getContext(activity).startActivity(i7);
                default:
            }
        }
    }
}
