package com.obletec.bplusc.k;

/**
 * The client log (com.obletec.bplusc.util.RequestManager) under the name these callers use.
 */
public class RequestManager extends com.obletec.bplusc.util.RequestManager {

    private static RequestManager instance;

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }
}
