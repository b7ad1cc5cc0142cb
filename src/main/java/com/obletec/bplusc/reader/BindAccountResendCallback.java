/*
 * Resend listener that maps the request code it was built with to one of the activity's stored
 * request types, then asks the activity to send that request again.
 */
package com.obletec.bplusc.reader;

import com.obletec.utils.ResendListener;

final class BindAccountResendCallback implements ResendListener {
	final BindAccountActivity activity;
	final int requestCode;
	
	BindAccountResendCallback(final BindAccountActivity activity, final int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}
	
	@Override
	public final void resendRequest(final boolean isConfirmed) {
		// Codes 33, 34, 119 and 117 each pick one request type; any other code does nothing, and
		// the confirmation flag is not read.
		if (requestCode == 33)
		{
			activity.sendRequest(activity.requestTypeBind);
		}
		else if (requestCode == 34)
		{
			activity.sendRequest(activity.resendRequestType);
		} 
		else if (requestCode == 119)
		{
			activity.sendRequest(activity.requestTypeUpdate);
		} else if (requestCode == 117) {
			activity.sendRequest(activity.requestTypeCancel);
		}
	}
}
