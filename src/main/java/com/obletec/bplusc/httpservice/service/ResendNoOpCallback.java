/*
 * Resend listener that ignores the resend flag, whether true or false, and calls nothing on the
 * controller.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.utils.ResendListener;

final class ResendNoOpCallback implements ResendListener {
    final DownloadContentController controller; 

	ResendNoOpCallback(DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void resendRequest(boolean resend) {}
}
