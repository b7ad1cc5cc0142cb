package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.LogUtil;
import com.zendarel.sdk.api.CallBack;

/**
 * The cashier's answer of the phone-bill SDK's initialisation: on success the SDK is marked ready
 * and the phone-bill flow goes on (policy query); on failure the payment ends with S011.
 */
public final class MiguSdkInitCallback implements CallBack.IInitCallBack {
    private UnionPayCashierActivity activity;

    public MiguSdkInitCallback(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, String message) {
        if (code == 1) {
            LogUtil.debug(UnionPayCashierActivity.getTag(), "init miguSDK success");
            SdkState.getInstance().initialized = true;
            UnionPayCashierActivity.markSdkInitialized(activity);
            UnionPayCashierActivity.startPayFlow(activity);
        } else {
            LogUtil.debug(UnionPayCashierActivity.getTag(), "init miguSDK failed");
            UnionPayCashierActivity.hideLoadingDialog(activity);
            UnionPayCashierActivity.sendPayResultFor(activity, "S011", message, "HF", null);
        }
    }
}
