/*
 * Receives HTTP responses; the constants name states (ready, ok, error, canceled, timeout) and
 * connection progress stages.
 */
package com.renvilia.reader.meb.observer;

import com.renvilia.reader.drm.model.Response;

public interface HttpObserver {
	static int READY=0;
	static int OK=1;
	static int ERROR=2;
	static int CANCELED=3;
	
	static int OPEN_FILE=5;
	static int RECEIVE_BYTES=6;
	static int JUDGE_BREAK=7;
	static int BEGINCONN=8;
	static int CONNOK=9;
	static int SECOK=10;
	static int TIMEOUT=11;
	
	public void response(Response res)throws Exception;
}
