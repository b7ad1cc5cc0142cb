/*
 * Flips errorType5Box in ReaderCorrectionView when clicked, so a tap on its row acts like a tap on
 * the box.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ToggleOption4ClickListener implements View.OnClickListener {
    final ReaderCorrectionView owner;

    ToggleOption4ClickListener(ReaderCorrectionView readerCorrectionView) {
        this.owner = readerCorrectionView;
    }

    @Override
    public final void onClick(View view) {
        // 选中状态改变
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Setting the opposite state is always a change, so the box's checked-change listener
        // runs. The submit listener later reads this state to build the report.
        this.owner.errorType5Box.setChecked(!this.owner.errorType5Box.isChecked());
        NBSEventTraceEngine.onClickEventExit();
    }
}
