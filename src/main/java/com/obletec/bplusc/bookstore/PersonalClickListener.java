/*
 * Opens the personal center through the view's activity when the personal button is tapped; the
 * trace enter and exit calls wrap the handler, and exit runs after the activity call returns.
 */
package com.obletec.bplusc.bookstore;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 个人中心按钮点击监听器
 */
@NBSInstrumented
final class PersonalClickListener implements View.OnClickListener {
    final BookStoreMainView mainView;

    PersonalClickListener(BookStoreMainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        ((LocalMainActivity) mainView.activity).openPersonalCenter();
        NBSEventTraceEngine.onClickEventExit();
    }
}
