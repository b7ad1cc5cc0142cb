/*
 * Shows the contents of one folder, whose id and name arrive as the FolderID and FolderName intent
 * extras. onCreate inflates a layout and hands it, with a FolderDetailShelfAdapter, to
 * FolderDetailHelper, which then receives the resume, pause and destroy calls in turn. A broadcast
 * receiver for the office_onPause action is registered in onCreate and unregistered in onDestroy.
 * When openOfficePending is set, the next onResume launches the office reader activity and clears
 * the flag.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.bookshelf.FolderDetailHelper;
import com.obletec.bplusc.bookshelf.ShelfItemAdapter;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.ui.R;

/*
 * Activity for showing list in folder
 */

public class FolderDetailListActivity extends CMActivity {
	// LogTag
	private final String TAG = "FolderDetailListActivity";
	FolderDetailHelper detailHelper;
	FolderDataModel folderDataModel;

	public ShelfItemAdapter adapter = new FolderDetailShelfAdapter(this);

	private LinearLayout contentView;
	
	private BroadcastReceiver receiver = new FolderDetailReceiver(this);
	
	String folderId;
	
	boolean openOfficePending; // 待开启office reader
	
	private String folderName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.e(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects it once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Register BroadcastReceiver to receive office reader pause events
		IntentFilter filter = new IntentFilter();
		filter.addAction("office_onPause");
		registerReceiver(receiver, filter);
		folderId = getIntent().getStringExtra("FolderID");
		folderName = getIntent().getStringExtra("FolderName");
		folderDataModel = new FolderDataModel(this);

		contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.folder_detail_main, null);
		setContentView(contentView);
		setTitleBarText(folderName);
		// Initial the layout
		detailHelper = new FolderDetailHelper(this, new FolderDetailSelectListener(this), null, null, null, adapter);
		detailHelper.initLayout(contentView);
	}

	@Override
	protected void onResume() {
		Logger.e(TAG, "onResume");
		detailHelper.onResume();
		// If startActivity throws, for instance when the office reader package is not installed,
		// the exception is only printed and openOfficePending stays true, so the launch is tried
		// again on the next resume.
		try {
			// 有待开启的请求时启动Office Reader
			if (openOfficePending) {
				Intent i = new Intent();
				i.setClassName("com.renvilia.reader.office",
						"com.renvilia.reader.ui.office.OfficeReader");
				i.putExtra("STARTFROMMAINAPP", true);
				startActivity(i);
				openOfficePending = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		Logger.e(TAG, "onPause");
		detailHelper.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Logger.e(TAG, "onDestroy");
		detailHelper.onDestroy();
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
