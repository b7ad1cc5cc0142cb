/*
 * A click empties the activity's nickname field. The work sits between the trace engine's enter
 * and exit calls so that the click is traced.
 */
package com.obletec.bplusc.personal;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ClearTextClickListener implements View.OnClickListener {
    final PersonalModifyNickNameActivity activity;

    ClearTextClickListener(PersonalModifyNickNameActivity personalModifyNickNameActivity) {
        this.activity = personalModifyNickNameActivity;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Setting an empty string fires any text watchers attached to the field.
        this.activity.nickNameEdit.setText("");
        NBSEventTraceEngine.onClickEventExit();
    }
}
