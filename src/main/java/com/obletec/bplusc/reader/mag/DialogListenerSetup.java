/*
 * Runs when the update dialog has been built. It writes the dialog window's attributes back to it.
 * It then attaches a cancel listener and a key listener, which both read the reader and checkbox
 * through this object.
 */
package com.obletec.bplusc.reader.mag;

import android.view.WindowManager;
import android.widget.CheckBox;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 对话框创建后监听器设置
 *
 */
final class DialogListenerSetup implements CommonReaderDialog.DialogCreatedListener {
    final MagazineReader reader;
    final CheckBox checkBox;

    DialogListenerSetup(MagazineReader reader, CheckBox checkBox) {
        this.reader = reader;
        this.checkBox = checkBox;
    }

    @Override
    public final void onDialogCreated(CommonReaderDialog dialog) {
        WindowManager.LayoutParams displayParames = reader.updateDialog.getDialog().getWindow().getAttributes();
        reader.updateDialog.getDialog().getWindow().setAttributes(displayParames);
        // The listeners are set on the dialog passed in, while the window attributes come from the
        // reader's updateDialog.
        dialog.getDialog().setOnCancelListener(new DialogCancelListener(this));
        dialog.getDialog().setOnKeyListener(new DialogKeyListener(this));
    }
}
