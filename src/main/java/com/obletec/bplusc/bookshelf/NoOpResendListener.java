/*
 * Resend hook for the wallet page whose resendRequest ignores its flag and does nothing.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.utils.ResendListener;

/**
 * 重发请求，此处空处理。
 */
final class NoOpResendListener implements ResendListener {
    final MyWalletPage page;

    NoOpResendListener(MyWalletPage page) {
        this.page = page;
    }

    @Override
    public final void resendRequest(boolean sendRealRequest) {
    }
}
