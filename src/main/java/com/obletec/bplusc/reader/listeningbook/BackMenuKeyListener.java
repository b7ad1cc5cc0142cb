/*
 * Key listener for non-cancelable dialogs that consumes the Back and Search keys, so neither key
 * reaches the dialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackMenuKeyListener implements DialogInterface.OnKeyListener {
    final NonCancelableDialogCreatedListener dialogCreator;

    BackMenuKeyListener(NonCancelableDialogCreatedListener dialogCreatedListener) {
        this.dialogCreator = dialogCreatedListener;
    }
    /**
     * 拦截返回键和搜索键
     */
    @Override
    public final boolean onKey(final DialogInterface dialog,
            final int keyCode, final KeyEvent event) {
        // Returning true marks the event consumed; every other key returns false and gets the
        // dialog's default handling.
        return (keyCode == KeyEvent.KEYCODE_BACK)
                || (keyCode == KeyEvent.KEYCODE_SEARCH);
    }
}
