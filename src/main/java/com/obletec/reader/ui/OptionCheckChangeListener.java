/*
 * Enables the report label of ReaderCorrectionView when the changed box became checked. Otherwise
 * the label is enabled only if one of errorType1Box through errorType7Box is still checked.
 */
package com.obletec.reader.ui;

import android.widget.CompoundButton;

final class OptionCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ReaderCorrectionView owner;

    OptionCheckChangeListener(ReaderCorrectionView readerCorrectionView) {
        this.owner = readerCorrectionView;
    }

    /**
     * A box being checked settles the result without looking at the others. On uncheck, the
     * changed box already reads unchecked, so it does not count itself.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // 选中状态改变
        boolean hasChecked =
            isChecked ? true : this.owner.errorType1Box.isChecked() || this.owner.errorType2Box.isChecked()
                || this.owner.errorType3Box.isChecked() || this.owner.errorType4Box.isChecked()
                || this.owner.errorType5Box.isChecked()
                || this.owner.errorType6Box.isChecked() || this.owner.errorType7Box.isChecked();

        this.owner.reportErrorLabel.setEnabled(hasChecked);
    }
}
