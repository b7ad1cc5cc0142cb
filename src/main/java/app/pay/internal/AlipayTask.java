/*
 * Runs one payment through the SDK's PayTask for the order held in a PayRequest, then opens the
 * result screen through PayResultLauncher. run makes the SDK call inline and returns only after it
 * finishes. The request's context is cast to Activity, so it must be one.
 */
package app.pay.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

/**
 * alipay SDK 完成支付.
 */
public final class AlipayTask implements Runnable {
    private PayRequest request;
    private String orderInfo;

    public AlipayTask(PayRequest request, String orderInfo) {
        this.request = request;
        this.orderInfo = orderInfo;
    }

    public final void run() {
        PayResult payResult;
        PayTask payTask = new PayTask((Activity) this.request.context);
        String version = payTask.getVersion();
        // Only that one exact version string takes payV2, which returns a map. Any other version,
        // including an empty one, takes pay, which returns a string. PayResult parses either form.
        if (TextUtils.isEmpty(version) || !version.equals("15.3.3")) {
            payResult = new PayResult(payTask.pay(this.orderInfo, true));
        } else {
            payResult = new PayResult(payTask.payV2(this.orderInfo, true));
        }
        String resultStatus = payResult.resultStatus;
        String statusMessage = PayResult.getStatusMessage(resultStatus);
        // 9000 launches the result with code "0" and no message. 6001, the code mapped to the
        // cancel message, launches nothing. Any other status, null included, launches code "1"
        // with the mapped message, which is null for unmapped codes.
        if (TextUtils.equals(resultStatus, "9000")) {
            PayResultLauncher.getInstance();
            PayResultLauncher.launchResultActivity(this.request.context, request.payType, request.orderNo, "0", "");
        } else if (!TextUtils.equals(resultStatus, "6001")) {
            PayResultLauncher.getInstance();
            PayResultLauncher.launchResultActivity(this.request.context, request.payType, request.orderNo, "1", statusMessage);
        }
    }
}
