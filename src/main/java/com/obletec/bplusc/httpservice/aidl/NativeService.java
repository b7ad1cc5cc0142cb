/*
 * Contract for running one NativeRequest with progress sent to a DownloadListener2, plus
 * cancelling it and checking whether it is running.
 */
package com.obletec.bplusc.httpservice.aidl;

import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.network.download.listener.DownloadListener2;

public interface NativeService {

	void execute(NativeRequest request, DownloadListener2 caller);

	void cancel();

	boolean isRunning();
}
