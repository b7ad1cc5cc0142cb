/*
 * Plus or minus button of a NumberPicker that ends the long-press repeat. A touch or trackball up
 * or cancel, or release of the centre or enter key, tells the owner to stop incrementing or
 * decrementing, chosen by the button's id. setOwner has to be called before the first release,
 * since stopRepeating uses the owner directly. The base ImageButton handling still runs after each
 * check.
 */
package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.renvilia.reader.ui.R;

public class NumberPickerButton extends ImageButton {
    
    private NumberPicker owner;
    public NumberPickerButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    
    public NumberPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerButton(Context context) {
        super(context);
    }

    public final void setOwner(NumberPicker owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        checkReleaseEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {

        checkReleaseEvent(event);
        return super.onTrackballEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER 
                || keyCode == KeyEvent.KEYCODE_ENTER) {
            stopRepeating();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void checkReleaseEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_CANCEL 
                || event.getAction() == MotionEvent.ACTION_UP) {
            stopRepeating();
        }
    }
    
    private void stopRepeating() {

        // A button with any other id stops nothing.
        if (R.id.increment == getId()) {
            owner.stopIncrementing();
        } else if (R.id.decrement == getId()) {
            owner.stopDecrementing();
        }
    }
}
