/*
 * Forwards a bind-button click to the dialog's callback and passes the dialog along; when there is
 * no callback, the click does nothing.
 */
package app.pay.internal;

import android.view.View;

final class BindClickListener implements View.OnClickListener {
    private ProtocolDialog dialog;
    
    BindClickListener(ProtocolDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        if (dialog.callback != null) {
            dialog.callback.onDialogReady(dialog);
        }
    }
}
