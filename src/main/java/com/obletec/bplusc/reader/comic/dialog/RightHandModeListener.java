/*
 * Reports mode 3 (right hand) to the dialog's ModeSelectListener when its button becomes checked.
 * Unchecking, or a null listener, reports nothing.
 */
package com.obletec.bplusc.reader.comic.dialog;

import android.widget.CompoundButton;

final class RightHandModeListener implements CompoundButton.OnCheckedChangeListener {
    RightHandModeListener(ComicSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
        if(dialog.modeListener != null && isChecked){
            dialog.modeListener.onModeSelected(3);
        }
    }

    final ComicSettingDialog dialog;
}
