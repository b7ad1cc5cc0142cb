package com.obletec.reader.ui.booknote;

import com.obletec.reader.R;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ResendListener;
import com.obletec.utils.ToastUtil;

/** After the user was signed in again, the note is sent again; if that failed, the editor says so. */
final class AddStatusListener implements ResendListener {
    final BookNoteEditActivity activity;

    AddStatusListener(BookNoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void resendRequest(boolean resend) {
        if (resend) {
            activity.sendAddNote();
        } else {
            activity.dismissLoading();
            if (!MainRouter.isReAuthFail(activity.context)) {
                ToastUtil.showToast(activity.context, activity.getString(R.string.network_error_hint));
            }
        }
    }
}
