/*
 * Handles the outcome of a balance query on the read-card recharge screen. On failure it either
 * schedules another query through BalanceRefreshRunnable on the activity's handler, or it shows
 * the error and stops the loading indicator. On success it stores the card info and balance, then
 * shows the stored integer balance divided by 100 with two decimals.
 */
package app.pay.internal;

import android.text.TextUtils;
import android.view.View;

import com.cmcc.migupaysdk.activity.RechargeByReadCardActivity;

import java.text.DecimalFormat;

public final class BalanceQueryListener implements BalanceQuery2.BalanceListener {
    /**
     * Package-private so that BalanceRefreshRunnable can reach the activity through this listener.
     */
    final RechargeByReadCardActivity activity;

    public BalanceQueryListener(RechargeByReadCardActivity activity) {
        this.activity=activity;
    }


    @Override
    public final void onError(String errMsg) {
        // 查询开始12秒内失败则3秒后重试
        if (System.currentTimeMillis() - RechargeByReadCardActivity.getQueryStartTime(activity) < 12000L) {
            // The window is measured from the start time the activity holds, not from this
            // failure, so one start time can lead to several 3-second retries.
            RechargeByReadCardActivity.getHandler(activity).postDelayed(new BalanceRefreshRunnable(BalanceQueryListener.this), 3000L);
        } else {
            RechargeByReadCardActivity.showToast(RechargeByReadCardActivity.getContext(activity), errMsg);
            RechargeByReadCardActivity.getLoadingView(activity).setVisibility(View.GONE);
            RechargeByReadCardActivity.getLoadingView(activity).clearAnimation();
        }
    }

    @Override
    public final void onSuccess(String cardInfo, String balance) {
        RechargeByReadCardActivity.setCardInfo(activity, cardInfo);

        // An empty balance string leaves the previously stored balance in place, and that old
        // value is still shown below.
        if (!TextUtils.isEmpty(balance)) {
            RechargeByReadCardActivity.setBalance(activity, Integer.parseInt(balance));
        }
        DecimalFormat format = new DecimalFormat("#0.00");
        // Example: a stored balance of 1234 shows as "12.34", and 5 shows as "0.05".
        RechargeByReadCardActivity.getBalanceView(activity).setText(format.format(((double) RechargeByReadCardActivity.getBalance(activity)) / 100.00d));
        RechargeByReadCardActivity.getLoadingView(activity).setVisibility(View.GONE);
        RechargeByReadCardActivity.getLoadingView(activity).clearAnimation();
    }
}
