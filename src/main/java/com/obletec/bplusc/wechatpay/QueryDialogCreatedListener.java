/*
 * Attaches a QueryDialogDismissListener to each created dialog and passes itself, so the dismiss
 * listener can reach QueryWeChatSignStatusActivity and its handled flag.
 */
package com.obletec.bplusc.wechatpay;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class QueryDialogCreatedListener implements CommonReaderDialog.DialogCreatedListener {
    final QueryWeChatSignStatusActivity activity;

    QueryDialogCreatedListener(QueryWeChatSignStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDialogCreated(CommonReaderDialog dialog) {
        dialog.getDialog().setOnDismissListener(new QueryDialogDismissListener(this));
    }
}
