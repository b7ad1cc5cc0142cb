/*
 * Click listener for the bottom bar buttons: it reads the ReaderAction stored as the clicked
 * view's tag, highlights that button and then reports the action to the bar's listener if one is
 * set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 底栏按钮点击监听
 */
@NBSInstrumented
final class BottomBarClickListener implements View.OnClickListener {
	final BottomBar bar;

	BottomBarClickListener(BottomBar bottomBar) {
		bar = bottomBar;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// 按钮高亮显示
		bar.highlightButton((ReaderAction) v.getTag());
		// 触发动作回调
		if (bar.listener != null)
			bar.listener.onButtonClicked((ReaderAction) v.getTag());
		NBSEventTraceEngine.onClickEventExit();
	}
}
