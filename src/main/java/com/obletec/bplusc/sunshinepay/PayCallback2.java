/*
 * Maps the SDK's pay result onto SunShineSdk's callBack and passes the message through unchanged.
 * Code 1 becomes status 1 with an empty code string, and code 2 becomes status 2 with the SDK
 * status code. Code -2 and any other code become status 0 with the status code.
 */
package com.obletec.bplusc.sunshinepay;

import com.zendarel.sdk.api.CallBack;

/**
 * 
 * 支付结果回调
 *
 */
final class PayCallback2 implements CallBack.IPayCallback
{
    final SunShineSdk sdk;

    PayCallback2(SunShineSdk sdk)
    {
        this.sdk = sdk;
    }

    /**
     * 支付回调
     * 
     * @param resultCode:
     *            1 请求成功 2 请求失败
     * @param statusCode:
     *            状态码
     * @param message:
     *            回调结果详情
     */
    @Override
    public final void onResult(int resultCode, String statusCode, String message)
    {
        new StringBuilder("----xyz----SunShineSdk payCallback  resultCode=").append(resultCode).append("  statusCode=").append(statusCode);
        // Cancel (-2) and unknown codes share status 0, so a receiver cannot tell them apart by
        // status alone.
        switch (resultCode)
        {
        // 回调成功
        case 1:
            sdk.callBack.onResult("", 1, message);
            break;
        // Cancel
        case -2:
            sdk.callBack.onResult(statusCode, 0, message);
            break;
        // Err
        case 2:
            sdk.callBack.onResult(statusCode, 2, message);
            break;
        // default
        default:
            sdk.callBack.onResult(statusCode, 0, message);
            break;
        }

    }
}
