/*
 * Handles the retry-dialog click that has a checkbox. A checked box turns the hint window off, and
 * an unchecked box turns it on. The value goes into the reader's field and into committed
 * preferences. The reader then goes back to the previous screen, and the reader's update dialog is
 * dismissed.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.CheckBox;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.preferences.AppPreferences;

/**
 * 重试对话框复选框选择状态监听
 *
 */
final class CheckBoxRetryDialogListener implements CommonReaderDialog.DialogClickListener{
    final CheckBox checkBox;
    final MagazineReader reader;
    CheckBoxRetryDialogListener(MagazineReader reader, CheckBox checkBox) {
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
        // The hint setting is saved in both branches before leaving, so the choice survives the
        // exit.
        reader.exitToPrevious();
        reader.updateDialog.dismiss();
    }
}
