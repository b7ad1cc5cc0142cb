package com.obletec.bplusc.reader.mag;

import com.obletec.utils.ResendListener;

/**
 * 正文内容请求出错后的重试: 确认时重新请求正文, 取消时退出阅读.
 */
final class PartRetryCallback implements ResendListener {
    final MagazineReader reader;

    PartRetryCallback(MagazineReader reader) {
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
