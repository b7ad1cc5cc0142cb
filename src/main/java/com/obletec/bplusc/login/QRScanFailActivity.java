package com.obletec.bplusc.login;

import android.os.Bundle;
import android.view.View;

import com.obletec.uilib.dragview.SupportActivity;
import com.renvilia.reader.ui.R;

/**
 * Shown when a scanned login code lacks its parts: the failure, and a button back to the
 * scanner's caller.
 */
public class QRScanFailActivity extends SupportActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_scan_fail);
        findViewById(R.id.qr_scan_fail_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
