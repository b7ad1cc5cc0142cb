/*
 * Submit button handler that copies the shown question and the typed answer, both trimmed, into
 * the activity; it then either shows an alert asking for an answer or sends the question through
 * submitSecurityQuestion.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SubmitAnswerClickListener implements View.OnClickListener {
	final MySpaceSetSecurityQuestionActivity activity;

	SubmitAnswerClickListener(final MySpaceSetSecurityQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		activity.selectedQuestion = activity.questionView.getText().toString().trim();
		activity.answer = activity.answerInput.getText().toString().trim();

		// An answer of only spaces trims to empty and gets the same alert, so nothing is sent.
		if ("".equals(activity.answer)) {
			activity.showConfirmDialog("", activity.getString(R.string.set_security_question_alert_answer));
		}
		else {
			MySpaceSetSecurityQuestionActivity.submitSecurityQuestion(activity);
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
