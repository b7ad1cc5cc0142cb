/*
 * Consumes each long click on the view without acting on it; returning true stops any further
 * long-press handling.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.view.View;

final class PictureLongClickListener implements View.OnLongClickListener {

    final MnPaperPicture activity;

    PictureLongClickListener(MnPaperPicture _activity) {
        super();
        this.activity = _activity;

    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
