/*
 * Handles the classify option of the long-press dialog. Logged-out users are sent to the login
 * page and the dialog stays open. Logged-in users get the classify dialog before this one is
 * dismissed.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.utils.MainRouter;
import com.obletec.utils.AppConfig;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ClassifyClickListener implements View.OnClickListener
{
    final BookDetailDialog dialog;

    ClassifyClickListener(BookDetailDialog bookDialog) {
        this.dialog = bookDialog;
    }
    
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        BookDetailDialog.recordAction(dialog, "bs_longPC_classTo", "");
        // Both tracking calls run before the login check, so the click is counted even when login
        // is still needed.
        BookDetailDialog.trackLongPressBook(dialog, "classify");
        
        if (!MainRouter.isUserLoggedIn(AppConfig.getContext())) {
            MainRouter.launchLoginPage(dialog.context);
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        
        BookDetailDialog.showClassifyDialog(dialog);
        dialog.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
