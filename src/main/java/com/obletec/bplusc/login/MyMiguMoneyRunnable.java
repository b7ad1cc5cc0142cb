/*
 * Runnable that resumes the manager's web view and opens the pay SDK's money page for the stored
 * phone, amount and order id.
 */
package com.obletec.bplusc.login;

import android.content.Context;

import com.cmcc.migupaysdk.unionpay.MiguUnionPayFactory;

class MyMiguMoneyRunnable implements Runnable {
    private final String amount;
    private final Context context;
    private final String orderId;
    private final String phone;

    final MiguLoginManager manager;

    public void run() {
        this.manager.resumeWebView();
        // Fixed arguments "03" and "001" are passed with the stored values. MyMiguMoneyCallback
        // receives this runnable so that it can reach the manager.
        MiguUnionPayFactory.createUnionPayApi(this.context, "YOUR_WECHAT_APP_ID").invokeMyMiguMoney(this.phone, this.amount, "03", "001", this.orderId, new MyMiguMoneyCallback(this));
    }

    MyMiguMoneyRunnable(MiguLoginManager miguLoginManager, Context context, String phone, String amount, String orderId) {
        this.manager = miguLoginManager;
        this.context = context;
        this.phone = phone;
        this.amount = amount;
        this.orderId = orderId;
    }
}
