/*
 * Holds AbsPresenter's shared binding. On connect it stores the service and sends, in queue order,
 * every request waiting from the unbound period with its matching callback. On disconnect it
 * clears the service and the bound flag, so the next bind or dispatch binds again.
 */
package com.obletec.bplusc.presenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obletec.bplusc.httpservice.aidl.NativeService;
import com.obletec.network.download.listener.DownloadListener2;
import com.obletec.network.presenter.nativerequest.NativeRequest;

final class NativeServiceConnection implements ServiceConnection {

	@Override
	public final void onServiceConnected(ComponentName componentName,
			IBinder iBinder) {

		try {
			AbsPresenter.service = (NativeService) iBinder;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// send the requests queued while the service was not bound
		try {
			for (int i = 0; i < AbsPresenter.delayedRequests.size(); i++) {
				NativeRequest request = AbsPresenter.delayedRequests
						.get(i);
				DownloadListener2 callback = AbsPresenter.delayedCallbacks
						.get(i);
				// Index i pairs each request with the callback queued alongside it.
				AbsPresenter.service.execute(request, callback);
			}
		} catch (Exception|Error e1) {
			e1.printStackTrace();
		}

		// Both queues are emptied even if the loop stopped on an error, so requests not yet sent
		// are dropped.
		AbsPresenter.delayedRequests.clear();
		AbsPresenter.delayedCallbacks.clear();
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		AbsPresenter.service = null;
		AbsPresenter.hadBindService = false;
	}
}
