/*
 * Dialog button listener for the security-question screen: it closes the clicked dialog and then
 * moves input focus to the answer field, so the user can re-enter an answer.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DismissAndFocusListener implements CommonReaderDialog.DialogClickListener {

    final MySpaceSetSecurityQuestionActivity activity;

    DismissAndFocusListener(MySpaceSetSecurityQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
        activity.answerInput.requestFocus();
    }

}
