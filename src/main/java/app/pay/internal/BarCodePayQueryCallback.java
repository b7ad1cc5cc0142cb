/*
 * Handles the answer to a payment-status query for the current bar code. A result counts only
 * while the activity is not finishing and its loader is still marked running. It then branches on
 * the status string: "0" opens the success screen and closes the activity, "1" goes to the
 * activity's failure handling, and every other value is only logged.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.MiguMoneyBarCodeExchangeActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyExchangeSuccessActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

public final class BarCodePayQueryCallback implements PayMessage.ResultCallback {
    private MiguMoneyBarCodeExchangeActivity activity;

    public BarCodePayQueryCallback(MiguMoneyBarCodeExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String errorCode, String msg) {
        // Query failures are only logged here, and nothing on screen changes.
        LogUtil.error(MiguMoneyBarCodeExchangeActivity.getTag(), "queryPayInfo4MGBarCode code = " + errorCode + ", msg = " + msg);
    }

    @Override
    public final void succeed(JSONObject result) {
        if (!activity.isFinishing() && MiguMoneyBarCodeExchangeActivity.getLoader(activity).running) {
            // optString yields an empty string when status is missing, so that case falls through
            // to the final else branch.
            String status = result.optString("status");
            if ("0".equals(status)) {
                String count = result.optString("count");
                Intent successIntent = new Intent(MiguMoneyBarCodeExchangeActivity.getContext(activity), MiguMoneyExchangeSuccessActivity.class);
                successIntent.putExtra("count", count);
                MiguMoneyBarCodeExchangeActivity.getContext(activity).startActivity(successIntent);
                // RESULT_OK is set before finishing so the calling screen learns the exchange
                // completed.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else if ("1".equals(status)) {
                MiguMoneyBarCodeExchangeActivity.handlePayFailedResult(activity, result);
            } else if ("2".equals(status)) {
                // Status "2" means payment is still pending; polling goes on and nothing else is
                // done.
                LogUtil.info(MiguMoneyBarCodeExchangeActivity.getTag(), "等待支付");
            } else if ("3".equals(status)) {
                LogUtil.error(MiguMoneyBarCodeExchangeActivity.getTag(), "支付成功但业务操作失败");
            } else {
                LogUtil.error(MiguMoneyBarCodeExchangeActivity.getTag(), "支付失败，其他错误");
            }
        }

    }

}
