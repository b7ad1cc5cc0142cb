/*
 * Click handler for the security question chooser. A tap on one of the five question rows stores
 * that row's question string in the activity, closes the popup if it is showing, shows the
 * question and clears the answer field, so an answer typed for one question is not kept for
 * another. Any other view only closes the popup. Each path pairs the trace engine's enter call
 * with exactly one exit call.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

@NBSInstrumented
final class SecurityQuestionClickListener implements View.OnClickListener {
	final MySpaceSetSecurityQuestionActivity activity;

	SecurityQuestionClickListener(final MySpaceSetSecurityQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.securityQuestion1_layout:
			activity.selectedQuestion = activity.getString(com.obletec.web.R.string.protect_question1);
			break;
		case R.id.securityQuestion2_layout:
			activity.selectedQuestion = activity.getString(com.obletec.web.R.string.protect_question2);
			break;
		case R.id.securityQuestion3_layout:
			activity.selectedQuestion = activity.getString(com.obletec.web.R.string.protect_question3);
			break;
		case R.id.securityQuestion4_layout:
			activity.selectedQuestion = activity.getString(com.obletec.web.R.string.protect_question4);
			break;
		case R.id.securityQuestion5_layout:
			activity.selectedQuestion = activity.getString(com.obletec.web.R.string.protect_question5);
			break;

		// Any other id leaves the stored question and answer untouched; the early return keeps the
		// exit call below from running a second time.
		default:
			if (activity.questionPopup.isShowing()) {
                activity.questionPopup.dismiss();
            }
		    NBSEventTraceEngine.onClickEventExit();
			return;
		}
		if (activity.questionPopup.isShowing()) {
            activity.questionPopup.dismiss();
        }
		activity.questionView.setText(activity.selectedQuestion);
		activity.answerInput.setText("");
		NBSEventTraceEngine.onClickEventExit();
	}
}
