/*
 * Login callback for fascicle download: when executed, it shows the helper's dialog first and then
 * has the helper assemble the download parameters.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.LoginCallback;

final class DownloadLoginTask extends LoginCallback {
    final FascicleDownloadHelper dialogHelper;
    
    DownloadLoginTask(FascicleDownloadHelper helper) {
        super();
        dialogHelper = helper;
    }
    
    @Override
    public void execute() {
        dialogHelper.dialog.show();
        dialogHelper.prepareBundle();
    }
}
