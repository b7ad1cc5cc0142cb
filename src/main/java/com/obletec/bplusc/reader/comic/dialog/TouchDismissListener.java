/*
 * Closes the settings dialog when a touch lifts above pop_layout's top. For example, with a top of
 * 400, lifting at y 250 dismisses and lifting at 500 does not. Returning true keeps the gesture
 * coming through to ACTION_UP.
 */
package com.obletec.bplusc.reader.comic.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.web.R;

final class TouchDismissListener implements View.OnTouchListener {
    TouchDismissListener(ComicSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int height = dialog.contentView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        }
        return true;
    }

    final ComicSettingDialog dialog;
}
