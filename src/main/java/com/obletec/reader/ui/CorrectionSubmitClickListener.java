/*
 * Builds a comma-separated list of the checked error type numbers from ReaderCorrectionView's
 * eight boxes and reports it through the owner's listener. When no listener is set, nothing is
 * built or sent.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CorrectionSubmitClickListener implements View.OnClickListener {
    final ReaderCorrectionView owner;

    CorrectionSubmitClickListener(ReaderCorrectionView readerCorrectionView) {
        this.owner = readerCorrectionView;
    }

    @Override
    public final void onClick(View view) {
        // 提交
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if (this.owner.listener != null) {
            // Each checked box appends its number and a trailing comma in box order 1 to 8, so the
            // list always comes out ascending.
            StringBuilder selectedErrorTypeBuilder = new StringBuilder(16);
            if (this.owner.errorType1Box.isChecked()) {
                selectedErrorTypeBuilder.append("1,");
            }
            if (this.owner.errorType2Box.isChecked()) {
                selectedErrorTypeBuilder.append("2,");
            }
            if (this.owner.errorType3Box.isChecked()) {
                selectedErrorTypeBuilder.append("3,");
            }
            if (this.owner.errorType4Box.isChecked()) {
                selectedErrorTypeBuilder.append("4,");
            }
            if (this.owner.errorType5Box.isChecked()) {
                selectedErrorTypeBuilder.append("5,");
            }
            if (this.owner.errorType6Box.isChecked()) {
                selectedErrorTypeBuilder.append("6,");
            }
            if (this.owner.errorType7Box.isChecked()) {
                selectedErrorTypeBuilder.append("7,");
            }
            if (this.owner.errorType8Box.isChecked()) {
                selectedErrorTypeBuilder.append("8,");
            }
            // 去除最后一个逗号
            if (selectedErrorTypeBuilder.length() > 0) {
                // This drops only the final trailing comma: with boxes 2 and 5 checked, "2,5,"
                // becomes "2,5". With no box checked, the builder stays empty and an empty string
                // is reported.
                selectedErrorTypeBuilder.deleteCharAt(selectedErrorTypeBuilder.lastIndexOf(","));
            }
            // On this path the second argument is always null.
            this.owner.listener.onReportError(selectedErrorTypeBuilder.toString(), null);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
