/*
 * Sizes the chapter-end dialog once it is created. It sets the width from the screen width, adds a
 * model-specific adjustment on one device, then refreshes the layout and buttons.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Build;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 对话框尺寸确定后
 *
 */
final class DialogSizeListener implements CommonReaderDialog.DialogCreatedListener {
    final MagazineReader reader;
    DialogSizeListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onDialogCreated(CommonReaderDialog dialog) {
        // Width is 87.5% of the screen width truncated to int; for example, 720 px gives 630.
        int mWindowWidth =(int)(MagazineReader.getScreenWidth(reader.context) * 0.875);
        reader.chapterEndDialog.setWidth(mWindowWidth);
        // The exact model-string match happens before the layout and button updates, so those
        // updates run after the adjustment.
        if(Build.MODEL.equals("MT887")){
            reader.chapterEndDialog.adjustForModel();
        }
        reader.chapterEndDialog.updateLayout();
        reader.chapterEndDialog.updateButtons();
    }
}
