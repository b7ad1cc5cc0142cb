package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class SendVerifyCodeTask extends LoginCallback {
	final BindPaymentNumber owner;

	SendVerifyCodeTask(BindPaymentNumber owner) {
		this.owner = owner;
	}

	@Override
	public final void execute() {
		// When offline, only a toast is shown and no request is sent.
		if (!NetworkManager.getInstance().isConnected()) {
			ToastUtil.showToastWithDuration(owner.context, owner.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
			return;
		}
		owner.sendRequest("getSMSVerifyCode");
	}

	@Override
	public final void onCancel() {
		// Finishes the owner only while an instance is still registered.
		if (BindPaymentNumber.getInstance() != null) {
			owner.finish();
		}
	}
}
