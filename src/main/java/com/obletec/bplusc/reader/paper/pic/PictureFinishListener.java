package com.obletec.bplusc.reader.paper.pic;

import com.obletec.uilib.dialog.TipDialog;

/**
 * Closes the picture activity when the user confirms the tip dialog.
 */
final class PictureFinishListener implements TipDialog.ShowListener {
    final MnPaperPicture activity;

    PictureFinishListener(MnPaperPicture _activity) {
        this.activity = _activity;
    }


    @Override
    public final void onConfirm() {
        activity.finish();
    }
}
