/*
 * Runnable whose run calls the static DownloadContentController.access$9300, passing it no
 * controller.
 */
package com.obletec.bplusc.httpservice.service;

final class DownloadRunnable implements Runnable {
    final DownloadContentController controller; 

	DownloadRunnable(DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		DownloadContentController.access$9300();
	}
}
