package com.obletec.bplusc.reader.ui.share;

import com.obletec.uilib.dialog.DialogListeners;

/**
 * Back on the loading dialog leaves the contact picker without a result, as its cancel button does.
 */
final class ContactsDialogListener implements DialogListeners.ShowListener
{
    final ContactsActivity activity;
    
    ContactsDialogListener(final ContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onBackPressed() {
        this.activity.cancelAndFinish();
    }
}
