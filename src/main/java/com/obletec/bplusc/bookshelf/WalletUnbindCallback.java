/*
 * After an unbind completes, this closes the unbind dialog if it exists and clears the page's
 * phone-bound state. It then resets the status label to the not-bound text in the detail color.
 */
package com.obletec.bplusc.bookshelf;

import android.support.v4.content.ContextCompat;

import com.obletec.bplusc.reader.recentlyread.PersonalBindHelper;
import com.renvilia.reader.ui.R;

/**
 * 解除绑定回调处理。
 */
final class WalletUnbindCallback implements PersonalBindHelper.UnbindCallback {
    final MyWalletPage page;

    WalletUnbindCallback(MyWalletPage page) {
        this.page = page;
    }

    @Override
    public final void onComplete() {
        if (page.unbindDialog != null) {
            page.unbindDialog.dismiss();
        }

        MyWalletPage.clearPhoneBound(page);

        page.bindPhoneStatusView.setText(R.string.status_no_bind);
        page.bindPhoneStatusView.setTextColor(ContextCompat.getColor(page.context,
                com.obletec.bookshelf.R.color.wallet_item_detail));
    }
}
