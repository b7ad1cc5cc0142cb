package com.obletec.bplusc.reader.paper.pic;

import com.obletec.bplusc.view.LoadingDialog;

/**
 * Closes the picture activity when the user cancels its loading dialog.
 */
final class PictureFinishListener implements LoadingDialog.OnCancelListener {
    final MnPaperPicture activity;

    PictureFinishListener(MnPaperPicture _activity) {
        this.activity = _activity;
    }


    @Override
    public final void cancel() {
        activity.finish();
    }
}
