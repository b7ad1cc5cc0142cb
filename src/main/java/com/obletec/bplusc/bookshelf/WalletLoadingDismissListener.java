package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;

/**
 * The wallet page's loading dialog has closed, by an answer or by back. Nothing of the page waits
 * on it: each answer fills its row whenever it comes.
 */
final class WalletLoadingDismissListener implements DialogInterface.OnDismissListener {
    final MyWalletPage page;

    WalletLoadingDismissListener(MyWalletPage page) {
        this.page = page;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
