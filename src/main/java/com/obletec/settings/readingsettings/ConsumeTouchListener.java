package com.obletec.settings.readingsettings;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes every touch on the view it is set on, so that the touch does not reach the views below.
 */
final class ConsumeTouchListener implements View.OnTouchListener {
    final ReaderSettingMoreActivity activity;

    ConsumeTouchListener(ReaderSettingMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
