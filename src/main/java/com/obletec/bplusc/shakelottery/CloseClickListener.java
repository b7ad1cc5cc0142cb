package com.obletec.bplusc.shakelottery;

import android.view.View;

/**
 * The close area of the result popup: the popup cannot be cancelled with back, so this is how
 * it is left.
 */
final class CloseClickListener implements View.OnClickListener {

    final ResultDialog dialog;

    CloseClickListener(ResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.finish();
    }
}
