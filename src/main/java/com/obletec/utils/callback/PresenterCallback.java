package com.obletec.utils.callback;

import com.obletec.utils.net.RequestCallback;

/** The request callback (com.obletec.utils.net.RequestCallback) under the name some callers use. */
public abstract class PresenterCallback extends com.obletec.utils.net.RequestCallback {
}
