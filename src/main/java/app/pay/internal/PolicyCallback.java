/*
 * Acts on the returned policy value. On success it dismisses the pay dialog, stores the red-flag
 * setting and picks a path. Policy 0 pays directly. In free mode, or when no custom activity name
 * is set, policy 1 either pays directly or opens the built-in phone-pay screen depending on the
 * cashier setting, and other values open that screen. Otherwise the named custom activity is
 * launched with the pay details as extras. A failed query dismisses the dialog and reports S012.
 */
package app.pay.internal;

import android.content.Intent;
import android.text.TextUtils;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.migupaysdk.payutil.PhonePayUtil;
import com.cmcc.util.LogUtil;
import com.zendarel.sdk.api.CallBack;

public final class PolicyCallback implements CallBack.IPolicyCallback {
    private PhonePayUtil payUtil;

    PolicyCallback(PhonePayUtil payUtil) {
        this.payUtil = payUtil;
    }

    @Override
    public final void onResult(int code, String message, String policy, boolean redFlagOpen)
    {
        if (code == 1) {
            PhonePayUtil.getPayDialog(payUtil).dismiss();
            LogUtil.debug("策略值为:" + String.valueOf(policy));
            PhonePayUtil.setRedFlagOpen(payUtil, redFlagOpen);
            // Example: policy "1" with free mode off and a non-empty activity name skips both
            // branches below and launches the custom activity.
            if ("0".equals(policy)) {
                PhonePayUtil.startPay(payUtil, PhonePayUtil.getContext(payUtil), policy, payUtil.payCallback);
            } else if ((PhonePayUtil.isUseFreeMode(payUtil)) || (TextUtils.isEmpty(PhonePayUtil.getPhonePayBean(payUtil).getPhonePayActivityName()))) {
                if ("1".equals(policy)) {
                    if (PhonePayUtil.isShowCashier(payUtil)) {
                        payUtil.startPhonePayActivity(policy);
                    } else {
                        PhonePayUtil.startPay(payUtil, PhonePayUtil.getContext(payUtil), policy, payUtil.payCallback);
                    }
                } else {
                    payUtil.startPhonePayActivity(policy);
                }
            } else {
                // Any launch failure is logged and reported to the caller under code S012; the dialog
                // is already dismissed by then. Examples are a bad class name, or entrance 1 with a
                // context that is not a UnionPayCashierActivity.
                try {
                    Intent intent = new Intent();
                    // The activity is looked up by class name inside the caller's own package.
                    intent.setClassName(payUtil.context.getPackageName(), payUtil.phonePayBean.getPhonePayActivityName());
                    intent.putExtra("entrance", payUtil.entrance);
                    intent.putExtra("totalPrice", payUtil.totalPrice);
                    intent.putExtra("phoneNo", payUtil.phonePayBean.getTel());
                    intent.putExtra("phonePayBean", payUtil.phonePayBean);
                    intent.putExtra("policy", policy);
                    intent.putExtra("isRedFlagOpen", payUtil.redFlagOpen);
                    // the cashier entrance waits for the pay result
                    if (1 == payUtil.entrance) {
                        ((UnionPayCashierActivity) payUtil.context).startActivityForResult(intent, 2);
                    } else {
                        payUtil.context.startActivity(intent);
                    }
                } catch (Exception e) {
                    LogUtil.error("PhonePayUtil", e.getLocalizedMessage(), e);
                    PayHelper.handlePayCallback(PhonePayUtil.getContext(payUtil), null, "S012", policy, "HF", e.getLocalizedMessage(), "PhonePayUtil");
                }
            }
        } else {
            LogUtil.debug("PhonePayUtil", "miguSDK, get policy failed");
            PhonePayUtil.getPayDialog(payUtil).dismiss();
            PayHelper.handlePayCallback(PhonePayUtil.getContext(payUtil), null, "S012", policy, "HF", message, "PhonePayUtil");
        }
    }
}
