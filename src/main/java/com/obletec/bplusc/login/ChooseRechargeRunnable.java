/*
 * Runnable that resumes the manager's web view and opens the pay SDK's recharge-amount chooser for
 * the stored phone, amount and order id. The reply goes to ChooseRechargeCallback.
 */
package com.obletec.bplusc.login;

import android.content.Context;

import com.cmcc.migupaysdk.unionpay.MiguUnionPayFactory;

class ChooseRechargeRunnable implements Runnable {
    private final String amount;
    private final Context context;
    private final String orderId;
    private final String phone;

    final MiguLoginManager manager;

    public void run() {
        this.manager.resumeWebView();
        // Fixed arguments "03" and "001" are passed alongside the stored values. The callback
        // receives this runnable so that it can reach the manager.
        MiguUnionPayFactory.createUnionPayApi(this.context, "YOUR_WECHAT_APP_ID").invokeChooseRechargeNum(this.phone, this.amount, "03", "001", this.orderId, new ChooseRechargeCallback(this));
    }

    ChooseRechargeRunnable(MiguLoginManager miguLoginManager, Context context, String phone, String amount, String orderId) {
        this.manager = miguLoginManager;
        this.context = context;
        this.phone = phone;
        this.amount = amount;
        this.orderId = orderId;
    }
}
