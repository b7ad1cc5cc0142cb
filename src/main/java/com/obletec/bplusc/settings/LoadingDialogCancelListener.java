package com.obletec.bplusc.settings;

import com.obletec.uilib.dialog.LoadingDialog;

/**
 * The user cancelled the loading dialog of the book update reminder screen: it is dropped, so the
 * next request shows a new one.
 */
final class LoadingDialogCancelListener implements LoadingDialog.LoadingCancelCallback {
    final BookUpdateReminderActivity activity;

    LoadingDialogCancelListener(BookUpdateReminderActivity bookUpdateReminderActivity) {
        this.activity = bookUpdateReminderActivity;
    }

    @Override
    public final void onCancel() {
        BookUpdateReminderActivity.clearLoadingDialog(activity);
    }
}
