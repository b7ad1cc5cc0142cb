/*
 * Touch interceptor for BasePopupWindow that dismisses the popup on a touch outside its window and
 * consumes that event.
 */
package com.obletec.comment.ui;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
    final BasePopupWindow popup;


    PopupTouchListener(BasePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.dismiss();
            return true;
        }
        // Returning false lets touches inside the popup reach its views normally.
        return false;
    }
}
