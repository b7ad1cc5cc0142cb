/*
 * Handles a resend outcome by replaying the activity's pendingRequest when the result is true and
 * a request is pending. Otherwise, including true with no pending request, it dismisses loading
 * and shows the network error toast unless MainRouter reports a re-authentication failure.
 */
package com.obletec.reader.ui.booknote;

import com.obletec.reader.R;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ResendListener;
import com.obletec.utils.ToastUtil;

final class RetryResendListener implements ResendListener {
    final BookNoteEditActivity activity;

    RetryResendListener(BookNoteEditActivity editactivity) {
        this.activity = editactivity;
    }

    @Override
	public final void resendRequest(boolean success) {
		if (success && this.activity.pendingRequest != null) {
			this.activity.pendingRequest.reSendRequest();
        } else {
			this.activity.dismissLoading();
			if (!MainRouter.isReAuthFail(this.activity.context)) {
				ToastUtil.showToast(this.activity.context , activity.getString(R.string.network_error_hint));
			}
		}	
	}
}
