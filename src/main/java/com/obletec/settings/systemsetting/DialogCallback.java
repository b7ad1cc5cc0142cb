package com.obletec.settings.systemsetting;

import com.obletec.uilib.dialog.LoadingDialog;

/**
 * The loading dialog of the quality upload was cancelled: the page drops its reference, so the
 * next showQualityDialog makes a new one.
 */
final class DialogCallback implements LoadingDialog.LoadingCancelCallback {
    final SystemSettingPage page;

    DialogCallback(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onCancel() {
        SystemSettingPage.clearLoadingDialog(this.page);
    }
}
