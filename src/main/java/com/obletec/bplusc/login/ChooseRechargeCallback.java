/*
 * Pay SDK callback for the recharge-amount chooser. It tears down the manager's web view, then
 * lets the manager process the returned JSON.
 */
package com.obletec.bplusc.login;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
class ChooseRechargeCallback implements PayCallback {
    final ChooseRechargeRunnable outer;

    ChooseRechargeCallback(ChooseRechargeRunnable chooseRechargeRunnable) {
        this.outer = chooseRechargeRunnable;
    }

    public void payCallback(JSONObject json) {
        // The web view is destroyed before the result is handled, which undoes the resume done by
        // ChooseRechargeRunnable before it opened the chooser.
        this.outer.manager.destroyWebView();
        MiguLoginManager.handleMiguPageResult(this.outer.manager, json);
        new StringBuilder("----dev---- 跳转咪咕币金额选择界面回调： ").append(!(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) json));
    }
}
