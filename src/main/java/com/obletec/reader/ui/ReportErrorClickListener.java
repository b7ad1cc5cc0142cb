package com.obletec.reader.ui;

import android.view.View;

/**
 * Submit of the error report form: the numbers (1 to 8) of the checked error types, joined with
 * commas, go to the listener as the mistake type. The free text of type 8 comes later from
 * ReaderErrorEditor, so none is passed here.
 */
final class ReportErrorClickListener implements View.OnClickListener {

    final ReaderCorrectionView view;

    ReportErrorClickListener(ReaderCorrectionView correctionView) {
        this.view = correctionView;
    }

    @Override
    public final void onClick(View clicked) {
        if (view.listener == null) {
            return;
        }
        String types = view.getCheckedTypes();
        // Nothing checked, nothing to report; the label is disabled then anyway.
        if (types.length() == 0) {
            return;
        }
        view.listener.onReportError(types, null);
    }
}
