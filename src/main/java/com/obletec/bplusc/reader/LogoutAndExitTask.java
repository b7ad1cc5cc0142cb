/*
 * Login callback that has the my-page presenter, obtained with the application context, reload its
 * page data. It then closes the activity held by the given dialog listener.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.mypage.presenter.MyPagePresenter;

final class LogoutAndExitTask extends LoginCallback {
	final BindAccountDialogListener listener;
	
	LogoutAndExitTask(final BindAccountDialogListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void execute() {
		MyPagePresenter.getInstance(AppConfig.getAppContext()).loadPageData();
		listener.activity.finish();
	}
}
