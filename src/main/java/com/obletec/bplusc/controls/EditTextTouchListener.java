/*
 * Shows the soft keyboard for the picker's edit text when a touch begins, passing the edit text's
 * own input method manager and result receiver.
 */
package com.obletec.bplusc.controls;

import android.view.MotionEvent;
import android.view.View;

final class EditTextTouchListener implements View.OnTouchListener {

    private final NumberPicker picker;

    EditTextTouchListener(NumberPicker picker) {
        this.picker = picker;
    }

    /**
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     *      android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.picker.editText.inputMethodManager.showSoftInput(this.picker.editText,
                    0, this.picker.editText.resultReceiver);
        }
        // Returning false leaves the event unconsumed, so the edit text still handles the touch
        // itself after the keyboard request.
        return false;
    }
}
