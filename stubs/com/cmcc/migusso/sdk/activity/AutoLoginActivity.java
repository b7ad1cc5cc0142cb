/*
 * Stand-in for the sign-in SDK's one-tap sign-in screen (signing in with the phone's own number),
 * part of a sign-in service that this host does not have: no account is ever signed in this way,
 * so the screen closes at once.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

public class AutoLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
