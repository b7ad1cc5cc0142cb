/*
 * Single-method callback that hands a Dialog to its implementer.
 */
package app.pay.internal;

import android.app.Dialog;

public interface DialogCallback {
    void onDialogReady(Dialog dialog);
}
