/*
 * Receives the outcome of a bar-code creation request and keeps the code refreshed. On success it
 * stores the auth code as the order id, draws the decoded image, replaces the status loader and
 * schedules a new request one minute later. On failure it shows the message in a dialog and
 * schedules a retry after the same delay. It serves as its own dialog callback, and those handlers
 * do nothing.
 */
package app.pay.internal;

import android.graphics.Bitmap;
import android.view.View;

import com.cmcc.migupaysdk.activity.MiguMoneyBarCodeExchangeActivity;
import com.cmcc.util.Base64Utils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;

public final class BarCodeRefreshCallback implements DialogHelper.DialogCallback, PayMessage.ResultCallback {
    /**
     * Package-visible so the posted expiry and retry runnables can reach the activity.
     */
    final MiguMoneyBarCodeExchangeActivity activity;

    public BarCodeRefreshCallback(final MiguMoneyBarCodeExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void fail(String errorCode, String msg) {
        LogUtil.error(MiguMoneyBarCodeExchangeActivity.getTag(), "createBarCode code = " + errorCode + ", msg = " + msg);
        // Once the activity is finishing, nothing is shown or scheduled.
        if (!activity.isFinishing()) {
            DialogHelper.showTwoButtonDialog(MiguMoneyBarCodeExchangeActivity.getContext(activity),
                    ResourceUtil.getLayoutId(MiguMoneyBarCodeExchangeActivity.getContext(activity), "union_pay_common_dialog"), "", "", msg,
                    false, false, true, false, false,
                    activity.getString(ResourceUtil.getStringId(MiguMoneyBarCodeExchangeActivity.getContext(activity), "button_text_confirm")), this);
            // retry requesting the bar code after one minute
            MiguMoneyBarCodeExchangeActivity.getHandler(activity).postDelayed(new BarCodeStartRunnable(this), 60 * 1000);
        }
    }

    @Override
    public final void succeed(JSONObject result) {
        if (!activity.isFinishing()) {
            MiguMoneyBarCodeExchangeActivity.setOrderId(activity, result.optString("authCode"));
            String qrCodeImage = result.optString("qrCodeImage");
            // Stays null when decoding throws; the old image and the loading view are then left as
            // they are.
            Bitmap bitmap = null;
            try {
                bitmap = Base64Utils.base64ToBitmap(qrCodeImage);
            } catch (Exception e) {
                LogUtil.error(MiguMoneyBarCodeExchangeActivity.getTag(), e.getLocalizedMessage(), e);
            }
            if (bitmap != null) {
                MiguMoneyBarCodeExchangeActivity.getBarCodeView(activity).setImageBitmap(bitmap);
                if (MiguMoneyBarCodeExchangeActivity.getLoadingView(activity).getVisibility() != View.GONE) {
                    MiguMoneyBarCodeExchangeActivity.getLoadingView(activity).setVisibility(View.GONE);
                }
            }
            // The previous loader is stopped before a new one is created, so queries for the old
            // order end.
            if (MiguMoneyBarCodeExchangeActivity.getLoader(activity) != null) {
                MiguMoneyBarCodeExchangeActivity.getLoader(activity).stopQuery();
            }
            MiguMoneyBarCodeExchangeActivity.createLoader(activity);

            // the bar code expires after one minute and is requested again
            MiguMoneyBarCodeExchangeActivity.getHandler(activity).removeCallbacksAndMessages(null);
            // Every pending message on the handler is cleared first, including any retry posted by
            // fail, so this expiry task is the only one left. Posting before the clear would
            // cancel it as well.
            MiguMoneyBarCodeExchangeActivity.getHandler(activity).postDelayed(new BarCodeExpiryRunnable(this), 60 * 1000);
        }
    }
}
