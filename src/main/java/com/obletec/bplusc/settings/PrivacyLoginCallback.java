/*
 * Opens the privacy policy in CommonWebPage once the login gate has run, after logging an
 * analytics event. Unlike the account and personal data callbacks, it does not check the stored
 * account name before launching.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.UrlConfig;
import com.obletec.utils.analytics.PerformanceTracker;

final class PrivacyLoginCallback extends LoginCallback {
    final PrivacyClickListener clickListener;

	PrivacyLoginCallback(PrivacyClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public final void execute() {
		// 隐私政策
		PerformanceTracker
				.trackEvent(SettingCustomer.current,
						"person_settings_privacy");
		Intent intent = new Intent(clickListener.settingCustomer,
				CommonWebPage.class);
		// AppConfig.appendTokenParams adds token parameters to the policy URL. Extras are looked
		// up by exact key string, so these literals must match what the receiving page reads.
		intent.putExtra(
				"URL",
				AppConfig
						.appendTokenParams(UrlConfig.privacyPolicyUrl));
		intent.putExtra(
				"is_need_refresh",
				true);
		// 设置“隐私政策”页面的标识
        intent.putExtra(
                "isPrivatePage",
                true);
		clickListener.settingCustomer.startActivity(intent);
	}
}
