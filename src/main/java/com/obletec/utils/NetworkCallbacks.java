package com.obletec.utils;

import com.obletec.utils.net.Refreshable;

/** The callbacks of network requests and routed actions under the names some callers use. */
public abstract class NetworkCallbacks extends com.obletec.utils.net.RequestCallback {

    /** The request callback (com.obletec.utils.net.RequestCallback). */
    public abstract static class RequestCallback extends com.obletec.utils.net.RequestCallback {
    }

    /** What a routed action calls back when it is done (com.obletec.utils.net.Refreshable). */
    public interface RouterCallback extends Refreshable {
    }
}
