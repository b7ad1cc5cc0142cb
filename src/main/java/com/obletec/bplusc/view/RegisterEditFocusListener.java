/*
 * On focus gain with no content, shows only the delete icon on the right of a
 * RegisterEditTextWithDel. In every other case it calls resetDrawables, after recording the focus
 * state in focusTouched.
 */
package com.obletec.bplusc.view;

import android.view.View;

/**
 * 注册输入框焦点切换监听器
 * 
 */
final class RegisterEditFocusListener implements View.OnFocusChangeListener {
    final RegisterEditTextWithDel editText;

    RegisterEditFocusListener(RegisterEditTextWithDel view) {
        this.editText = view;
    }

    /**
     * 
     * onFocusChange:设置控件焦点切换效果
     * 
     * @param v
     * @param hasFocus
     */
    public void onFocusChange(View v, boolean hasFocus) {
		this.editText.focusTouched = hasFocus;
        if (hasFocus && !this.editText.hasContent()) {
			editText.setDrawables(null, editText.deleteIcon);
		} else {
            this.editText.resetDrawables();
        }
    }
}
