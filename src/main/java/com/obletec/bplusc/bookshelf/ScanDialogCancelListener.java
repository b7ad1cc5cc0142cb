/*
 * Stop-button handler for the scan dialog: it clears the activity's scanning flag, closes the
 * dialog and cancels the scan task, in that order.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 停止扫描按钮点击响应
 */
@NBSInstrumented
final class ScanDialogCancelListener implements View.OnClickListener {

	final LocalFileActivity activity;

	ScanDialogCancelListener(final LocalFileActivity param) {
		activity = param;
	}

	@Override
	public final void onClick(android.view.View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		activity.scanning = false;
		// Dismissing the dialog also stops its scan animation.
		activity.scanDialog.dismiss();
		activity.scanTask.cancel(true);
		NBSEventTraceEngine.onClickEventExit();
	}

}
