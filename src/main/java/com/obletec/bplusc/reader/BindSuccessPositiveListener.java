package com.obletec.bplusc.reader;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.mypage.presenter.MyPagePresenter;
import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * The bind-success dialog: my page reloads the account (now bound to the phone number) and the
 * bind page closes.
 */
final class BindSuccessPositiveListener implements CommonReaderDialog.DialogClickListener {
    final BindAccountActivity activity;

    BindSuccessPositiveListener(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        MyPagePresenter.getInstance(AppConfig.getAppContext()).loadPageData();
        activity.finish();
    }
}
