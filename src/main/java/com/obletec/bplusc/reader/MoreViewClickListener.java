/*
 * Click listener for MoreView items. Its body is bracketed by the NBS trace engine's enter and
 * exit calls, and it reads the owner's listener and the clicked view's tag only when that listener
 * is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 更多栏监听事件
 */
@NBSInstrumented
final class MoreViewClickListener implements View.OnClickListener {
	/**
	 * 构造方法
	 * @param moreView
	 */
	MoreViewClickListener(MoreView moreView) {
		this.moreView = moreView;
	}

	/**
	 * moreView
	 */
	final MoreView moreView;

	@Override
	public void onClick(View v) {
		// Enter and exit stay paired around the body so each traced click is closed.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (moreView.listener != null) {
			ToolsListener listener = moreView.listener;
			v.getTag();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
