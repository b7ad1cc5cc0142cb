package com.obletec.bplusc.reader.mag;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 退出时"加入书架"提示的确认按钮: 保存阅读记录 (写入书架) 后退出阅读.
 */
final class AddShelfConfirmListener implements CommonReaderDialog.DialogClickListener {
    final MagazineReader reader;

    AddShelfConfirmListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        // The session save writes the shelf record, then leaves the reader (markFinishOnSave).
        MagazineReader.markFinishOnSave(reader);
        MagazineReader.saveSession(reader);
        dialog.dismiss();
    }
}
