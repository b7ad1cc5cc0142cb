/*
 * Implements NetworkProvider by forwarding each call to one private HttpClientManager. The mapping
 * goes by what is forwarded, not by the interface name: updateParams sets request headers,
 * setConfig sets the request body, tryConnect sends the request, getNetworkType returns
 * getStatusCode2, getConfig reads a header, and start and stop set the default connect and socket
 * timeouts.
 */
package com.obletec.network.client;

import com.obletec.network.api.NetworkProvider;

import java.io.InputStream;
import java.util.Map;

public final class NetworkFacade implements NetworkProvider {
    /**
     * Every call on this facade goes to this single manager instance.
     */
    private HttpClientManager delegate = new HttpClientManager();

    @Override
	public final void updateParams(Map map) {
		this.delegate.setRequestHeaders(map);
	}

	@Override
	public final int getNetworkType() {
		return this.delegate.getStatusCode2();
	}

	@Override
	public final void setConfig(int type, Object config) {
		this.delegate.setRequestBody(type, config);
	}

	@Override
	public final boolean tryConnect(String url, int responseMode) {
		// The arguments reach sendRequest in the other order, with the mode first and the URL
		// second.
		return this.delegate.sendRequest(responseMode, url);
	}

	@Override
	public final InputStream openStream() {
		return this.delegate.getResponseStream();
	}

	@Override
	public final String getConfig(String name) {
		return this.delegate.getHeaderValue(name);
	}

	@Override
	public final void start() {
		this.delegate.setDefaultConnectTimeout();
	}

	@Override
	public final void stop() {
		this.delegate.setDefaultSocketTimeout();
	}
}
