/*
 * Stand-in for the pay SDK's screen that recharges Migu money with a prepaid reading card (extras
 * idValue, rechargeFee, payItemType 19), part of a billing service that this host does not have:
 * no card is charged and nothing is recharged, so the screen closes at once.
 */
package com.cmcc.migupaysdk.activity;

import android.os.Bundle;

public class RechargeByReadCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
