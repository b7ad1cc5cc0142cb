/*
 * Maps the result of the SDK pay call to the common pay result for channel "HF". Result code 1
 * reports "0000" and every other code reports "S009"; both carry the SDK's message and tn.
 */
package app.pay.internal;

import com.zendarel.sdk.api.CallBack;

/**
 * 咪咕支付接口调用的回调
 */
final class PayCallback3 implements CallBack.IPayCallback {

    private MiguPayApiImpl manager;//支付流程的入口

    /**
     * 创建一个新的实例 PayCallback3.
     */
    PayCallback3(MiguPayApiImpl migpayApiImpl) {
        this.manager = migpayApiImpl;
    }

    @Override
    public final void onResult(int resultCode, String tn, String resultMsg) {
        switch (resultCode) {
            case 1:
                PayHelper.handlePayCallback(manager.context, null, "0000", resultMsg, "HF",
                        tn, MiguPayApiImpl.TAG);
                break;

            default:
                PayHelper.handlePayCallback(manager.context, null, "S009", resultMsg, "HF",
                        tn, MiguPayApiImpl.TAG);
                break;
        }
    }

}
