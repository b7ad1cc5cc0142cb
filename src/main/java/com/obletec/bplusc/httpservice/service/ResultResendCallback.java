/*
 * Resend listener that DownloadResultListener creates for one request type; when called with true,
 * it repeats that request on the listener's controller. Types 20 and 8 re-prepare and then send.
 * Type 82 only re-prepares, 94 re-sends cloud data, 77 retries, and 169 downloads the serial book.
 * A false flag or any other type does nothing.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.utils.ResendListener;

final class ResultResendCallback implements ResendListener {
    final DownloadResultListener owner; 
    final int requestType;

	ResultResendCallback(DownloadResultListener owner, int requestType) {
		this.owner = owner;
		this.requestType = requestType;
	}

	@Override
	public final void resendRequest(boolean resend) {
		if (resend) { 
			new StringBuilder("resendRequest , request is ").append(
					this.requestType);
			if (this.requestType == 20) {
				// Each re-prepare step uses prepareRequest when usePrepareRequest is set, and
				// access$8000 otherwise.
				if (this.owner.controller.usePrepareRequest) {
					this.owner.controller.prepareRequest();
				} else {
					DownloadContentController.access$8000(this.owner.controller);
				}
				// Clearing first drops every earlier extra. Only the listen download quality,
				// stored as text under voiceCodeRate, and the download data go into the repeated
				// request, which is sent with the controller's preset-book flag.
				if (this.owner.controller.requestBundle != null) {
					this.owner.controller.requestBundle.clear();
					String str = String.valueOf(com.obletec.utils.preferences.AppPreferences.getListenDownloadQuality());
					this.owner.controller.requestBundle.putString("voiceCodeRate",
							str);
					this.owner.controller.requestBundle.putSerializable("downloadData",
							this.owner.controller.downloadData);
				}
				DownloadContentController.access$6600(this.owner.controller,
						this.owner.controller.requestBundle, this.owner.controller.isPresetBook);
			} else if (this.requestType == 8) {
				if (this.owner.controller.usePrepareRequest) {
					this.owner.controller.prepareRequest();
				} else {
					DownloadContentController.access$8000(this.owner.controller);
				}
				// Type 8 sends through access$8600 after re-preparing; unlike type 20, it passes
				// no bundle.
				DownloadContentController.access$8600(this.owner.controller);
			} else if (this.requestType == 82) {
				if (this.owner.controller.usePrepareRequest) {
					this.owner.controller.prepareRequest();
				} else {
					DownloadContentController.access$8000(this.owner.controller);
				}
			} else if (this.requestType == 94) {
				DownloadContentController.access$7400(this.owner.controller,
						this.owner.controller.cloudDownloadData);
			} else if (this.requestType == 77) {
				this.owner.controller.retryRequest();
			} else if (this.requestType == 169) {
				this.owner.controller.downloadSerialBook();
			}
		}
	}
}
