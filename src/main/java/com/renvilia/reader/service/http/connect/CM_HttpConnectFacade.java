/*
 * Implements ICM_HttpConnectOperation by forwarding each call to its own CM_ClientManager, so each
 * facade keeps a separate HTTP client, cookie store and last response. Callers set headers and the
 * post entity before sendRequest(), which clears them afterwards, then read getInputStream() or
 * getHeader() from that response.
 */
package com.renvilia.reader.service.http.connect;

import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation;

import java.io.InputStream;
import java.util.Map;

public class CM_HttpConnectFacade implements ICM_HttpConnectOperation
{
	private CM_ClientManager clientManager;

	public CM_HttpConnectFacade() {
		this.clientManager = new CM_ClientManager();
	}

	@Override
	public final InputStream getInputStream() {
		return this.clientManager.getContent2();
	}

	@Override
	public final String getHeader(String key) {
		return this.clientManager.getHeader(key);
	}

	@Override
	public final void setPostEntity(
			ICM_HttpConnectOperation.CM_PostEntityType type, Object entity) {
		this.clientManager.setPostEntity(type, entity);
	}

	@Override
	public final void sendRequest(String url,
			ICM_HttpConnectOperation.CM_HttpRequestType requestType,
			boolean addHeaders) {
		// The manager takes the request type before the URL.
		this.clientManager.sendRequest(requestType, url, addHeaders);
	}

	@Override
	public final void setHeaders(Map headers) {
		this.clientManager.setHeaders(headers);
	}
	@Override
	public final void authenticate(){
		this.clientManager.clearCookies();
	}

}
