/*
 * Resets a GridPasswordView's lineDrawable to a fresh ColorDrawable of its changColor and
 * invalidates the view so it redraws. This happens on every focus change, gained or lost, since
 * isFocus is never read.
 */
package app.pay.internal;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;

/**
 * 输入焦点Listener
 */
public final class PasswordFocusListener implements View.OnFocusChangeListener {
    private GridPasswordView passwordView;

    public PasswordFocusListener(GridPasswordView passwordView) {
        this.passwordView = passwordView;
    }

    public final void onFocusChange(View view, boolean isFocus) {
        this.passwordView.lineDrawable = new ColorDrawable(passwordView.changColor);
        this.passwordView.invalidate();
    }
}
