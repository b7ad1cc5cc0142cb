/*
 * Dialog key listener that returns true for every key, so each key event, the back key included,
 * counts as consumed and never reaches the dialog's default handling.
 */
package app.pay.internal;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;

public final class BindKeyListener implements DialogInterface.OnKeyListener {
    private BindAccountActivity.BindHandler listener;

    public BindKeyListener(BindAccountActivity.BindHandler listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return true;
    }
}
