/*
 * Switches the activity to its completion view and fills two text views: one with a localized
 * label directly followed by the chosen question, and one with another label directly followed by
 * the stored answer, with no separator added between them.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.web.R;

final class ShowSecurityQuestionRunnable implements Runnable {
    final MySpaceSetSecurityQuestionActivity activity;

    ShowSecurityQuestionRunnable(final MySpaceSetSecurityQuestionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
    	activity.setContentView(activity.completeView);
		activity.completeQuestionView.setText(activity.getResources().getString(R.string.question_with_colon) + activity.selectedQuestion);
		activity.completeAnswerView.setText(activity.getResources().getString(R.string.answer_with_colon) + activity.answer);
    }
}
