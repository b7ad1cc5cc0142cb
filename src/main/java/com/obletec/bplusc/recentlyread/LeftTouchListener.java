package com.obletec.bplusc.recentlyread;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the left click area of the recently read block pressed while a finger is down on it. It
 * never consumes the touch, so the click listeners still run.
 */
final class LeftTouchListener implements View.OnTouchListener {
    final RecentlyReadBlock block;

    LeftTouchListener(RecentlyReadBlock block) {
        this.block = block;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ImageView area = block.clickAreaLeft;
        if (area != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    area.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    area.setPressed(false);
                    break;
                default:
                    break;
            }
        }
        return false;
    }
}
