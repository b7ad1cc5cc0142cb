/*
 * Retry callback for the recommendation page. A true resend flag repeats the same access$7300 then
 * access$6100 sequence the send button runs, and false does nothing.
 */
package com.obletec.bplusc.reader;

import com.obletec.utils.ResendListener;

/**
 * 重试的请求监听类
 */
final class RecommendRetryListener implements ResendListener {
    final RecommendBook book;

    RecommendRetryListener(RecommendBook book) {
        super();
        this.book = book;
    }

    @Override
    public final void resendRequest(boolean resend) {
        if (resend) {
            RecommendBook.access$7300(this.book);
            RecommendBook.access$6100();
        }

    }
}
