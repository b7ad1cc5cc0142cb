/*
 * Runs queued BaseRequest objects one at a time, in arrival order, on a single worker thread that
 * the constructor starts. add() appends under this object's monitor and notifies it, and the
 * worker polls under the same monitor and calls process(). When process() returns
 * NEED_AUTHENTICATE, the worker pauses one second and then calls informReauthenticate() on that
 * request. An empty queue parks the worker in waitForWork() until the next add(). Exceptions from
 * a request are logged and the loop moves on.
 */
package com.renvilia.reader.service.http;

import com.renvilia.reader.service.constant.BaseRequestConst.NextOperation;
import com.renvilia.reader.service.request.BaseRequest;
import com.renvilia.reader.ui.NLog;

import java.util.LinkedList;
import java.util.Queue;

public final class GeneralRequestQueue extends Thread {
	private static GeneralRequestQueue instance;
	private Thread worker = null;
	Runnable loopTask = new Runnable() {
		@Override
		public synchronized void run() {
			while (true) {
				if (requestQueue.size() > 0) {
					NLog.debug("jdoe", "into generalQueue run method");
					try {
						BaseRequest request;
						synchronized (GeneralRequestQueue.this) {
							request = (BaseRequest) requestQueue.poll();
						}
						// Defaults to NEED_CACHE, so a null poll result falls through without
						// entering the reauthentication branch.
						NextOperation nextAction = NextOperation.NEED_CACHE;
						if(request != null){
							if(request.getRequest() != null){
							    NLog.info("newnet", "generalQueue poll request: " + request.getRequest().getName() + "#nextAction: " + nextAction.name());
							}else{
								NLog.debug("newnet", "generalQueue poll request getRequest = null.");
							}
							nextAction = request.process();
						}else{
							NLog.debug("newnet", "generalQueue poll request = null.");
						}
						if (nextAction == NextOperation.NEED_AUTHENTICATE) {
							NLog.debug("newnet", "generalQueue NEED_AUTHENTICATE");
							Thread.sleep(1000);
							request.informReauthenticate();
						}
					} catch (Exception e) {
						e.printStackTrace();
						NLog.debug("newnet", "generalQueue error: " + e.toString());
					}
				} else {
					NLog.debug("newnet", "generalQueue isEmpty.");
					waitForWork();
				}
			}
		}
	};
	Queue requestQueue = new LinkedList();

	public static synchronized GeneralRequestQueue getInstance() {
		if (instance == null) {
			instance = new GeneralRequestQueue();
		}
		return instance;
	}

	public GeneralRequestQueue() {
		if (worker == null) {
			worker = new Thread(null, loopTask, "RequestQueue");
		}
		worker.start();
	}

	/**
	 * Checks for emptiness and waits while holding the same monitor that add() and wakeUp() use,
	 * so an add between the check and wait() cannot be missed; the run loop rechecks the size
	 * after every return.
	 */
	final synchronized void waitForWork() {
		try {
			if (requestQueue.isEmpty()) {
				wait();
			}
		} catch (Exception e) {
			NLog.debug("GeneralRequestQueue", "wait error : " + e.toString());
		}
	}

	private synchronized void wakeUp() {
		notify();
	}

	public final boolean add(BaseRequest request) {
		NLog.debug("newnet", "generalQueue add request wakeupThread.");
		// Returns false only when adding or notifying throws; the result of Queue.add is only
		// logged.
		boolean ret = true;
		boolean added = false;
		try {
			synchronized (this) {
				added = requestQueue.add(request);
			}
			instance.wakeUp();
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		NLog.debug("newnet", "generalQueue append ret1=" + added
				+ ", generalQueue.size=" + requestQueue.size());
		return ret;
	}
}
