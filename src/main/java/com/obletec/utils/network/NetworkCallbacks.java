package com.obletec.utils.network;

/** The request callback (com.obletec.utils.net.RequestCallback) under the name some callers use. */
public abstract class NetworkCallbacks extends com.obletec.utils.net.RequestCallback {
}
