/*
 * Click handler for MessageDialog3's button. It dismisses the dialog when it is showing and does
 * nothing else.
 */
package app.pay.internal;

import android.view.View;

final class MessageDismissListener implements View.OnClickListener {
    private MessageDialog3 dialog;

    MessageDismissListener(MessageDialog3 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
