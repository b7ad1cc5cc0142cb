/*
 * Click handler for declining an optional upgrade: it dismisses the static shared dialog instead
 * of a passed popup, clears both shown flags, records the choice and finishes the activity without
 * setting a result.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.uilib.activity.CMActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DismissOptionalClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;
	
	DismissOptionalClickListener(UpgradeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		if (UpgradeDialog.sharedDialog != null) {
			UpgradeDialog.sharedDialog.dismiss();
		}
		
		CMActivity.isUpgradeDialogShown = false;
		UpgradeDialog.dialogShown = false;
		
		// 追踪数据
		UpgradeDialog.reportClickChoice(dialog, "dismiss_optional");
		dialog.finish();
		NBSEventTraceEngine.onClickEventExit();
	}
}
