/*
 * Stand-in for the pay SDK's Migu money account screen (balance, exchange, payment password and
 * password-free limits), part of a billing service that this host does not have: there is no Migu
 * money account here, so the screen closes at once without showing or changing anything.
 */
package com.cmcc.migupaysdk.activity;

import android.os.Bundle;

public class MiguMoneyManageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
