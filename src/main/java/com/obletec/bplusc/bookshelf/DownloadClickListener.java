/*
 * Handles the download option of the long-press dialog. After recording the click and closing the
 * dialog, it requests login with the dialog's login listener when online. When offline it shows a
 * network error toast instead. Tracking runs on both paths, unlike in the recommend listener.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DownloadClickListener implements View.OnClickListener
{
    final BookDetailDialog dialog;

    DownloadClickListener(BookDetailDialog bookDialog) {
        this.dialog = bookDialog;
    }
    
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        BookDetailDialog.recordAction(dialog, "bs_longPC_download", "");
        dialog.dismiss();
        
        NetworkMonitor monitor = NetworkMonitor.getInstance();
        if (monitor.isConnected()) {
            // Nothing is downloaded here; whatever follows login is left to the listener passed
            // in.
            LoginManager.requireLogin(dialog.context, dialog.loginListener);
        } else {
            ToastUtil.showToastWithDuration(dialog.context, dialog.context.getResources().getString(R.string.network_error_hint), 1);
        }
        BookDetailDialog.trackLongPressBook(dialog, "download");
        NBSEventTraceEngine.onClickEventExit();
    }
}
