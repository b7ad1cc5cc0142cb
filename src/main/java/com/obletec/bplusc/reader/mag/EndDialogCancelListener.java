package com.obletec.bplusc.reader.mag;

import android.os.Build;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 阅读结束对话框创建后的设置: 宽度为屏幕宽 (当前方向) 的 7/8.
 */
final class EndDialogCancelListener implements CommonReaderDialog.DialogCreatedListener {
    final MagazineReader reader;

    EndDialogCancelListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onDialogCreated(CommonReaderDialog dialog) {
        int width = (int) (MagazineReader.getScreenSizeForOrientation(reader) * 0.875);
        dialog.setDialogWidth(width);
        if (Build.MODEL.equals("")) {
            dialog.clearDim();
        }
        dialog.applyWindowLayout();
        dialog.applyWindowStyle();
    }
}
