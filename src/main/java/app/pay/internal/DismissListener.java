/*
 * Dismiss callback that StyledButton attaches to its WaitDialog; it stores the button and a false
 * flag, and its onDismiss does nothing.
 */
package app.pay.internal;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    private StyledButton owner;
    private boolean dismissed;

    DismissListener(StyledButton host) {
        owner = host;
        dismissed = false;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // listener registered but no actions defined
    }
}
