package app.pay.internal;

import com.zendarel.sdk.api.CallBack;

/**
 * The phone-bill SDK's answer to a payment that MiguPayApiImpl made directly (policy "0"):
 * result code 1 is reported as paid (0000), anything else as failed (S009), with bank code HF.
 */
final class SdkPayCallback implements CallBack.IPayCallback {
    private final MiguPayApiImpl manager;

    SdkPayCallback(MiguPayApiImpl manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(int resultCode, String statusCode, String msg) {
        if (1 == resultCode) {
            PayHelper.handlePayCallback(manager.context, null, "0000", "支付成功", "HF", statusCode, MiguPayApiImpl.TAG);
        } else {
            PayHelper.handlePayCallback(manager.context, null, "S009", msg, "HF", statusCode, MiguPayApiImpl.TAG);
        }
    }
}
