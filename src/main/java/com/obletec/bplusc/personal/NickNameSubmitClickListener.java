/*
 * Submits the nickname on click. The soft keyboard is hidden first and then the activity's
 * confirmNickName step runs, both between the trace engine's click enter and exit calls.
 */
package com.obletec.bplusc.personal;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class NickNameSubmitClickListener implements View.OnClickListener {
    final PersonalModifyNickNameActivity activity;

    NickNameSubmitClickListener(PersonalModifyNickNameActivity personalModifyNickNameActivity) {
        this.activity = personalModifyNickNameActivity;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        PersonalModifyNickNameActivity.hideSoftInput(this.activity);
        PersonalModifyNickNameActivity.confirmNickName(this.activity);
        NBSEventTraceEngine.onClickEventExit();
    }
}
