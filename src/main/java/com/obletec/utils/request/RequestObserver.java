package com.obletec.utils.request;

import com.obletec.utils.net.RequestCallback;

/** The request callback (com.obletec.utils.net.RequestCallback) under the name some callers use. */
public abstract class RequestObserver extends com.obletec.utils.net.RequestCallback {
}
