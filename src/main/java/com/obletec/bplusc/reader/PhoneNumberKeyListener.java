/*
 * On every key event the phone field's input limit is reset to 14 characters. Returning false lets
 * the field still handle the key itself.
 */
package com.obletec.bplusc.reader;

import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;

/**
 * 手机号按键监听类
 */
final class PhoneNumberKeyListener implements View.OnKeyListener {
    final RecommendBook book;

    PhoneNumberKeyListener(RecommendBook book) {
        super();
        this.book = book;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        this.book.phoneNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });
        return false;
    }
}
