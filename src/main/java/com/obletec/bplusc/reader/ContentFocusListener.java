/*
 * When the recommendation text field gains focus, this marks it as the focused field and clears
 * the phone flag. Losing focus leaves both flags unchanged.
 */
package com.obletec.bplusc.reader;

import android.view.View;

/**
 * 推荐内容焦点监听类
 */
final class ContentFocusListener implements View.OnFocusChangeListener {
    final RecommendBook book;

    ContentFocusListener(RecommendBook book) {
        super();
        this.book = book;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.book.phoneFocused = false;
            this.book.contentFocused = true;
        }

    }
}
