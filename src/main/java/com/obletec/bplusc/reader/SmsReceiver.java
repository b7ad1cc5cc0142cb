package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.appcore.SmsCodeReader;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class SmsReceiver extends BroadcastReceiver {
	final BindPaymentNumber owner;

	SmsReceiver(BindPaymentNumber owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The action check ignores case. Null extras are ignored too.
		if (!"android.provider.Telephony.SMS_RECEIVED".equalsIgnoreCase(intent.getAction()))
			return;
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			return;
		// The code is taken from messages sent by 10658080, split on ":".
		String phone = SmsCodeReader.extractVerifyCode(bundle, "10658080", ":");
		String content = SmsCodeReader.getLastSmsBody();
		if (phone != null && "" != phone) {
			String interceptText = owner.context.getResources().getString(R.string.Intercept_calling_number_text);
			String contentText = owner.context.getResources().getString(R.string.sms_content_text);
			ToastUtil.showToastWithDuration(owner.context, interceptText + "10658080\n" + contentText + "\n" + content, Toast.LENGTH_LONG);
		}
		// Fills the phone field with the extracted value and moves focus to it.
		if (!"".equals(phone)) {
			owner.verificationCodeEdit.setText(phone);
			owner.verificationCodeEdit.requestFocus();
		}
	}
}
