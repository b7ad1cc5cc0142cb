/*
 * On any touch, hides the soft keyboard bound to the search field's window, then lets the event
 * continue to the view.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardOnTouchListener implements View.OnTouchListener
{
    private WebSearchActivity activity;
    
    HideKeyboardOnTouchListener(WebSearchActivity webSearchActivity)
    {
        this.activity = webSearchActivity;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                this.activity.searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Returning false leaves the touch unconsumed, so the view's own touch handling still runs
        // after the keyboard is hidden.
        return false;
    }
}
