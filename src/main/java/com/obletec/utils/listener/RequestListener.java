package com.obletec.utils.listener;

/** The request callback (com.obletec.utils.net.RequestCallback) under the name some callers use. */
public abstract class RequestListener extends com.obletec.utils.net.RequestCallback {
}
