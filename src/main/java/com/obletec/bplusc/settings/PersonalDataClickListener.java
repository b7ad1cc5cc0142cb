/*
 * Handles taps on the personal data entry by routing through LoginManager.requireLogin with a
 * PersonalDataLoginCallback, which later uses this listener's settingCustomer to open the next
 * screen.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.utils.sms.DeviceInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class PersonalDataClickListener implements View.OnClickListener {

	final SettingCustomer settingCustomer;

	PersonalDataClickListener(SettingCustomer settingCustomer) {
		this.settingCustomer = settingCustomer;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// When this returns true the tap is dropped, and the trace is closed before returning.
		if (DeviceInfo.isCalledRecently()) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}

		LoginManager.requireLogin(settingCustomer,
				new PersonalDataLoginCallback(this));
		NBSEventTraceEngine.onClickEventExit();
	}
}
