package com.obletec.bplusc.reader.recentlyread;

import com.obletec.web.R;

final class SetContentViewRunnable implements Runnable {
    final SecurityQuestionHandler handler;
    SetContentViewRunnable(SecurityQuestionHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.activity.setContentView(handler.activity.resultView);
        handler.activity.questionText.setText(handler.activity.getResources().getString(R.string.question_with_colon) + handler.activity.question);
        handler.activity.answerText.setText(handler.activity.getResources().getString(R.string.answer_with_colon) + handler.activity.answer);
    }
}
