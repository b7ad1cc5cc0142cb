/*
 * Normalizes the read-card recharge amount after each edit and updates the hint and recharge
 * button. Some edits need correcting: more than two decimals, more than six characters without a
 * dot, a lone dot, or a leading zero before another digit. Those are rewritten with setText and
 * the method returns; the re-entered call then handles the corrected text. Otherwise the text is
 * stored as a double, turned into hundredths and compared with the activity's balance, which
 * decides whether the button is enabled, a red shortfall hint is shown, or the default hint
 * returns.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migupaysdk.activity.RechargeByReadCardActivity;
import com.cmcc.util.ResourceUtil;

public final class ReadCardAmountWatcher implements TextWatcher {
    private RechargeByReadCardActivity activity;

    public ReadCardAmountWatcher(RechargeByReadCardActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String money = editable.toString();
        if (money.contains(".")) {
            // dot counts the characters after the decimal point. Example: "12.345" gives 6 - 1 - 2
            // = 3, so the text is cut to "12.34".
            int dot = money.length() - 1 - money.indexOf(".");
            if (dot > 2) {
                money = money.substring(0, money.indexOf(".") + 3);
                RechargeByReadCardActivity.getAmountEdit(activity).setText(money);
                return;
            }
        } else if (editable.length() > 6) {
            money = money.substring(0, 6);
            RechargeByReadCardActivity.getAmountEdit(activity).setText(money);
            return;
        }
        // A lone "." is rewritten as "0." and processed again on the re-entered call.
        if (money.trim().equals(".")) {
            money = "0" + editable;
            RechargeByReadCardActivity.getAmountEdit(activity).setText(money);
            return;
        }
        // "05" is cut to "0", while "0.5" passes because its second character is a dot.
        if (money.startsWith("0") && money.trim().length() > 1) {
            if (!money.substring(1, 2).equals(".")) {
                RechargeByReadCardActivity.getAmountEdit(activity).setText(money.substring(0, 1));
                return;
            }
        }
        if (TextUtils.isEmpty(money)) {
            RechargeByReadCardActivity.setAmount(activity, 0.00d);
        } else {
            RechargeByReadCardActivity.setAmount(activity, Double.parseDouble(money));
        }
        // The amount becomes whole hundredths: 12.34 gives 1234. Rounding absorbs double error;
        // for example, 0.29 × 100 is 28.999999999999996, which rounds to 29.
        money = (Math.round(RechargeByReadCardActivity.getAmount(activity) * 100.00d)) + "";
        if (Long.parseLong(money) > 0) {//充值金额大于0
            // A negative balance skips the limit, so any positive amount is accepted. Otherwise
            // both sides are in hundredths: a balance of 1000 accepts amounts up to 10.00.
            if (RechargeByReadCardActivity.getBalance(activity) < 0
                    || Long.parseLong(money) <= RechargeByReadCardActivity.getBalance(activity)) {

                RechargeByReadCardActivity.getAmountPanel(activity).setEnabled(true);

                if (!TextUtils.isEmpty(RechargeByReadCardActivity.getHintFormat(activity))) {
                    // money now holds hundredths, so the hint receives "1234" for an entered
                    // 12.34.
                    RechargeByReadCardActivity.getHintView(activity).setText(String.format(RechargeByReadCardActivity.getHintFormat(activity), money));
                    RechargeByReadCardActivity.getHintView(activity).setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(RechargeByReadCardActivity.getContext(activity), "union_pay_color_subtitle")));
                }

                RechargeByReadCardActivity.getRechargeButton(activity).setEnabled(true);
                RechargeByReadCardActivity.getRechargeButton(activity).setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(RechargeByReadCardActivity.getContext(activity), "union_pay_common_btn_tv_normal")));
                RechargeByReadCardActivity.getRechargeButton(activity).setBackgroundResource(ResourceUtil.getDrawableId(RechargeByReadCardActivity.getContext(activity), "union_pay_common_btn_selector"));
                // Returning here keeps the button enabled; every other path falls through to the
                // disabling lines at the end.
                return;
            } else {
                RechargeByReadCardActivity.getAmountPanel(activity).setEnabled(false);

                RechargeByReadCardActivity.getHintView(activity).setText(activity.getString(ResourceUtil.getStringId(RechargeByReadCardActivity.getContext(activity), "union_pay_recharge_balance_not_enough")));
                RechargeByReadCardActivity.getHintView(activity).setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(RechargeByReadCardActivity.getContext(activity), "union_pay_tv_color_red")));
            }
        } else {
            // Zero (empty text or "0.00") enables the panel and shows the hint with the activity's
            // default hint value, but the button is still disabled below.
            RechargeByReadCardActivity.getAmountPanel(activity).setEnabled(true);

            if (!TextUtils.isEmpty(RechargeByReadCardActivity.getHintFormat(activity))) {
                RechargeByReadCardActivity.getHintView(activity).setText(String.format(RechargeByReadCardActivity.getHintFormat(activity), RechargeByReadCardActivity.getHintValue(activity)));
                RechargeByReadCardActivity.getHintView(activity).setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(RechargeByReadCardActivity.getContext(activity), "union_pay_color_subtitle")));
            }
        }
        // Reached for zero amounts and for amounts above a non-negative balance.
        RechargeByReadCardActivity.getRechargeButton(activity).setEnabled(false);
        RechargeByReadCardActivity.getRechargeButton(activity).setBackgroundResource(ResourceUtil.getDrawableId(RechargeByReadCardActivity.getContext(activity), "union_pay_common_btn_unable_bg"));
        RechargeByReadCardActivity.getRechargeButton(activity).setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(RechargeByReadCardActivity.getContext(activity), "union_pay_common_bt_unable_text")));
    }

    @Override
    public final void beforeTextChanged(CharSequence s,
                                        int start, int count,
                                        int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
    }
}
