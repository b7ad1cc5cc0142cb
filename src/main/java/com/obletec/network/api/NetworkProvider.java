/*
 * Declares what a network provider offers: request headers and body, a connection attempt with a
 * response mode, the response stream and header values, and timeout setup. It also holds two small
 * sets of integer mode constants. NetworkFacade implements it by forwarding each call to an HTTP
 * client manager.
 */
package com.obletec.network.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public interface NetworkProvider {
	
	final static class RequestMode {
		public final static int SYNC = 1;
		public final static int ASYNC = 2;
		private final static int[] VALUES = new int[]{SYNC, ASYNC};

		/**
		 * Returns a copy, so a caller that changes the returned array cannot alter the shared
		 * VALUES.
		 */
		public static int[] values() {
			return (int[]) VALUES.clone();
		}

		protected RequestMode() {
		}
	}

	final static class ResponseMode {
		public final static int ONLINE = 1;
		public final static int OFFLINE = 2;
		private final static int[] VALUES = new int[]{ONLINE, OFFLINE};

		public static int[] values() {
			return (int[]) VALUES.clone();
		}

		protected ResponseMode() {
		}
	}
	
	public void updateParams(Map params);
	public int getNetworkType();
	public void setConfig(int key, Object config);
	public boolean tryConnect(String url, int responseMode) throws SocketTimeoutException, IOException, ConnectTimeoutException;
	public InputStream openStream();
	public String getConfig(String key);
	public void start();
	public void stop();
}
