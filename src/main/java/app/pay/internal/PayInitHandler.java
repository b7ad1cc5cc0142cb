/*
 * Starts the payment flow when a message arrives. If the shared SdkState says initialization has
 * not happened, it starts initialization with an InitCallback; otherwise it marks the helper as
 * paid. Only when paid is true does it query the pay policy, and the result goes to
 * PolicyCallback.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cmcc.migupaysdk.payutil.PhonePayUtil;
import com.cmcc.util.LogUtil;
import com.zendarel.sdk.api.MiguSdk;

public final class PayInitHandler extends Handler {
    private PhonePayUtil payUtil;

    public PayInitHandler(PhonePayUtil payUtil) {
        this.payUtil = payUtil;
    }

    @Override
    public final void handleMessage(Message message) {
        PhonePayUtil p = this.payUtil;
        if (!SdkState.getInstance().initialized) {
            LogUtil.debug("PhonePayUtil", "start init miguSDK");
            // The context is cast to Activity, so the helper must hold an Activity here. In this
            // pass, the policy query below depends on whether paid was already true.
            MiguSdk.initializeApp((Activity) p.context, new InitCallback(p));
        } else {
            p.paid = true;
        }

        if (p.paid) {
            LogUtil.debug("PhonePayUtil", "miguSDK, start get policy");
            Context context = p.context;
            PolicyCallback policyCallback = new PolicyCallback(p);
            try {
                // Without a pay bean, no query is made and no callback fires.
                if (p.phonePayBean != null) {
                    MiguSdk.queryPolicy(context, p.phonePayBean.getCommonInfo(), p.phonePayBean.getPayInfo(), policyCallback);
                }
            } catch (Exception e) {
                LogUtil.error("PhonePayUtil", e.getLocalizedMessage(), e);
            }
            return;
        }
    }
}
