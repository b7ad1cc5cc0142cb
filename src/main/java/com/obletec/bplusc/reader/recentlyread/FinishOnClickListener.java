/*
 * Click listener for the security-question screen that shows the "security question set" toast and
 * then finishes the activity. The work sits between NBSEventTraceEngine enter and exit calls so
 * the instrumentation records the click.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented//埋点
final class FinishOnClickListener implements View.OnClickListener {

    final MySpaceSetSecurityQuestionActivity activity;

    FinishOnClickListener(MySpaceSetSecurityQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    	NBSEventTraceEngine.onClickEventEnter(view, this);
        // The toast is shown with the activity as context before finish, so the message appears as
        // the screen closes.
        ToastUtil.showToast(activity,activity.getResources().getString(R.string.set_security_question_success));
        activity.finish();
        NBSEventTraceEngine.onClickEventExit();
    }

}
