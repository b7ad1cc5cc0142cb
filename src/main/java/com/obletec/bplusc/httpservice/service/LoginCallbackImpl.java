package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.login.LoginCallback;

/**
 * After the sign-in that a download request asked for, the controller's last start flow runs again.
 */
final class LoginCallbackImpl extends LoginCallback {
	final DownloadContentController controller;

	LoginCallbackImpl(DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public void execute() {
		controller.startDownloadType();
	}
}
