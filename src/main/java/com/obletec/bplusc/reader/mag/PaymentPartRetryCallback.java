package com.obletec.bplusc.reader.mag;

import com.obletec.utils.ResendListener;

/**
 * 带支付方式的正文内容请求出错后的重试: 确认时重新请求正文, 取消时退出阅读.
 */
final class PaymentPartRetryCallback implements ResendListener {
    final MagazineReader reader;

    PaymentPartRetryCallback(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public void resendRequest(boolean isRetry) {
        if (isRetry) {
            reader.requestPartContent();
        } else {
            reader.exitToPrevious();
        }
    }
}
