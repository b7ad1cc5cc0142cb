/*
 * Handles the back key on the pay dialog: it dismisses the dialog, reports "-222" with empty
 * detail, then records a pay failure on the shared manager.
 */
package com.obletec.bplusc.sunshinepay;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener
{
    final SunshinePayManager util;

    BackKeyListener(SunshinePayManager util)
    {
        this.util = util;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyId, KeyEvent event)
    {
        // Only key-down is acted on, so the key-up of the same press does not report twice.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (keyId == KeyEvent.KEYCODE_BACK)
            {
                dialog.dismiss();
                util.notifyResult("-222", "");
                util.reportPayFailure();
            }
        }
        // Returning false leaves the event unconsumed, so the dialog's default key handling still
        // runs.
        return false;
    }
}
