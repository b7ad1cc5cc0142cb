/*
 * Dismisses the ProtocolDialog it was built with when the close button is clicked, without telling
 * any callback.
 */
package app.pay.internal;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private ProtocolDialog dialog;
    
    CloseClickListener(ProtocolDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
