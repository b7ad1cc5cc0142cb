package app.pay.internal;

import android.view.MotionEvent;
import android.view.View;

/** A touch on a sign-in screen's input field gives it the focus; the field handles the touch. */
public final class EditTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.requestFocus();
        }
        return false;
    }
}
