/*
 * Switches the security-question activity to its completed layout, then fills the question and
 * answer labels with the resource prefixes followed by selectedQuestion and answer. It is posted
 * after result code 0 for what 81.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.web.R;

final class SetContentViewRunnable implements Runnable {
    final SecurityQuestionHandler handler;
    SetContentViewRunnable(SecurityQuestionHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // setContentView must come first, because the labels filled below belong to the completed
        // layout.
        handler.activity.setContentView(handler.activity.completeView);
        handler.activity.completeQuestionView.setText(handler.activity.getResources().getString(R.string.question_with_colon) + handler.activity.selectedQuestion);
        handler.activity.completeAnswerView.setText(handler.activity.getResources().getString(R.string.answer_with_colon) + handler.activity.answer);
    }
}
