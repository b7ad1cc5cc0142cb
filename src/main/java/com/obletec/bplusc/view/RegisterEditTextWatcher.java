/*
 * Updates the icons of a RegisterEditTextWithDel after each edit. A set leftIcon takes priority;
 * without one, the delete icon shows when hasContent reports false. An empty text then overrides
 * both choices.
 */
package com.obletec.bplusc.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框输入检查监听器</br>
 * 
 */
final class RegisterEditTextWatcher implements TextWatcher {
    final RegisterEditTextWithDel editText;

    RegisterEditTextWatcher(RegisterEditTextWithDel view) {
        this.editText = view;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 根据输入内容更新左右图标
     * 
     * @param s
     */
    public void afterTextChanged(Editable s) {
        if (editText.leftIcon != null) {
            editText
                    .setDrawables(editText.leftIcon, null);
        }
        else if (!editText.hasContent()) {
            editText.setDrawables(null,
                    editText.deleteIcon);
        }
        // Checked last on purpose: empty text removes both icons whatever the branches above set.
        if (s.length() <= 0) {
            this.editText.setDrawables(null, null);
        }
    }
}
