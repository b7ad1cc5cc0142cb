/*
 * Click listener on a charge dialog's user guide link. It closes the dialog if it is still showing
 * and opens CommonWebPage with the activity's user guide URL under the URL extra. The work sits
 * between the NBS trace enter and exit calls.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 点击用户指南监听类 <code>UserGuideClickListener</code>
 */
@NBSInstrumented
final class UserGuideClickListener implements View.OnClickListener {
	/**
	 * 构造方法
	 * @param activity
	 * @param commonReaderDialog
	 */
	UserGuideClickListener(ProductChargeActivity activity, CommonReaderDialog commonReaderDialog) {
		this.activity = activity;
		this.dialog = commonReaderDialog;
	}

	/**
	 * activity
	 */
	final ProductChargeActivity activity;
	/**
	 * commonReaderDialog
	 */
	final CommonReaderDialog dialog;

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The isShowing check skips dismissing a dialog that is already closed.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		Intent intent = new Intent(activity, CommonWebPage.class);
		// The URL is read at click time, so whatever chargeParams holds then is what opens.
		intent.putExtra("URL", activity.chargeParams.userGuidedUrl);
		activity.startActivity(intent);
		NBSEventTraceEngine.onClickEventExit();
	}
}
