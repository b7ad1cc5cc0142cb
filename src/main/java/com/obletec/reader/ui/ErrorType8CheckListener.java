/*
 * Tells the correction view's listener that an error type was selected when the eighth box becomes
 * checked. Unchecking the box, or a null listener, sends nothing.
 */
package com.obletec.reader.ui;

import android.widget.CompoundButton;

final class ErrorType8CheckListener implements CompoundButton.OnCheckedChangeListener {
    final ReaderCorrectionView view;

    ErrorType8CheckListener(ReaderCorrectionView correctionView) {
        this.view = correctionView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button,
            boolean isChecked) {
        if ((isChecked) && (this.view.listener != null)) {
            this.view.listener.onErrorTypeSelected();
        }

    }
}
