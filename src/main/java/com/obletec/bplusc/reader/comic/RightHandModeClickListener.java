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
			// Both ids hide their own hint image, then close the help dialog if one has been
			// created.
			if (null != reader.helpDialog) {
				if (null != reader.helpDialog.rightHandImage) {
					reader.helpDialog.rightHandImage
							.setVisibility(View.GONE);
				}

				// Exceptions from dismiss are swallowed and do not leave the click handler.
				try {
					reader.helpDialog.dismiss();
				} catch (Exception e) {
				}
			}
			break;
		case R.id.right_hand_mode_iv_h:
			if (null != reader.helpDialog) {
				if (null != reader.helpDialog.rightHandHImage) {
					reader.helpDialog.rightHandHImage
							.setVisibility(View.GONE);
				}
				try{
					reader.helpDialog.dismiss();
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
