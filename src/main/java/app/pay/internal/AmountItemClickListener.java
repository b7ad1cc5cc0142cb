package app.pay.internal;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

/**
 * A fixed amount of the recharge grid is chosen: cells 0 to 5 are 1, 5, 10, 20, 50 and 100 yuan.
 * The chosen cell is marked, the typed amount is cleared and the coin count shown again.
 */
public final class AmountItemClickListener implements AdapterView.OnItemClickListener {
    private static final int[] FEES = {1, 5, 10, 20, 50, 100};

    private ChooseRechargeNumActivity activity;

    public AmountItemClickListener(ChooseRechargeNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= FEES.length) {
            return;
        }
        LinearLayout previous = ChooseRechargeNumActivity.getNumberLayout(activity);
        if (previous != null) {
            previous.setSelected(false);
        }
        LinearLayout item = (LinearLayout) view.findViewById(ResourceUtil.getId(
                ChooseRechargeNumActivity.getActivityContext(activity), "union_pay_ll_recharge_num_item"));
        ChooseRechargeNumActivity.setNumberLayout(activity, item);
        if (item != null) {
            item.setSelected(true);
        }
        // The fixed amount counts, not what was typed: the watcher skips the clearing below while
        // a cell is chosen.
        ChooseRechargeNumActivity.getFeeInput(activity).setText("");
        ChooseRechargeNumActivity.getFeeInput(activity).setCursorVisible(false);
        ChooseRechargeNumActivity.setFeeValid(activity, Boolean.TRUE);
        int fee = FEES[position];
        ChooseRechargeNumActivity.setRechargeFee(activity, fee);
        ChooseRechargeNumActivity.setRechargeNum(activity, FeeTextWatcher.coinsFor(fee));
        ChooseRechargeNumActivity.updateRechargeNum(activity);
        ChooseRechargeNumActivity.hideKeyboard(activity, ChooseRechargeNumActivity.getFeeInput(activity));
        LogUtil.debug(ChooseRechargeNumActivity.getTag(activity), "index = " + position);
    }
}
