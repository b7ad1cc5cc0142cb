/*
 * Re-lays out an EditTextWithDel after each edit. Only afterTextChanged does work: it redraws with
 * the start icon, or clears the drawables and sets gravity and padding by screen width.
 */
package com.obletec.bplusc.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

/**
 * edittext响应用户输入时候的 TextWatcher<br>
 * 
 */
final class DelTextWatcher implements TextWatcher {
    final EditTextWithDel editText;

    DelTextWatcher(EditTextWithDel edit) {
        editText = edit;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // With a start icon, the field's own setDrawables handles the layout. Without one, the
        // drawables are cleared and the left padding is picked from metrics.widthPixels.
        if (editText.startIcon != null) {
            editText.setDrawables(editText.startIcon, true);
        } else {
            editText.setDrawables(null, false);
            editText.setGravity(Gravity.LEFT);
            editText.setGravity(Gravity.CENTER_VERTICAL);
            // Exactly 1440 px wide gets left padding 25; at most 480 px gets left 25 and right 8;
            // any other width gets left 15. All values are raw pixels.
            if (editText.metrics.widthPixels == 1440) {
                editText.setPadding(25, 0, 0, 0);
            } else if (editText.metrics.widthPixels <= 480) {
                editText.setPadding(25, 0, 8, 0);
            } else {
                editText.setPadding(15, 0, 0, 0);
            }
        }
    }
}
