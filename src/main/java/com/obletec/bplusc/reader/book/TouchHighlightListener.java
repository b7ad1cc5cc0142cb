/*
 * Gives share rows pressed feedback. While the owner's clickEffectEnabled flag is on, a touch down
 * paints the row with the pressed color, and an up or cancel paints it white.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.web.R;

final class TouchHighlightListener implements View.OnTouchListener {
    TouchHighlightListener(ShareDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (owner.clickEffectEnabled) {
            // Other actions, such as moves, leave the color unchanged.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(owner.context.getResources().getColor(R.color.title_bar_button_click_bg));
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(Color.WHITE);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(Color.WHITE);
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the row's click listener still fires.
        return false;
    }

    final ShareDialog2 owner;
}
