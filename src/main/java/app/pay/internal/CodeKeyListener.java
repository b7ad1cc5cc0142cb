/*
 * Moves back one field of a ValidCodeView code entry when Delete is pressed in an empty field.
 */
package app.pay.internal;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.cmcc.migusso.sdk.view.ValidCodeView;
import com.cmcc.util.LogUtil;

public final class CodeKeyListener implements View.OnKeyListener {
    private ValidCodeView codeView;

    public CodeKeyListener(ValidCodeView owner) {
        codeView = owner;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        LogUtil.debug(ValidCodeView.getLogTag(), " keyCode=" + keyCode + " event=" + event);
        LogUtil.debug(ValidCodeView.getLogTag(), ((EditText) v).getText().toString());
        // Only the key-down of Delete on a field that is already empty acts; returning false below
        // leaves every key to normal handling.
        if ((((EditText) v).getText().toString() == null || ((EditText) v).getText().toString().isEmpty())
                && keyCode == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The field's tag must hold its decimal index, e.g. tag "2" selects field 1; a tag
            // that is not numeric throws NumberFormatException.
            EditText prev = ValidCodeView.getCodeInput(codeView, Integer.parseInt(String.valueOf(v.getTag())) - 1);
            prev.getText().clear();
            prev.requestFocusFromTouch();
        }
        return false;
    }
}
