package com.obletec.bplusc.mvp.callback;

import com.obletec.utils.net.RequestCallback;

/**
 * The answer of a presenter's request (RequestCallback), as this screen receives it.
 */
public abstract class InterestViewCallback extends RequestCallback {
}
