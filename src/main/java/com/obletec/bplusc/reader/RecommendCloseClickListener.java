/*
 * Close button listener for the recommendation page. A click finishes the activity, wrapped in the
 * NBSEventTraceEngine enter and exit calls that mark the click for tracing.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 关闭按钮监听类
 */
@NBSInstrumented
final class RecommendCloseClickListener implements View.OnClickListener {
    final RecommendBook book;

    RecommendCloseClickListener(RecommendBook book) {
        super();
        this.book = book;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.book.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
