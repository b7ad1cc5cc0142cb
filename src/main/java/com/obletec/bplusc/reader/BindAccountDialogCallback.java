/*
 * Dialog listener that, on confirm, passes control back to its BindAccountActivity through the
 * access$5500 entry point.
 */
package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class BindAccountDialogCallback implements TimeoutDialogManager.ShowListener
{
    final BindAccountActivity activity;

    BindAccountDialogCallback(final BindAccountActivity bindaccountactivity)
    {
        activity = bindaccountactivity;
    }

    @Override
    public final void onConfirm()
    {
        BindAccountActivity.access$5500(activity);
    }
}
