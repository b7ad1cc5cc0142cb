/*
 * Forwards the pay result to PayHelper.handlePayCallback. Code 1 is reported as 0000 and any other
 * code as S009, with the data and message passed along under "HF".
 */
package app.pay.internal;

import com.cmcc.migupaysdk.payutil.PhonePayUtil;
import com.zendarel.sdk.api.CallBack;

public final class PayCallback2 implements CallBack.IPayCallback {
    private PhonePayUtil payUtil;

    public PayCallback2(PhonePayUtil payUtil) {
        this.payUtil = payUtil;
    }

    @Override
    public final void onResult(int code, String message, String data) {
        switch (code) {
            default:
                PayHelper.handlePayCallback(PhonePayUtil.getContext(payUtil),
                        null, "S009", data, "HF", message, "PhonePayUtil");
                return;
            case 1:
                PayHelper.handlePayCallback(PhonePayUtil.getContext(payUtil), null, "0000", data, "HF", message, "PhonePayUtil");
                return;
        }
    }
}
