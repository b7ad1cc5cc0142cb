/*
 * Flips the mask switch on click by asking MaskSettingActivity to request the opposite of its
 * current maskEnabled flag.
 */
package com.obletec.message.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * MaskSettingActivity开关监听器
 */
@NBSInstrumented
final class MaskToggleClickListener implements View.OnClickListener {
    
    final MaskSettingActivity activity;
    
    MaskToggleClickListener(MaskSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // With maskEnabled true the request carries "0", otherwise "1", and the flag itself is not
        // changed here.
        String status = "";
        if (this.activity.maskEnabled) {
            status = "0";
        } else {
            status = "1";
        }
        MaskSettingActivity.requestSetMask(this.activity, status);
        NBSEventTraceEngine.onClickEventExit();
    }
    
}
