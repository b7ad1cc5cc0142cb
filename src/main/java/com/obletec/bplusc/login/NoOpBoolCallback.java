/*
 * Boolean callback that ignores its result. The manager reference is stored but not read.
 */
package com.obletec.bplusc.login;

import com.cmcc.migusso.sdk.common.BoolCallBack;

class NoOpBoolCallback implements BoolCallBack {
    final MiguLoginManager manager;

    public void callback(boolean success) {
    }

    NoOpBoolCallback(MiguLoginManager miguLoginManager) {
        this.manager = miguLoginManager;
    }
}
