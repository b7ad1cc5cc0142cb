/*
 * Cancel callback of the loading dialog on the security-question screen: it ends the activity and
 * sets the flag that SecurityQuestionHandler reads and resets on its next message.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.uilib.dialog.LoadingDialog;

final class SecurityDialogListener implements LoadingDialog.LoadingCancelCallback {

    final MySpaceSetSecurityQuestionActivity activity;

    SecurityDialogListener(MySpaceSetSecurityQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        // 超时后直接退出该界面; a reply that still arrives is dropped once (hasPendingError).
        activity.finish();
        activity.hasPendingError = true;
    }

}
