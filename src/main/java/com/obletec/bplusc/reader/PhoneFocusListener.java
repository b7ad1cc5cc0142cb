/*
 * When the phone-number field gains focus, this marks it as the focused field and clears the
 * content flag. The send button reads these flags to decide which keyboard to hide.
 */
package com.obletec.bplusc.reader;

import android.view.View;

/**
 * 手机号焦点监听类
 */
final class PhoneFocusListener implements View.OnFocusChangeListener {
    final RecommendBook book;

    PhoneFocusListener(RecommendBook book) {
        super();
        this.book = book;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.book.phoneFocused = true;
            this.book.contentFocused = false;
        }

    }
}
