/*
 * When the timeout dialog manager reports the dialog shown, the wallet page refreshes its wallet
 * info.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.dialog.TimeoutDialogManager;

/**
 * 钱包对话框回调。
 */
final class WalletDialogCallback implements TimeoutDialogManager.ShowListener {
    final MyWalletPage page;

    WalletDialogCallback(MyWalletPage page) {
        this.page = page;
    }

    @Override
    public final void onShow() {
        page.refreshWalletInfo();
    }
}
