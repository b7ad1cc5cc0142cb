/*
 * Click handler that calls the GridPasswordView's forceInputViewGetFocus, so tapping anywhere on
 * the grid moves input focus to its input view.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;

public final class PasswordClickListener implements View.OnClickListener {
    private GridPasswordView passwordView;

    public PasswordClickListener(GridPasswordView passwordView) {
        this.passwordView = passwordView;
    }

    public final void onClick(View v) {
        this.passwordView.forceInputViewGetFocus();
    }
}
