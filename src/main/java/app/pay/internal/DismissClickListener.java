/*
 * Click handler that only dismisses its dialog; showEmailDialog uses it for cancel, so no callback
 * runs.
 */
package app.pay.internal;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener
        implements View.OnClickListener {
    private Dialog dialog;

    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
