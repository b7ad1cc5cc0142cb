/*
 * Returns true for every touch event, so the view it is attached to consumes all touches and none
 * reach the views behind it.
 */
package com.obletec.bplusc.websearch;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {

    private WebSearchActivity activity;
    
    ConsumeTouchListener(WebSearchActivity webSearchActivity) {
        this.activity = webSearchActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
