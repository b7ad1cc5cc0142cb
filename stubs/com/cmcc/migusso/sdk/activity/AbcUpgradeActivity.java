/*
 * Stand-in for the sign-in SDK's screen that checks the SMS code sent to an account's phone before
 * the account is upgraded (extras ABC_ACCOUNT, TARGET_PHONE, upgradeType), part of a sign-in
 * service that this host does not have: no account is upgraded, so the screen closes at once.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

public class AbcUpgradeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
