/*
 * Opens the reader's further settings screen through SettingsLauncher.startReaderSettingMore when
 * tapped, with settingCustomer cast to Context as the launch source. Unlike the account and
 * personal data listeners, this path needs no login.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.view.View;

import com.obletec.settings.SettingsLauncher;
import com.obletec.utils.sms.DeviceInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ClearCacheClickListener implements View.OnClickListener {

	final SettingCustomer settingCustomer;

	ClearCacheClickListener(SettingCustomer settingCustomer) {
		this.settingCustomer = settingCustomer;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// A true result skips the launch, and onClickEventExit still runs so the trace stays
		// paired.
		if (DeviceInfo.isCalledRecently()) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}

		SettingsLauncher.getInstance().startReaderSettingMore((Context) settingCustomer);
		NBSEventTraceEngine.onClickEventExit();
	}
}
