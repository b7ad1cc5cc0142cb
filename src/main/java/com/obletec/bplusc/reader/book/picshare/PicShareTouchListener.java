/*
 * Gives the cancel and confirm buttons visible press feedback. On press the background takes the
 * title-bar click color, and on release or cancel it returns to white. Returning false leaves the
 * event unconsumed, so each button's click listener still receives the tap.
 */
package com.obletec.bplusc.reader.book.picshare;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.web.R;

/**
 * Handle button touch listener.
 *
 */
final class PicShareTouchListener implements View.OnTouchListener
{
    final PicShareDialog dialog;

    PicShareTouchListener(PicShareDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                view.setBackgroundColor(dialog.context.getResources().getColor(R.color.title_bar_button_click_bg));
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                view.setBackgroundColor(Color.WHITE);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                view.setBackgroundColor(Color.WHITE);
                break;
            }
        }
        return false;
    }
}
