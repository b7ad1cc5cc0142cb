/*
 * Stand-in for the pay SDK's Migu money payment screen (the user's Migu coins pay the order after
 * the payment password), a billing service that this host does not have: no password is asked and
 * nothing is paid; the payment is answered unpaid (S009, "订单处理失败") for the channel in the
 * "bankCode" extra, and the screen closes.
 */
package com.cmcc.migupaysdk.activity;

import android.os.Bundle;

import app.pay.internal.PayHelper;

public class MiguMoneyPayActivity extends BaseActivity {
    private static final String TAG = MiguMoneyPayActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String bankCode = getIntent().getStringExtra("bankCode");
        PayHelper.handlePayCallback(this, null, "S009", "订单处理失败",
                bankCode == null ? "MGB" : bankCode, null, TAG);
        finish();
    }
}
