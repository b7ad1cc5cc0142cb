/*
 * Pay SDK callback for the money page. It destroys the manager's web view, then passes the
 * returned JSON to the manager's page-result handling.
 */
package com.obletec.bplusc.login;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
class MyMiguMoneyCallback implements PayCallback {
    final MyMiguMoneyRunnable outer;

    MyMiguMoneyCallback(MyMiguMoneyRunnable myMiguMoneyRunnable) {
        this.outer = myMiguMoneyRunnable;
    }

    public void payCallback(JSONObject json) {
        // Teardown happens before result handling, balancing the resume done in
        // MyMiguMoneyRunnable before the page opened.
        this.outer.manager.destroyWebView();
        MiguLoginManager.handleMiguPageResult(this.outer.manager, json);
        new StringBuilder("----dev---- 跳转我的咪咕币界面回调： ").append(!(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) json));
    }
}
