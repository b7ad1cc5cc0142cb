/*
 * Base activity that hands every runtime-permission result to PermissionHelper after the
 * framework's own handling. Any subclass that does not override onRequestPermissionsResult gets
 * this routing, and onCreate adds nothing beyond the superclass.
 */
package com.obletec.bplusc.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.obletec.uilib.permission.PermissionHelper;

public class CMPermissionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults);
    }
}
