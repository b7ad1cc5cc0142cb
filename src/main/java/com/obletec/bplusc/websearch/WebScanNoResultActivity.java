/*
 * Shows the scanned code from the "result" extra after a fixed prefix, with a rescan button.
 * Tapping rescan opens a new capture screen and closes this one.
 */
package com.obletec.bplusc.websearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.uilib.dragview.SupportActivity;
import com.renvilia.reader.ui.R;

public class WebScanNoResultActivity extends SupportActivity implements View.OnClickListener {
	
	private String resultText;
	private Button rescanButton;
	private TextView barcodeText;
	
	@Override
	protected void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);
		setContentView(R.layout.qr_code_scan_no_result);
		// If the extra is absent this is null, and the concatenation below shows the text "null".
		resultText = getIntent().getStringExtra("result");
		rescanButton = (Button) findViewById(R.id.re_scan_bt);
		barcodeText = (TextView) findViewById(R.id.no_book_bar_code);
		
		barcodeText.setText(getResources().getString(com.obletec.web.R.string.qr_code_scan_code)
				+ resultText);
		rescanButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.re_scan_bt:
			Intent intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			startActivity(intent);
			// Closing this screen after starting the scanner keeps only one of the two in the back
			// stack.
			finish();
			break;

		default:
			break;
		}
	}
	

}
