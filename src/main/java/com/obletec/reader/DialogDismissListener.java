/*
 * When a dialog it listens to is dismissed, runs the reader's pending action, but only if
 * hasPendingAction reports one.
 */
package com.obletec.reader;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final BookReader reader;

    DialogDismissListener(BookReader readerPtr)
    { reader = readerPtr; }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        if (reader.hasPendingAction())
        {
            reader.runPendingAction();
        }

    }
}
