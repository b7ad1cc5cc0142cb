/*
 * Handles the initialization result for a PhonePayUtil. On code 1 it confirms the pay helper and
 * records in SdkState that initialization is done. On any other code it closes the pay dialog and
 * reports S011 with the returned message.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.payutil.PhonePayUtil;
import com.cmcc.util.LogUtil;
import com.zendarel.sdk.api.CallBack;

public final class InitCallback implements CallBack.IInitCallBack {
    private PhonePayUtil payUtil;

    InitCallback(PhonePayUtil payUtil) {
        this.payUtil = payUtil;
    }

    @Override
    public final void onResult(int code, String message) {
        if (code == 1) {
            LogUtil.debug("PhonePayUtil", "init miguSDK success");
            PhonePayUtil.markConfirmed(payUtil);
            // The flag is set after markConfirmed, so later PayInitHandler passes skip
            // initialization.
            SdkState.getInstance().initialized = true;
            return;
        } else {
            LogUtil.debug("PhonePayUtil", "init miguSDK failed");
            PhonePayUtil.getPayDialog(payUtil).dismiss();
            PayHelper.handlePayCallback(PhonePayUtil.getContext(payUtil), null, "S011", message, "HF", null, "PhonePayUtil");
            return;
        }
    }
}
