/*
 * Handles a tap on a preset recharge amount. It moves the selection highlight to the tapped item
 * and sets the matching fee. It then clears and locks out the custom amount field, enables the
 * confirm button and hides the keyboard.
 */
package app.pay.internal;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

public final class RechargeItemListener implements AdapterView.OnItemClickListener {
    private ChooseRechargeNumActivity activity;

    public RechargeItemListener(ChooseRechargeNumActivity a) {
        activity = a;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The previous item can be null before the first tap; the custom-amount item is deselected
        // on every tap.
        if (ChooseRechargeNumActivity.getSelectedItem(activity) != null) {
            ChooseRechargeNumActivity.getSelectedItem(activity).setSelected(false);
        }
        ChooseRechargeNumActivity.getOtherItem(activity).setSelected(false);
        // Positions 0 to 5 map to fees 1, 5, 10, 20, 50 and 100; any other position keeps the
        // previous fee.
        switch (position) {
            case 0:
                ChooseRechargeNumActivity.setRechargeFee(activity, 1);
                break;
            case 1:
                ChooseRechargeNumActivity.setRechargeFee(activity, 5);
                break;
            case 2:
                ChooseRechargeNumActivity.setRechargeFee(activity, 10);
                break;
            case 3:
                ChooseRechargeNumActivity.setRechargeFee(activity, 20);
                break;
            case 4:
                ChooseRechargeNumActivity.setRechargeFee(activity, 50);
                break;
            case 5:
                ChooseRechargeNumActivity.setRechargeFee(activity, 100);
                break;
            default:
                break;
        }
        // The highlight is the item's inner layout, found by resource name, so each item view must
        // contain it or the next line fails.
        ChooseRechargeNumActivity.setSelectedItem(activity,
                (LinearLayout) view.findViewById(ResourceUtil.getId(ChooseRechargeNumActivity.getActivityContext(activity),
                        "union_pay_ll_recharge_num_item")));
        ChooseRechargeNumActivity.getSelectedItem(activity).setSelected(true);
        ChooseRechargeNumActivity.updateAmountViews(activity);
        ChooseRechargeNumActivity.getAmountInput(activity).setCursorVisible(false);
        ChooseRechargeNumActivity.getAmountInput(activity).getPaint().setFakeBoldText(false);
        ChooseRechargeNumActivity.getInputLayout(activity).setSelected(false);
        // Set before the field is cleared, so RechargeAmountWatcher ignores the resulting text
        // change and does not reset the fee to 0.
        ChooseRechargeNumActivity.setAmountSelected(activity, Boolean.valueOf(true));
        ChooseRechargeNumActivity.getAmountInput(activity).setText("");
        ChooseRechargeNumActivity.getTipText(activity).setText("");
        ChooseRechargeNumActivity.getConfirmButton(activity).setEnabled(true);
        ChooseRechargeNumActivity.hideSoftInput(activity, (View) ChooseRechargeNumActivity.getInputView(activity));
        LogUtil.debug(ChooseRechargeNumActivity.getLogTag(activity), "index = " + position);
    }
}
