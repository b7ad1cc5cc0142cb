/*
 * Runs after the login gate set up by AccountClickListener and picks the account screen. With no
 * stored account name it shows the login page. Otherwise it logs an analytics event, and the
 * stored pass id decides between opening AccountSecurityActivity and LoginController's own account
 * security view.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.text.TextUtils;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginController;
import com.obletec.bplusc.bookshelf.AccountSecurityActivity;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;

final class AccountLoginCallback extends LoginCallback {

	final AccountClickListener clickListener;

	AccountLoginCallback(AccountClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public final void execute() {
		if (StringUtils2.isEmpty(LoginPreferences.getAccountName()))
			LoginController.getInstance().showLoginPage();
		else {
			PerformanceTracker.trackEvent(
					SettingCustomer.current,
					"person_settings_account");
			// An empty or null pass id opens the local AccountSecurityActivity, with
			// settingCustomer as the launching Context.
			if (TextUtils.isEmpty(LoginPreferences.getPassId())) {
				Intent intent = new Intent(clickListener.settingCustomer,
						AccountSecurityActivity.class);
				clickListener.settingCustomer.startActivity(intent);
			} else {
				LoginController.getInstance().showAccountSecurity();
			}
		}
	}
}
