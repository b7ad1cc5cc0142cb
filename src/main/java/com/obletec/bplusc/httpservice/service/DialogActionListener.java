/*
 * Close listener for a TimeoutDialogManager dialog: when the dialog closes, it hands control back
 * to the stored DownloadContentController through access$9600.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class DialogActionListener implements TimeoutDialogManager.OnCloseListener {
    final DownloadContentController controller;

    DialogActionListener(DownloadContentController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClose() {
        DownloadContentController.access$9600(this.controller);
    }
}
