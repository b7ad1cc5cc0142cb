/*
 * Keeps the page's phoneNumber in step with the phone field and adjusts the field's length limit
 * as the text changes.
 */
package com.obletec.bplusc.reader;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

/**
 * 手机号文本输入监听类
 */
final class PhoneNumberTextWatcher implements TextWatcher {
    final RecommendBook book;

    PhoneNumberTextWatcher(RecommendBook book) {
        super();
        this.book = book;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable != null) {
            String phone_Num = editable.toString();
            // When phoneNumberLocked is set, the stored number is not replaced by the raw text,
            // but access$6200 runs in either case.
            if (!this.book.phoneNumberLocked) {
                this.book.phoneNumber = phone_Num;
                RecommendBook.access$6200(this.book);
            } else {
                RecommendBook.access$6200(this.book);
            }
        }

    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Stores the trimmed text, which afterTextChanged may then replace with the untrimmed text
        // when the number is not locked.
        this.book.phoneNumber = this.book.phoneNumberEdit.getText().toString().trim();
        int phoneNumLen = this.book.phoneNumber.length();
        // Up to 14 characters, the limit stays at 14. Longer text, for example 20 characters, sets
        // the limit to its own length, so the text is kept but cannot grow.
        if ((this.book.phoneNumber == null) || (phoneNumLen <= 14)) {
            this.book.phoneNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });
        } else {
            this.book.phoneNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(phoneNumLen) });
        }

    }
}
