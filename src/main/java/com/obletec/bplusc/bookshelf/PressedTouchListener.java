/*
 * Gives the action button a pressed look while a finger is down and runs handleActionButton on
 * release, but only if external storage is mounted; otherwise it logs an sdcard error code and
 * shows a toast.
 */
package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.web.R;

final class PressedTouchListener implements View.OnTouchListener {

    final LocalFileActivity activity;

    PressedTouchListener(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.actionButton.setPressed(true);
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            activity.actionButton.setPressed(false);

            // The pressed state is cleared before the storage check, so the button looks released
            // even when the action is refused.
            if (StorageManager.isExternalStorageMounted()) {
                activity.handleActionButton();
            } else {
                String code = ReturnCodes.code12
                        + (ReturnCodes.rangeStart2 + 2);
                CMTrackLog.getInstance().logMessage(code,
                        "sdcard is not accessable!");
                ToastUtil.showToastWithDuration(activity.context,
                        activity.getString(R.string.toast_no_sdcard),
                        1);
            }
        }

        // Returning false lets the view keep processing the event after this listener.
        return false;
    }
}
