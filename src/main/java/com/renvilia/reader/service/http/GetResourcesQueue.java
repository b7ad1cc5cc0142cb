/*
 * Second single-thread FIFO worker, fed by RequestQueue.dispatchRequest with requests named
 * getResources, so they run apart from GeneralRequestQueue. add() appends under this object's
 * monitor and notifies it, and the worker polls under that monitor. The worker calls process() and
 * ignores its result, so there is no reauthentication step here. With an empty queue the worker
 * waits on the monitor, and any exception, including one from a failed wait, is logged before the
 * loop continues.
 */
package com.renvilia.reader.service.http;

import com.renvilia.reader.service.request.BaseRequest;
import com.renvilia.reader.ui.NLog;

import java.util.LinkedList;
import java.util.Queue;

public final class GetResourcesQueue {
	private static GetResourcesQueue instance;
	private Thread worker = null;
	Runnable loopTask = new Runnable() {
		@Override
		public synchronized void run() {
			while (true) {
				if (requestQueue.size() > 0) {
					NLog.debug("jdoe", "into getResourcesQueue run method");
					try {
						BaseRequest request;
						synchronized (GetResourcesQueue.this) {
							request = (BaseRequest) requestQueue.poll();
						}
						request.process();
					} catch (Exception e) {
						NLog.debug("GetResourcesQueue", "Runnable error: " + e.toString());
					}
				} else {
					try {
						// wait on the queue's monitor, which wakeUp() notifies
						synchronized (GetResourcesQueue.this) {
							if (requestQueue.isEmpty()) {
								GetResourcesQueue.this.wait();
							}
						}
					} catch (Exception e) {
						NLog.debug("GetResourcesQueue", "wait error : " + e.toString());
					}
				}
			}
		}
	};
	Queue requestQueue = new LinkedList();

	public static synchronized GetResourcesQueue getInstance() {
		if (instance == null) {
			instance = new GetResourcesQueue();
		}
		return instance;
	}

	public GetResourcesQueue() {
		if (worker == null) {
			worker = new Thread(null, loopTask, "RequestQueue");
		}
		worker.start();
	}

	private synchronized void wakeUp() {
		notify();
	}

	/**
	 * Returns false only when adding or notifying throws.
	 */
	public final boolean add(BaseRequest request) {
		boolean ret = true;
		try {
			synchronized (this) {
				requestQueue.add(request);
			}
			instance.wakeUp();
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
}
