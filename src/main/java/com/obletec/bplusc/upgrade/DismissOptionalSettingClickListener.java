/*
 * Click handler for declining an optional upgrade and turning further prompts off. It stores the
 * not-prompt preference, finishes the UpgradeDialog activity with RESULT_OPTIONAL and reports the
 * choice under the same label as a plain decline.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DismissOptionalSettingClickListener implements
		View.OnClickListener {
	
	final UpgradeDialog dialog;
	final ReaderDialog popup;
	
	DismissOptionalSettingClickListener(UpgradeDialog dialog, ReaderDialog popup) {
		this.dialog = dialog;
		this.popup = popup;
	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		UpgradeDialog.dialogShown = false;

		// The flag is only written to storage by the commitEditor call that follows, so both calls
		// must stay together.
		AppPreferences.setNotPrompt(true);
		AppPreferences.commitEditor();

		dialog.setResult(UpgradeDialog.RESULT_OPTIONAL);
		popup.dismiss();
		CMActivity.isUpgradeDialogShown = false;

		UpgradeDialog.reportClickChoice(dialog, "dismiss_optional");
		dialog.finish();
		NBSEventTraceEngine.onClickEventExit();
	}

}
