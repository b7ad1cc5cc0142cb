/*
 * Stand-in for the sign-in SDK's screen that confirms the user before a main or sub account is
 * upgraded (extras userName, nickName, upgradeType), part of a sign-in service that this host does
 * not have: no account is upgraded, so the screen closes at once.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

public class AbcUserCheckActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
