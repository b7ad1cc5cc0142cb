/*
 * Android service that initialises network, preference, login and phone-state helpers when
 * created. It listens for connectivity changes and an authentication broadcast. It hands out one
 * of two binders, chosen by the bind intent's action. The native binder passes NativeRequest
 * objects straight to DownloadRequestDispatcher. The remote binder builds a NativeRequest by class
 * name from a RemoteRequest and enqueues it with its own listener. The native binder's cancel and
 * sendPendingRequests both flush RequestManager's pending queue while holding the service's
 * monitor.
 */
package com.obletec.bplusc.httpservice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.obletec.bplusc.httpservice.aidl.IRemoteLoginCallBack;
import com.obletec.bplusc.httpservice.aidl.NativeService;
import com.obletec.bplusc.httpservice.aidl.RemoteRequest;
import com.obletec.bplusc.httpservice.aidl.RemoteService;
import com.obletec.bplusc.httpservice.download.DownloadRequestDispatcher;
import com.obletec.bplusc.login.AutoLoginManager;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.download.listener.DownloadListener2;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.network.request2.RequestManager;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.text.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class MainService extends Service {
	
	/**
	 * NativeBinder.isRunning reports true only while this list is non-empty.
	 */
	private List<NativeRequest> pendingRequests = new ArrayList<NativeRequest>();
	
	private List<DownloadListener2> downloadListeners = new ArrayList<DownloadListener2>();
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
	
	private final class NativeBinder extends Binder implements NativeService {

		@Override
		public void execute(NativeRequest nativeRequest,
				DownloadListener2 downloadListener) {
			// Only Error subclasses are caught and printed; exceptions from the dispatcher
			// propagate to the caller.
			try {
				DownloadRequestDispatcher.getInstance()
						.enqueueWithPresenter(nativeRequest, downloadListener);
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public boolean isRunning() {
			return pendingRequests.size() != 0;
		}
		
		@Override
		public void cancel() {
			// Holding the service monitor keeps this flush from overlapping sendPendingRequests.
			synchronized (MainService.this) {
				RequestManager.getInstance().flushPendingRequests();
			}
		}
	}
	
	final class RemoteBinder extends RemoteService.Stub {
		
		/**
		 * Both objects are built from this binder, so each RemoteBinder gets its own listener and
		 * handler callback.
		 */
		private DownloadListener2 downloadListener = new EmptyBundleCallback(
				this);
		
		private Handler.Callback handlerCallback = new MainServiceHandler(this);
		
		IRemoteLoginCallBack loginCallback;
		
		@Override
		public void execute(RemoteRequest request) {
			// Empty request data means nothing is enqueued and no error is reported.
			if (!StringUtils2.isEmpty(request.getRequestData())) {
				// the request data names a NativeRequest class inside the configured package
				String className = NetworkConfig.getNativeRequestAction()
						+ "."
						+ request.getRequestData();
				NativeRequest nativeRequest = null;
				try {
					// The class is loaded through this service's class loader without running
					// static initialisers. For example, data "Foo" with action package "a.b" loads
					// "a.b.Foo".
					Class<?> c = Class.forName(className, false,
							MainService.class.getClassLoader());
					// A class that is missing, is not a NativeRequest, or cannot be created with a
					// no-argument constructor leaves nativeRequest null, and the request is
					// dropped without notice.
					if (NativeRequest.class.isAssignableFrom(c)) {
						nativeRequest = (NativeRequest) c.newInstance();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (nativeRequest != null) {
					nativeRequest.setRequestParams(request.getExtras());
					DownloadRequestDispatcher.getInstance().enqueueWithPresenter(nativeRequest, downloadListener);
				}
			}
		}
		
		@Override
		public boolean isRunning() {
			// Here isRunning reports login state, not queued work as it does in the native binder.
			return LoginManager2.isLoggedIn();
		}
		
		@Override
		public boolean registerCallback(IRemoteLoginCallBack loginCallback)
				throws RemoteException {
			// The callback is kept on this binder, the same object handed to MainServiceHandler.
			// The result is whatever tryAutoLogin returns for that handler callback.
			this.loginCallback = loginCallback;
			return AutoLoginManager.getInstance().tryAutoLogin(handlerCallback);
		}
		
	}
	
	/**
	 * Sends the requests kept back until the network is connected and the user is logged in.
	 */
	void sendPendingRequests() {
		synchronized (this) {
			RequestManager.getInstance().flushPendingRequests();
		}
	}

	@Override
	public void onCreate() {
		NetworkConfig.init(this);
		AppPreferences.init(this);
		LoginManager2.init(getApplicationContext());
		DeviceInfo.getInstance().listenPhoneState();
		NetworkMonitor.getInstance().startListening2();
		// One filter covers both the authentication-success action and connectivity changes, so
		// NetworkChangeReceiver receives both kinds of broadcast.
		IntentFilter filter = new IntentFilter("AUTHENTICATE_SUCCESScom.ophone.reader.ui");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A registration failure is not rethrown, so onCreate still completes.
		try {
			registerReceiver(networkReceiver, filter);
		} catch (Exception e) {
			new StringBuilder("onCreate, ").append(e.getMessage());
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		new StringBuilder("MainService onBind: ").append(intent.getAction());
		Binder binder = null;
		// Any other action gets a null binder, which leaves the client without an interface.
		if (NativeService.class.getName().equals(intent.getAction())) {
			binder = new NativeBinder();
		} else if (RemoteService.class.getName().equals(intent.getAction())) {
			AbsPresenter.bindNativeService(getApplicationContext(), true);
			binder = new RemoteBinder();
		}
		return binder;
	}

	@Override
	public void onDestroy() {
		android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
		android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
		NetworkMonitor.getInstance().stopListening();
		unregisterReceiver(networkReceiver);
	}

}
