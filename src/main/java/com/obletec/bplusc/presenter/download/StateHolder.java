/*
 * Lazily created single shared instance that carries one mutable enabled flag, which any caller
 * can read or set.
 */
package com.obletec.bplusc.presenter.download;

public final class StateHolder {
    private static StateHolder mInstance;

    public static StateHolder getInstance() {
        if (mInstance == null)
            mInstance = new StateHolder();
        return mInstance;
    }

    public boolean enabled;
}
