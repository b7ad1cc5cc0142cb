/*
 * Lets the user pick a book layout type from the type_item string array, shown as one-key maps in
 * a BlockListView. The choice starts from DataManager (0 when it reports -1) and changes through
 * the item click listener via selectedType. It is saved back on any key press.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.AdapterView;

import com.renvilia.reader.data.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书籍版式选择
 */
public class OptionVersionType extends Activity {
	private BlockListView versionList;
	private List versionItems;
	private HashMap versionItem;
	VersionTypeAdapter adapter;
	private String[] typeItems;
	int selectedType;
	// 列表项点击事件
	private AdapterView.OnItemClickListener itemClickListener = new VersionItemClickListener(this);

	/**
	 * 页面第一次创建时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but before setContentView, as the feature request requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_version_content);
		DataManager.init(OptionVersionType.this);
		// -1 means no stored type, so the first entry is selected.
		if (DataManager.getVersionType() == -1)
			selectedType = 0;
		else
			selectedType = DataManager.getVersionType();
		typeItems = getResources().getStringArray(R.array.type_item);
		versionItems = new ArrayList();
		for (int i = 0; i < typeItems.length; i++) {
			versionItem = new HashMap();
			versionItem.put("VersionType", typeItems[i]);
			versionItems.add(versionItem);
		}

		versionList = (BlockListView) findViewById(R.id.version_list);
		int[] viewIds = { R.id.version_type };
		adapter = new VersionTypeAdapter(this, this,
				versionItems, new String[] { "VersionType" });
		versionList.setAdapter(adapter);
		versionList.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 按键处理
	 */
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Runs on every key down, not only back, so the choice is saved before default handling
		// such as closing on back.
		DataManager.setVersionType(selectedType);
		DataManager.save();
		return super.onKeyDown(keyCoder, event);
	}
}
