/*
 * Click handler on the popup's root layout that closes the popup when a tap lands outside its
 * entries; the isShowing check makes a repeated click harmless.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 点击弹出窗口布局后关闭窗口的响应事件
 */
@NBSInstrumented
final class PopupDismissListener implements View.OnClickListener {

	final FileStylePopupWindow popup;

	PopupDismissListener(final FileStylePopupWindow param) {
		popup = param;
	}

	@Override
	public final void onClick(final android.view.View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		if (popup.isShowing()) {
			popup.dismiss();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
