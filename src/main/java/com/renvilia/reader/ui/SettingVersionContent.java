/*
 * Shows the settings of one entry in CM_Utility.serverList, picked by the 'position' extra, as a
 * list of four rows, each a title and a value. Row clicks go to VersionItemClickListener. On a
 * key-down event, if the dirty flag is set, the whole entry is written back to the 'versiondata'
 * table in VersionDbHelper's database.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renvilia.reader.data.VersionDbHelper;
import com.renvilia.reader.midlayer.CM_Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingVersionContent extends Activity {

	/**
	 * Index into CM_Utility.serverList; also used as the _id when the entry is saved.
	 */
	int position;
	private BlockListView versionList;
	private List items;
	private HashMap item;
	private AdapterView.OnItemClickListener itemClickListener = new VersionItemClickListener(this);
	View contentView;
	EditText editText;
	TextView valueView;
	TextView titleView;
	String inputText;
	String inputHint;
	/**
	 * While set, every key-down event writes the current server entry to the database.
	 */
	boolean dirty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_version_content);
		versionList = (BlockListView) findViewById(R.id.version_list);
		position = getIntent().getExtras().getInt("position");
		items = new ArrayList();
		item = new HashMap();
		item.put("title", getString(R.string.server_type));
		// Type 0 shows "true" and type 1 shows "false"; any other type adds the row with no
		// 'content' entry.
		if (((ContentValues) CM_Utility.serverList.get(position)).getAsInteger("type") == 0) {
			item.put("content", String.valueOf(true)); // true
		} else if (((ContentValues) CM_Utility.serverList.get(position)).getAsInteger("type") == 1) {
			item.put("content", String.valueOf(false)); // false
		}
		items.add(item);
		item = new HashMap();
		item.put("title", getString(R.string.server_add));
		// String.valueOf on a missing value gives the text "null", so an entry without an address
		// shows "null".
		item.put("content", String.valueOf(((ContentValues) CM_Utility.serverList.get(position)).getAsString("address")));
		items.add(item);
		item = new HashMap();
		item.put("title", getString(R.string.server_drm));
		item.put("content", String.valueOf(((ContentValues) CM_Utility.serverList.get(position)).getAsString("drm_address")));
		items.add(item);
		item = new HashMap();
		item.put("title", getString(R.string.server_number));
		item.put("content", String.valueOf(((ContentValues) CM_Utility.serverList.get(position)).getAsString("number")));
		items.add(item);
		
		// Binds each row's 'title' and 'content' keys to the two text views of content_item.
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.content_item, new String[] {
				"title", "content" }, new int[] { R.id.content_title, R.id.content_message });
		versionList.setAdapter(adapter);
		versionList.setOnItemClickListener(itemClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Switches on the event action, not the key code, so any key's down event can trigger the
		// save. The key is still passed to the superclass afterwards, so Back goes on to close the
		// screen.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN: {
			if (dirty) {
				VersionDbHelper db = new VersionDbHelper(this);
				SQLiteDatabase wdb = db.getWritableDatabase();
				// Updates the row whose _id equals the list position; for example, position 2
				// updates _id 2.
				wdb.update("versiondata", (ContentValues) CM_Utility.serverList.get(position), "_id = ? ", new String[]{String.valueOf(position)});
				db.close();
				wdb.close();
			}
		}

		}
		return super.onKeyDown(keyCode, event);
	}

}
