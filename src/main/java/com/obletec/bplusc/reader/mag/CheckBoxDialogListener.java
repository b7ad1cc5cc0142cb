/*
 * Handles the confirm click of a reader dialog that has a checkbox. A checked box turns the hint
 * window off, and an unchecked box turns it on. The choice is stored both in the reader's field
 * and in committed preferences. Reading then starts, and the reader's update dialog is dismissed
 * rather than the dialog passed in.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.CheckBox;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.preferences.AppPreferences;

/**
 * 对话框复选框选择状态监听
 *
 */
final class CheckBoxDialogListener implements CommonReaderDialog.DialogClickListener {
    final CheckBox checkBox;
    final MagazineReader reader;
    CheckBoxDialogListener(MagazineReader reader, CheckBox checkBox) {
        this.reader = reader;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        if (checkBox.isChecked()) {
            reader.showHintWindow = false;
            AppPreferences.setShowHintWindow(false);
            AppPreferences.commitEditor();
        } else {
            reader.showHintWindow = true;
            AppPreferences.setShowHintWindow(true);
            AppPreferences.commitEditor();
        }
        // The preference is already committed at this point, so startReading sees the new
        // showHintWindow value.
        reader.startReading();
        reader.updateDialog.dismiss();
    }
}
