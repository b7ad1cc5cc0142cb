/*
 * Front entry for requests: add() puts them into an unbounded PriorityBlockingQueue. One worker
 * thread takes them out least element first, by BaseRequest's own ordering, and hands each to
 * dispatchRequest. dispatchRequest sends requests named getResources to GetResourcesQueue and all
 * others to GeneralRequestQueue, so priority only orders the hand-over while execution happens on
 * those queues' threads. The private constructor starts the worker, and getInstance() creates the
 * single instance.
 */
package com.renvilia.reader.service.http;

import com.renvilia.reader.service.request.BaseRequest;
import com.renvilia.reader.ui.NLog;

import java.util.concurrent.PriorityBlockingQueue;

public final class RequestQueue {

	private static RequestQueue instance;
	private Thread worker = null;
	/**
	 * Read and written only inside the synchronized waitForWakeup() and wakeUp().
	 */
	private boolean waiting = false;//注意并发问题
	
	Runnable loopTask = new Runnable() {
        @Override
        public synchronized void run() {
            while(true){
                if(priorityQueue.size()>0){
                	NLog.debug("jdoe","into RequestQueue run method");
                	try {
                		NLog.debug("newnet","RequestQueue while, poll request add to Gqueue.");
                		// poll() yields null if the queue emptied after the size check;
                		// dispatchRequest logs and drops it.
                		dispatchRequest((BaseRequest)priorityQueue.poll());
					} catch (Exception e) {
						NLog.debug("RequestQueue", "Runnable error: "+e.toString());
					}
                }else{
                	waitForWakeup();
                }
            }
        }
    };
    
	PriorityBlockingQueue priorityQueue = new PriorityBlockingQueue();
	
	
	public static synchronized RequestQueue getInstance(){
		if(instance == null){
			instance = new RequestQueue();
		}
		return instance;
	}

	private RequestQueue(){
	    if(worker == null){  
	    	worker = new Thread(null,loopTask,"RequestQueue");
	    }
	    worker.start();
	}
	
	public static void dispatchRequest(BaseRequest request){
    	if(request != null){
    		// A non-null request must return a non-null getRequest(), as its name is read without
    		// a check.
    		if(request.getRequest().getName() == "getResources"){
    			GetResourcesQueue.getInstance().add(request);
    		}else{
            	GeneralRequestQueue.getInstance().add(request);
    		}
    	}else{
    		NLog.debug("RequestQueue", "addBaseRequestToQueue request is null.");
    	}
    }
	
	/**
	 * The flag keeps the worker waiting through wakeups that did not come from wakeUp(), while
	 * the queue stays empty. Only
	 * wakeUp() clears it.
	 */
	final synchronized void waitForWakeup(){
		waiting = true;
		while (waiting && priorityQueue.size() == 0) {
			try {
				wait();
			} catch (Exception e) {
				e.printStackTrace();
				NLog.debug("RequestQueue", "RequestQueue.waitThread(),  error : "
						+ e.toString());
			}
		}
	}
	
	private synchronized void wakeUp(){
		waiting = false;
		notify();
	}
	
	public final boolean add(BaseRequest request) {
		NLog.debug("newnet", "RequestQueue put request wakeupThread.");
		boolean ret = false;
		try {
			// put() never blocks on this unbounded queue; ret becomes true only after wakeUp()
			// also succeeds.
			priorityQueue.put(request);
			instance.wakeUp();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public final void clearQueue(){
		// Drops only requests still waiting here; requests already dispatched stay on the worker
		// queues.
		priorityQueue.clear();
	}
}
