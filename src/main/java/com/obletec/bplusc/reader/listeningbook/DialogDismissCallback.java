/*
 * Show listener for QualityDialogHelper's timeout dialog. When onShow fires, it clears the
 * helper's dialog reference, so a later dismissDialog finds null and does nothing.
 */
package com.obletec.bplusc.reader.listeningbook;

final class DialogDismissCallback implements com.obletec.uilib.dialog.TimeoutDialogManager.ShowListener {
    final QualityDialogHelper owner;

    DialogDismissCallback(QualityDialogHelper qualitydialoghelper) {
        owner = qualitydialoghelper;
    }

    @Override
    public final void onShow() {
        owner.dialog = null;
    }
}
