/*
 * Confirms a successful account upgrade from the dialog button. It records the click, asks
 * MyPagePresenter to reload its page data and closes the bind activity with result 1000.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.mypage.presenter.MyPagePresenter;
import com.obletec.uilib.dialog.CommonReaderDialog;

final class BindUpgradeSuccessClickListener implements CommonReaderDialog.DialogClickListener {
    final RelationAccountBindActivity activity;
    
    BindUpgradeSuccessClickListener(RelationAccountBindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(CommonReaderDialog cmReader) {
        this.activity.trackClick("upgrade_account_relate_success");
        MyPagePresenter.getInstance(AppConfig.getAppContext()).loadPageData();
        // setResult has to come before finish for the caller to receive code 1000.
        this.activity.setResult(1000);
        this.activity.finish();
    }
}
