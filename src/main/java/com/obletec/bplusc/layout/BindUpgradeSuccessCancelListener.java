/*
 * Treats cancelling the upgrade-success dialog the same as pressing its button in
 * BindUpgradeSuccessClickListener. It records the event, reloads the my-page data and ends the
 * activity with result 1000.
 */
package com.obletec.bplusc.layout;

import android.content.DialogInterface;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.mypage.presenter.MyPagePresenter;

final class BindUpgradeSuccessCancelListener implements DialogInterface.OnCancelListener {
    final RelationAccountBindActivity activity;
    
    BindUpgradeSuccessCancelListener(RelationAccountBindActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.trackClick("upgrade_account_relate_success");
        MyPagePresenter.getInstance(AppConfig.getAppContext()).loadPageData();
        // The result is set before finish so that the calling activity receives it.
        this.activity.setResult(1000);
        this.activity.finish();
    }
}
