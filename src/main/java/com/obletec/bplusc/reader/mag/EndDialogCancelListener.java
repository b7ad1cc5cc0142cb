package com.obletec.bplusc.reader.mag;

import android.os.Build;
import android.util.DisplayMetrics;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 阅读结束对话框创建后的设置: 宽度为屏幕短边的 7/8 (与对话框窗口同宽).
 */
final class EndDialogCancelListener implements CommonReaderDialog.DialogCreatedListener {
    final MagazineReader reader;

    EndDialogCancelListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onDialogCreated(CommonReaderDialog dialog) {
        DisplayMetrics dm = reader.getResources().getDisplayMetrics();
        int width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.875);
        dialog.setDialogWidth(width);
        if (Build.MODEL.equals("")) {
            dialog.clearDim();
        }
        dialog.applyWindowLayout();
        dialog.applyWindowStyle();
    }
}
