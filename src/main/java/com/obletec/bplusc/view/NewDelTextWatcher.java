/*
 * Passes edits of a NewEditTextWithDel to its listener and refreshes its drawables. Every
 * onTextChanged calls onClear; every afterTextChanged hands the new text to the listener's
 * onTextChanged, then redraws with the left icon or with none.
 */
package com.obletec.bplusc.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * edittext响应用户输入时候的 TextWatcher<br>
 * 
 */
final class NewDelTextWatcher implements TextWatcher {
    final NewEditTextWithDel editText;

    NewDelTextWatcher(NewEditTextWithDel edit) {
        editText = edit;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText.listener != null) {
            // Fires on every change, including insertions, not only when the field is emptied.
            editText.listener.onClear();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (editText.listener != null) {
            NewEditTextWithDel.NewEditTextListener listener = editText.listener;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (editText.listener != null) {
            editText.listener.onTextChanged(s);
        }
        // Called after the listener, so the listener sees the text before the drawables are
        // refreshed.
        if (editText.leftIcon != null) {
            editText.setDrawables(editText.leftIcon, null);
        } else {
            editText.setDrawables(null, null);
        }
    }
}
