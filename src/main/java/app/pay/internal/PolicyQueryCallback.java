package app.pay.internal;

import android.text.TextUtils;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.LogUtil;
import com.zendarel.sdk.api.CallBack;

/**
 * The cashier's answer of the phone-bill policy query: policy "0" pays at once through the SDK;
 * any other policy opens the phone-bill page (the host's own one where it names one and the
 * built-in one otherwise), or, for policy "1" without one-key pay, pays through the SDK. A failed
 * query ends the payment with S012.
 */
public final class PolicyQueryCallback implements CallBack.IPolicyCallback {
    private UnionPayCashierActivity activity;

    public PolicyQueryCallback(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, String statusCode, String policy, boolean redFlagOpen) {
        UnionPayCashierActivity.hideLoadingDialog(activity);
        if (code != 1) {
            LogUtil.debug(UnionPayCashierActivity.getTag(), "miguSDK, get policy failed");
            UnionPayCashierActivity.sendPayResultFor(activity, "S012", policy, "HF", statusCode);
            return;
        }
        LogUtil.debug(UnionPayCashierActivity.getTag(), "策略值为:" + policy);
        UnionPayCashierActivity.setRedFlagOpen(activity, redFlagOpen);
        if ("0".equals(policy)) {
            UnionPayCashierActivity.doMiguPayFor(activity, UnionPayCashierActivity.getCashierContext(activity), policy,
                    activity.payListener);
        } else if (!UnionPayCashierActivity.isUnionPay(activity)
                && !TextUtils.isEmpty(UnionPayCashierActivity.getPayBean(activity).getPhonePayActivityName())) {
            activity.launchPhonePayActivity(policy);
        } else if ("1".equals(policy) && !UnionPayCashierActivity.isOneKeyPay(activity)) {
            UnionPayCashierActivity.doMiguPayFor(activity, UnionPayCashierActivity.getCashierContext(activity), policy,
                    activity.payListener);
        } else {
            activity.launchPhonePay(policy);
        }
    }
}
