/*
 * On a tap in the amount field, puts the cursor at the trimmed text's length, so for "12  " it
 * lands at 2, before the trailing spaces.
 */
package app.pay.internal;

import android.view.View;

final class MoveCursorToEndListener
        implements View.OnClickListener {
    private CustomAmountDialog dialog;

    MoveCursorToEndListener(CustomAmountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.amountEdit.setSelection(dialog.amountEdit.getText().toString().trim().length());
    }
}
