/*
 * Flips the eye protection checkbox when its row is clicked, so the row acts like a tap on the box
 * itself.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class EyeProtectClickListener implements View.OnClickListener {
    final ReaderDisplaySettingView owner;

    EyeProtectClickListener(ReaderDisplaySettingView displaySettingsView) {
        this.owner = displaySettingsView;
    }

    @Override
    public final void onClick(View view) {
        // 护眼模式开关切换
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Setting the opposite state is always a change, so the box's checked-change listener is
        // notified.
        this.owner.eyeProtectCheckBox.setChecked(!this.owner.eyeProtectCheckBox
            .isChecked());
        NBSEventTraceEngine.onClickEventExit();
    }
}
