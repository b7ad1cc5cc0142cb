package com.obletec.bplusc.reader.recentlyread;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class SecurityDialogListener implements TimeoutDialogManager.ShowListener {

    final MySpaceSetSecurityQuestionActivity activity;

    SecurityDialogListener(MySpaceSetSecurityQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        // 超时后直接退出该界面
        if (activity.stayOnTimeout == false) {
            activity.finish();
        }
        activity.isTimeout = true;
    }

}
