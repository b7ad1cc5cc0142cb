/*
 * Base for presenters that send requests to a bound native service and pass its answers back to an
 * Android Handler. sendRequest builds a NativeRequest by reflection from getRequestClassName and
 * stamps it with the current time as its id. It then lets subclasses adjust the parameters and the
 * request, and sends a clone along with this presenter's ServiceResponseCallback. The service, a
 * bound flag and two parallel queues of waiting requests and callbacks are static and shared by
 * all presenters, and NativeServiceConnection fills the service and drains the queues. Answers
 * arrive through onResponse, and subclasses forward them with sendResult or sendAnswer until
 * release, cancel or destroy clears the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.bookshelf.BookShelfInitializer;
import com.obletec.bplusc.httpservice.aidl.NativeService;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.download.listener.DownloadListener2;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.ObletecApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public abstract class AbsPresenter {
	/**
	 * Set only when bindNativeService starts a new binding.
	 */
	private static Context appContext;
	protected static NativeService service;
	/**
	 * Set before bindService is called and cleared on disconnect, so further binds are skipped
	 * while one is pending.
	 */
	static boolean hadBindService;

	/**
	 * The request last built by dispatchRequest. The cache file path and readCachedResponse are
	 * keyed on it.
	 */
	protected NativeRequest currentRequest;

	/**
	 * Time in milliseconds of the last dispatch. It serves as the request id and stays 0 until a
	 * request is built.
	 */
	protected long requestTime;
	
	protected List<NativeRequest> requests = new ArrayList<NativeRequest>();
	/**
	 * Target of every answer. Once it is null, sendResult and sendAnswer drop answers silently.
	 */
	protected Handler handler;

	/**
	 * One callback per presenter, sent or queued together with each of its requests.
	 */
	protected DownloadListener2 callback;

	/**
	 * Parallel to delayedCallbacks: entry i of each list belongs together, so both are added to
	 * and cleared in step.
	 */
	static List<NativeRequest> delayedRequests = new ArrayList<NativeRequest>();
	static List<DownloadListener2> delayedCallbacks = new ArrayList<DownloadListener2>();
	
	public static boolean delayRequests = false;
	private static ServiceConnection serviceConnection = new NativeServiceConnection();
	
	public AbsPresenter(Handler handler) {
		this.handler = handler;
		this.callback = new ServiceResponseCallback(this);
	}

	/**
	 * Network settings are initialised on every call. A binding is started only when none is
	 * pending and no service is connected, and only then are the queues cleared, and only if
	 * asked.
	 */
	public static final void bindNativeService(Context context, boolean clearDelayedRequests) {
		NetworkConfig.init(context);
		if (!hadBindService && service == null) {
			hadBindService = true;
			Intent intent = new Intent("com.obletec.bplusc.httpservice.aidl.NativeService");
			intent.setPackage(context.getPackageName());
			context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			appContext = context;
			if (clearDelayedRequests) {
				delayedRequests.clear();
				delayedCallbacks.clear();
			}
		}
	}

	public final long sendRequest(final Bundle params) {
		return dispatchRequest(params);
	}

	/**
	 * If getRequestClassName is empty, nothing is sent and the previous id (0 before any dispatch)
	 * is returned.
	 */
	private long dispatchRequest(Bundle requestParams) {

		if (StringUtils2.isEmpty(getRequestClassName())) {
			return requestTime;
		}

		requestTime = Calendar.getInstance().getTimeInMillis();

		// A class name X resolves to the action prefix followed by ".X". That class must be
		// loadable and instantiable without arguments, otherwise request stays null.
		String serviceClassName = NetworkConfig.getNativeRequestAction() + "."
				+ getRequestClassName();
		NativeRequest request = null;
		try {
			Class<?> object = Class.forName(serviceClassName);
			request = (NativeRequest) object.newInstance();
		} catch (Exception|Error e) {
			e.printStackTrace();
		}
		Bundle params = null;
		if (requestParams != null) {
			// The caller's Bundle is cloned, so prepareParams changes only the copy. params stays
			// null when none were given.
			params = (Bundle) requestParams.clone();
		}
		prepareParams(params);

		NativeRequest requestClone = null;
		try {
			// If instantiation failed, request is null, so the next call throws and is caught, and
			// nothing is sent.
			currentRequest = request;
			currentRequest.setmReq_Id(requestTime);
			currentRequest.setRequestParams(params);
			// A clone, not currentRequest itself, is what gets prepared and sent or queued.
			requestClone = (NativeRequest) currentRequest.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (requestClone == null) {
			return requestTime;
		}
		prepareRequest(requestClone);
		if (service != null) {
			service.execute(requestClone, callback);
		} else {
			// not bound yet: keep the request until the service connects
			delayedRequests.add(requestClone);
			delayedCallbacks.add(callback);
			if (BookShelfInitializer.isInitialized()) {
				Context context = AppConfig.getAppContext();
				context = context.getApplicationContext();
				if (context instanceof ObletecApplication) {
					// A rebind happens only when no bind is pending. The old connection is dropped
					// first, and the queues are kept, so the request just queued is sent once
					// connected.
					if (!hadBindService) {
						try {
							context.unbindService(serviceConnection);
						} catch (Exception e) {
							e.printStackTrace();
						}
						bindNativeService(context, false);
					}
				}
			}
		}

		// The same value sendResult stores under reqSequence, so callers can match answers to
		// their requests.
		return requestTime;
	}

	/**
	 * Hook run on the clone just before it is sent or queued. The default does nothing.
	 */
	protected void prepareRequest(NativeRequest request) {

	}

	/**
	 * Hook that may change the copied parameters before they are set on the request. It receives
	 * null when sendRequest got no Bundle.
	 */
	public void prepareParams(Bundle params) {

	}

	/**
	 * Example: request class Foo, id 1000 and suffix a give .../response/Foo_1000_a.xml. The id
	 * part is always present, because String.valueOf of a long is never empty.
	 */
	protected final String getResponseCachePath() {
		if (currentRequest == null) {
			return null;
		}
		StringBuilder fieldNameBuilder = new StringBuilder(
				"/data/data/com.renvilia.reader.ui/cache/response/");
		fieldNameBuilder.append(currentRequest.getClass().getSimpleName());
		String reqId = String.valueOf(currentRequest.getmReq_Id());
		if (!StringUtils2.isEmpty(reqId)) {
			fieldNameBuilder.append("_" + reqId);
		}
		if (!StringUtils2.isEmpty(currentRequest.getCustomSuffix())) {
			fieldNameBuilder.append("_");
			fieldNameBuilder.append(currentRequest.getCustomSuffix());
		}
		fieldNameBuilder.append(".xml");
		return fieldNameBuilder.toString();
	}

	/**
	 * Returns null when there is no current request, no cache file, or the file cannot be parsed.
	 */
	protected final XmlParser.XmlDocument readCachedResponse() {

		XmlParser.XmlDocument document = null;

		if (currentRequest == null) {
			return null;
		}

		String fieldName = getResponseCachePath();

		File cloneFile = new File(fieldName);
		if (!cloneFile.isFile() || !cloneFile.exists()) {
			return null;
		}

		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(cloneFile);
			document = new XmlParser().parse(inputStream, fieldName);
		} catch (Throwable e) {
			// an unreadable cache file yields no document
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				// The file is deleted after every read attempt, so a cached answer can be read
				// only once.
				cloneFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return document;
	}

	/**
	 * Sends an answer to the handler: what as given, arg1 the result code (-1 when it is not a
	 * number), and in the data the answer's values with the request id under "reqSequence".
	 */
	protected final void sendResult(int what, String resultCode, Bundle data) {
		if (handler == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = what;
		try {
			msg.arg1 = Integer.parseInt(resultCode);
		} catch (Exception e) {
			msg.arg1 = -1;
		}
		// A given Bundle is written to, not copied, so the caller's object gains reqSequence.
		Bundle values = data == null ? new Bundle() : data;
		values.putLong("reqSequence", requestTime);
		msg.setData(values);
		handler.sendMessage(msg);
	}

	/**
	 * Sends an answer to the handler: what as given, arg1 the result code (-1 when it is not a
	 * number) and obj the answer.
	 */
	protected final void sendAnswer(int what, String resultCode, Object answer) {
		if (handler == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = what;
		try {
			msg.arg1 = Integer.parseInt(resultCode);
		} catch (Exception e) {
			msg.arg1 = -1;
		}
		msg.obj = answer;
		handler.sendMessage(msg);
	}

	/** No answer reaches the handler after this. */
	public void release() {
		handler = null;
	}

	/** No answer reaches the handler after this. */
	public void cancel() {
		handler = null;
	}

	/** No answer reaches the handler after this. */
	public void destroy() {
		handler = null;
	}

	public static void setDelayRequests(boolean delayRequests) {
		AbsPresenter.delayRequests = delayRequests;
	}

	/**
	 * An activity of the app is up (CMActivity.onCreate): from then on the answers reach the
	 * presenters' handlers, as with the UI handler flag of setDelayRequests.
	 */
	public static void setAppStarted(boolean started) {
		setDelayRequests(started);
	}
	
	/**
	 * Called by ServiceResponseCallback with the service's answer. Exceptions thrown here are
	 * caught and printed there.
	 */
	public abstract void onResponse(final String errorId, final Bundle result)
			throws IOException, XmlPullParserException;

	/**
	 * Simple class name appended to the network action prefix to find the request class. An empty
	 * name makes sendRequest send nothing.
	 */
	protected abstract String getRequestClassName();
}
