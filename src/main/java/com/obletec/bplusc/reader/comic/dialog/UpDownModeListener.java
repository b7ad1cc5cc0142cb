/*
 * Reports mode 1 (up-down) to the dialog's ModeSelectListener when its button becomes checked.
 * Unchecking, or a null listener, reports nothing.
 */
package com.obletec.bplusc.reader.comic.dialog;

import android.widget.CompoundButton;

final class UpDownModeListener implements CompoundButton.OnCheckedChangeListener {
    UpDownModeListener(ComicSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
        if(dialog.modeListener != null && isChecked){
            dialog.modeListener.onModeSelected(1);
        }
    }

    final ComicSettingDialog dialog;
}
