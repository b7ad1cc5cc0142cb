/*
 * Login callback that repeats the controller's last request when execute runs, choosing the steps
 * by lastRequestType. Type 94 re-sends the cloud data, 20 re-prepares and re-sends the request
 * bundle, 77 calls retryRequest, and 82 only re-prepares. Other types, and cancellation, do
 * nothing.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.login.LoginCallback;

final class DownloadRetryTask extends LoginCallback {
    final DownloadContentController controller; 

	DownloadRetryTask(DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void execute() {
		switch (this.controller.lastRequestType) {
		case 94:
			DownloadContentController.access$7400(this.controller,
					this.controller.cloudDownloadData);
			break;
		case 20:
			if (this.controller.usePrepareRequest) {
				this.controller.prepareRequest();
			} else {
				DownloadContentController.access$8000(this.controller);
			}
			// The bundle is cleared so only downloadData is carried into the repeated request. A
			// null bundle is passed on as it is.
			if (this.controller.requestBundle != null) {
				this.controller.requestBundle.clear();
				this.controller.requestBundle.putSerializable("downloadData",
						this.controller.downloadData);
			}
			DownloadContentController.access$6600(
					this.controller,
				this.controller.requestBundle, false);
			break;
		case 77:
			this.controller.retryRequest();
			break;
		case 82:
			if (this.controller.usePrepareRequest) {
				this.controller.prepareRequest();
			} else {
				DownloadContentController.access$8000(this.controller);
			}
			break;
		}
	}

	@Override
	public final void onCancel() {}
}
