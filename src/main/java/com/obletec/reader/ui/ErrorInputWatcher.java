/*
 * Enables the ReaderErrorEditor submit button only while its input text is non-empty.
 */
package com.obletec.reader.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class ErrorInputWatcher implements TextWatcher {
    final ReaderErrorEditor owner;

    ErrorInputWatcher(ReaderErrorEditor errorEditor) {
        this.owner = errorEditor;
    }

    /**
     * Only the after-change hook does any work; this one and the on-change hook stay empty.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence,
                                        int start,
                                        int count,
                                        int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence,
                                    int start,
                                    int before,
                                    int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // This runs after every edit, so deleting the last character disables the button again.
        // Whitespace alone counts as non-empty and enables it.
        this.owner.submitButton.setEnabled(!TextUtils.isEmpty(editable.toString()));
    }
}
