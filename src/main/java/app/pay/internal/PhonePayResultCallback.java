package app.pay.internal;

import com.cmcc.migupaysdk.payutil.PhonePayUtil;
import com.cmcc.util.LogUtil;
import com.zendarel.sdk.api.CallBack;

/**
 * The phone-bill SDK's answer to a payment that PhonePayUtil made directly (no phone-pay screen):
 * result code 1 is reported as paid (0000), anything else as failed (S009), with bank code HF.
 */
public final class PhonePayResultCallback implements CallBack.IPayCallback {
    private PhonePayUtil payUtil;

    public PhonePayResultCallback(PhonePayUtil payUtil) {
        this.payUtil = payUtil;
    }

    @Override
    public final void onResult(int resultCode, String statusCode, String msg) {
        LogUtil.debug("PhonePayUtil", "resultCode=" + resultCode + ",statusCode=" + statusCode + ",message=" + msg);
        PhonePayUtil.getPayDialog(payUtil).dismiss();
        if (1 == resultCode) {
            PayHelper.handlePayCallback(PhonePayUtil.getContext(payUtil), null, "0000", "支付成功", "HF", statusCode, "PhonePayUtil");
        } else {
            PayHelper.handlePayCallback(PhonePayUtil.getContext(payUtil), null, "S009", msg, "HF", statusCode, "PhonePayUtil");
        }
    }
}
