/*
 * Click listener for the paper book bottom bar. The clicked view's tag names a ReaderAction, which
 * first becomes the bar's selected button and is then passed to the bar's action listener when one
 * is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 纸书底部栏监听类
 */
@NBSInstrumented
final class PaperBottomBarClickListener implements View.OnClickListener {
	/**
	 * 构造方法
	 * @param paperBottomBar
	 */
	PaperBottomBarClickListener(PaperBottomBar paperBottomBar) {
		owner = paperBottomBar;
	}

	/**
	 * owner
	 */
	final PaperBottomBar owner;

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The tag must be a ReaderAction or null, since any other type throws ClassCastException
		// here. selectButton runs even when no action listener is registered.
		owner.selectButton((ReaderAction) v.getTag());
		if (owner.actionListener != null) {
			owner.actionListener.onButtonClicked((ReaderAction) v.getTag());
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
