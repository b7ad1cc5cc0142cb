/*
 * Listens for a reader dialog being created and fixes its message area to a height taken from a
 * dimension resource, resolved through the activity's resources.
 */
package com.obletec.bplusc.web.hybrideimp;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.web.R;

class DialogHeightListener implements CommonReaderDialog.DialogCreatedListener {
	
	DialogHeightListener(CallTypeJSHandler handler, CMActivity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	/**
	 * Supplies the resources that turn the dimension into pixels.
	 */
	final CMActivity activity;
	final CallTypeJSHandler handler;

	// ===========================================================
	// Implement of DialogCreatedListener
	// ===========================================================
	
	@Override
	public void onDialogCreated(CommonReaderDialog createdDialog) {
		// The float pixel value is cut down to an int, so 120.7 becomes 120.
		createdDialog.setMessageHeight((int) activity.getResources().getDimension(
				R.dimen.end_dialog_content_height));
	}
	
}
