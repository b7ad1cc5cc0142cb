/*
 * Runs when the dialog is cancelled. It saves the hint-window choice from the owner's checkbox
 * (checked means off), then sends the reader back to the previous screen.
 */
package com.obletec.bplusc.reader.mag;

import android.content.DialogInterface;

import com.obletec.utils.preferences.AppPreferences;

/**
 * 对话框取消事件监听
 *
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final DialogListenerSetup owner;

    DialogCancelListener(DialogListenerSetup owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // The checkbox and reader come from the owning setup object, so the state is read at
        // cancel time.
        if (owner.checkBox.isChecked()) {
            owner.reader.showHintWindow = false;
            AppPreferences.setShowHintWindow(false);
            AppPreferences.commitEditor();
        } else {
            owner.reader.showHintWindow = true;
            AppPreferences.setShowHintWindow(true);
            AppPreferences.commitEditor();
        }
        owner.reader.exitToPrevious();
    }
}
