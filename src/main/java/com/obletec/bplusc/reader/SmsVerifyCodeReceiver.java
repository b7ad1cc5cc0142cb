/*
 * Watches incoming SMS broadcasts for the bind-account screen and tries to pull a verification
 * code from the message extras. It checks four sender numbers in turn, the first three with a ':'
 * separator and the last with a different marker text. If the last SMS body contains the app's
 * verify-code string, it logs a success event, shows a toast with the sender and body when a code
 * was found, and fills the code field.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.appcore.SmsCodeReader;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.renvilia.reader.ui.ObletecApplication;

final class SmsVerifyCodeReceiver extends BroadcastReceiver {
	final BindAccountActivity activity;

	SmsVerifyCodeReceiver(final BindAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if ("android.provider.Telephony.SMS_RECEIVED"
				.equalsIgnoreCase(intent.getAction())) {
			final Bundle b = intent.getExtras();
			if (b != null) {
				// try each known sender until a verification code is found
				String sender = "10600000001";
				String verifyCode = SmsCodeReader.extractVerifyCode(b,
						"10600000001", ":");
				// A null or empty result moves on to the next number. sender ends as the number
				// whose lookup gave the code, or as the fourth number if none did.
				if ((verifyCode == null || verifyCode.equals(""))) {
					sender = "10600000002";
					verifyCode = SmsCodeReader.extractVerifyCode(b,
							"10600000002", ":");
				}
				if ((verifyCode == null || verifyCode.equals(""))) {
					sender = "10600000003";
					verifyCode = SmsCodeReader.extractVerifyCode(b,
							"10600000003", ":");
				}
				if ((verifyCode == null || verifyCode.equals(""))) {
					sender = "10600000004";
					verifyCode = SmsCodeReader.extractVerifyCode(b,
							"10600000004", "\u9a8c\u8bc1\u7801\u4e3a");
				}
				// The body check does not depend on which sender matched, or on whether any did.
				final String smsBody = SmsCodeReader.getLastSmsBody();

				if (smsBody
						.contains(activity
								.getString(R.string.SMS_contain_string_verify_code))) {

					PerformanceTracker
							.trackEventWithLabel(
									ObletecApplication.getInstance(),
									"successRate_verificationCode",
									"true");

					// The toast is long and combines the label texts with the sender and the full
					// body on separate lines.
					if (verifyCode != null) {

						final String phone = activity
								.getResources()
								.getString(
										R.string.Intercept_calling_number_text);
						final String content = activity.getResources()
								.getString(R.string.sms_content_text);
						final String message = phone + sender + "\n"
								+ content + "\n" + smsBody;

						ToastUtil.showToastWithDuration(activity.activity,
								message, Toast.LENGTH_LONG);
					}

					// A null code also passes this check and is handed to setText; an empty code
					// leaves the field unchanged.
					if (!"".equals(verifyCode)) {
						activity.verifyCodeEdit.setText(verifyCode);
					}
				}
			}
		}
	}
}
