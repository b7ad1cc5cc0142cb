/*
 * Closes the help dialog held in reader.autoPlayDialog when either right-hand-mode image is
 * clicked. The clicked image is hidden first, then the dialog is dismissed. A null dialog or image
 * is skipped, and any exception from dismiss is swallowed, so the click still completes.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

@NBSInstrumented
final class RightHandModeClickListener implements View.OnClickListener {
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	RightHandModeClickListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.right_hand_mode_iv:
			if (null != reader.autoPlayDialog) {
				if (null != reader.autoPlayDialog.rightHandImage) {
					reader.autoPlayDialog.rightHandImage
							.setVisibility(View.GONE);
				}

				// Dismiss runs even when the image field is null; the second id case repeats these
				// steps with rightHandHImage.
				try {
					reader.autoPlayDialog.dismiss();
				} catch (Exception e) {
				}
			}
			break;
		case R.id.right_hand_mode_iv_h:
			if (null != reader.autoPlayDialog) {
				if (null != reader.autoPlayDialog.rightHandHImage) {
					reader.autoPlayDialog.rightHandHImage
							.setVisibility(View.GONE);
				}
				try{
					reader.autoPlayDialog.dismiss();
				}catch(Exception e){
				}
			}
			break;
		default:
			break;
		}

		NBSEventTraceEngine.onClickEventExit();
	}
}
