package com.obletec.bplusc.reader.mag;

import android.os.Build;
import android.view.View;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 离线阅读末章对话框创建后的设置: 宽度为屏幕宽 (当前方向) 的 7/8, 内容为传入的 view.
 */
final class OfflineDismissListener implements CommonReaderDialog.DialogCreatedListener {
    final MagazineReader reader;
    final View view;

    OfflineDismissListener(MagazineReader reader, View view) {
        this.reader = reader;
        this.view = view;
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
