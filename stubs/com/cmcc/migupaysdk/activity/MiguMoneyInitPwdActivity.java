/*
 * Stand-in for the pay SDK's screen that sets the Migu money payment password, part of a billing
 * service that this host does not have: no password can be set, so the screen closes at once and
 * answers its caller RESULT_CANCELED with no data (the cashier then pays nothing).
 */
package com.cmcc.migupaysdk.activity;

import android.os.Bundle;

public class MiguMoneyInitPwdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
