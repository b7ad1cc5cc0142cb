package app.pay.internal;

import android.view.View;

/** The mail row of the personal info page: the address is only shown, there is nothing to open. */
public final class EmailClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
