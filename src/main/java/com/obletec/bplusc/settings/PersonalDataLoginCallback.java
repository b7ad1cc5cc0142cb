/*
 * Decides where a personal data tap lands once the login gate has run: an empty stored account
 * name shows the login page, otherwise PersonalDataActivity starts from the owning
 * settingCustomer.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginController;
import com.obletec.bplusc.bookshelf.PersonalDataActivity;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;

final class PersonalDataLoginCallback extends LoginCallback {

	final PersonalDataClickListener clickListener;

	PersonalDataLoginCallback(PersonalDataClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public final void execute() {
		// The stored account name is the only check here, and the pass id plays no part on this
		// path.
		if (StringUtils2.isEmpty(LoginPreferences.getAccountName()))
			LoginController.getInstance().showLoginPage();
		else {
			Intent intent = new Intent(clickListener.settingCustomer,
					PersonalDataActivity.class);
			clickListener.settingCustomer.startActivity(intent);
		}
	}
}
