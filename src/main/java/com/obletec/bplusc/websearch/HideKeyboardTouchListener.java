/*
 * Hides the soft keyboard of WebSearchResultTitle's search box whenever the view it is attached to
 * is touched.
 */
package com.obletec.bplusc.websearch;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTouchListener implements View.OnTouchListener {
    final WebSearchResultTitle title;

    HideKeyboardTouchListener(WebSearchResultTitle webSearchResultTitle) {
        this.title = webSearchResultTitle;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        InputMethodManager inputManager = (InputMethodManager) this.title.context
                .getSystemService("input_method");
        inputManager.hideSoftInputFromWindow(this.title.searchEdit
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Returning false leaves the touch unconsumed, so the view still scrolls or clicks as
        // usual.
        return false;
    }
}
