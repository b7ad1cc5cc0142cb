package com.obletec.bplusc.reader.ui.share;

import com.obletec.uilib.dialog.TimeoutDialogManager;

/**
 * Dismissing the dialog calls ContactsActivity.onRetry instead of finishing the activity.
 */
final class ContactsDialogListener implements TimeoutDialogManager.ShowListener
{
    final ContactsActivity activity;
    
    ContactsDialogListener(final ContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss() {
        ContactsActivity.onRetry(this.activity);
    }
}
