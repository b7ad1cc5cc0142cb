/*
 * Shows the soft keyboard for a GridPasswordView's input view when run. PasswordViewFocuser runs
 * it from a timer thread about 200 ms after giving that view focus.
 */
package app.pay.internal;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
    private GridPasswordView view;

    ShowKeyboardTask(GridPasswordView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        ((InputMethodManager) view.getViewArr().getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view.getViewArr(), 0);
    }
}
