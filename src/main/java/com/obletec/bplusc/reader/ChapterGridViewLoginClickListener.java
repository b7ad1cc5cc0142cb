/*
 * Click listener for the login prompt button: it asks LoginManager to require login with the grid
 * view's context and stored login callback.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * “请登录”按钮点击监听
 */
@NBSInstrumented
final class ChapterGridViewLoginClickListener implements View.OnClickListener {
	final ChapterGridView gridView;

	ChapterGridViewLoginClickListener(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		LoginManager.requireLogin(gridView.context, gridView.loginCallback);
		NBSEventTraceEngine.onClickEventExit();
	}
}
