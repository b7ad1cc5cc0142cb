/*
 * Opens the interest settings screen through SettingsLauncher.startInterestSetting when tapped,
 * passing settingCustomer and the literal "set_setting", with no login gate involved.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.settings.SettingsLauncher;
import com.obletec.utils.sms.DeviceInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SetSettingClickListener implements View.OnClickListener {

	final SettingCustomer settingCustomer;

	SetSettingClickListener(SettingCustomer settingCustomer) {
		this.settingCustomer = settingCustomer;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// A true result drops the tap, and onClickEventExit runs on both paths to close the trace
		// begun on entry.
		if (DeviceInfo.isCalledRecently()) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		SettingsLauncher.getInstance().startInterestSetting(
				settingCustomer, "set_setting");
		NBSEventTraceEngine.onClickEventExit();
	}
}
