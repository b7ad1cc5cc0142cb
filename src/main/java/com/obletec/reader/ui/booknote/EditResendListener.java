/*
 * Handles the outcome of a resend attempt for the edit activity. True calls
 * BookNoteEditActivity.onSaveClicked again. False dismisses the loading indicator and shows the
 * network error toast, unless MainRouter reports a re-authentication failure.
 */
package com.obletec.reader.ui.booknote;

import com.obletec.reader.R;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ResendListener;
import com.obletec.utils.ToastUtil;

final class EditResendListener implements ResendListener {
    final BookNoteEditActivity activity;

    EditResendListener(BookNoteEditActivity editactivity) {
        this.activity = editactivity;
    }

    @Override
	public final void resendRequest(boolean resend) {
		if (resend){
			BookNoteEditActivity.onSaveClicked(this.activity);
        } else {
			this.activity.dismissLoading();
			if (!MainRouter.isReAuthFail(this.activity.context)) {
				ToastUtil.showToast(this.activity.context,
						this.activity.getString(R.string.network_error_hint));
			}
		}	
	}
    
}
