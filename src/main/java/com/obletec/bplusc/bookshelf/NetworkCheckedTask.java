/*
 * A login callback that, when executed, starts the dialog's download if the network is connected.
 * Otherwise it shows an app-wide network error toast.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class NetworkCheckedTask extends LoginCallback
{
	final BookDetailDialog dialog;
	
	NetworkCheckedTask(BookDetailDialog bookDialog) {
		this.dialog = bookDialog;
	}
	
	@Override
    public void execute() {
        NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
        if (!networkMonitor.isConnected()) {
            ToastUtil.showAppToastWithDuration(dialog.context.getResources().getString(R.string.network_error_hint), 1);
            return;
        }
        // Connectivity is checked at execute time, apart from any check made before login was
        // requested.
        BookDetailDialog.startDownload(dialog);
	}
}
