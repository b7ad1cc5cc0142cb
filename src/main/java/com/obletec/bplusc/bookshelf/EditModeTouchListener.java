/*
 * Toggles the local file list between browsing and edit (selection) mode on finger release, if
 * external storage is mounted. Entering shows checkboxes, calls updateEditMode, makes the confirm
 * button clickable and shows the edit panel. Leaving hides the checkboxes, reloads currentDir,
 * clears the static cachedFileList and resets the style label to all. Without mounted storage it
 * logs an sdcard error code and shows a toast instead.
 */
package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.web.R;

/** toggles the edit mode of the local file list */
final class EditModeTouchListener implements View.OnTouchListener {
    final LocalFileActivity activity;

    EditModeTouchListener(LocalFileActivity localFileActivity) {
        this.activity = localFileActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP acts, and returning false leaves the event unconsumed so the view's own
        // touch handling still runs.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (StorageManager.isExternalStorageMounted()) {
                if (!activity.isEditMode) {
                    activity.setCheckBoxesVisible(true);
                    activity.updateEditMode();
                    // isEditMode is flipped after the view updates, so setCheckBoxesVisible and
                    // updateEditMode still see the previous mode.
                    activity.isEditMode = true;
                    activity.confirmButton.setClickable(true);
                    activity.editPanel.setVisibility(View.VISIBLE);

                } else {
                    activity.setCheckBoxesVisible(false); //all items don't show checkBox 
                    activity.showDirectory(activity.currentDir);
                    LocalFileActivity.cachedFileList = null;
                    activity.isEditMode = false;
                    activity.confirmButton.setClickable(false);
                    activity.editPanel.setVisibility(View.GONE);
                    activity.setStyleText(activity.context
                            .getString(R.string.local_file_style_all)); //style is all
                }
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
        return false;
    }
}
