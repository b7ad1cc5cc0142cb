package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * The bank card row: opens the card binding page. Before the card information has come, the
 * information is asked for again and the page opens when it arrives (refreshBankStatus).
 */
@NBSInstrumented
final class BankClickListener implements View.OnClickListener {
    final MyWalletPage page;

    BankClickListener(MyWalletPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (page.bankCardBindUrl != null && page.bankCardBindUrl.length() > 0) {
            page.openBankCardBind();
        } else {
            MyWalletPage.markRegetBankInfo(page);
            MyWalletPage.clearBindBankTask(page);
            page.startBindBankTask();
        }
        PerformanceTracker.trackEvent(page, "my_wallet_bank_card_click");
        NBSEventTraceEngine.onClickEventExit();
    }
}
