/*
 * Handles clicks on SignatureDialog's OK button. It reads editText and passes text of at most 30
 * characters to listener.onInput; longer text only shows a toast. It does not dismiss the dialog.
 */
package com.obletec.bplusc.personal.dialog;

import android.view.View;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class OkListener implements View.OnClickListener {
	
	final SignatureDialog dialog;

	OkListener(SignatureDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		String input = dialog.editText.getText().toString();
		// Exactly 30 characters is accepted and 31 is rejected; with no listener set, accepted
		// text is dropped without notice.
		if (input.length() <= 30) {
			if (dialog.listener != null) {
				dialog.listener.onInput(input);
			}
		} else {
			ToastUtil.showToast(dialog.getContext(), dialog.getContext()
					.getString(R.string.signature_lengh_exceed_tip));
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
