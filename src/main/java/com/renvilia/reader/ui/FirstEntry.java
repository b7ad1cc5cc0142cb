/*
 * Entry screen with a grid of tiles, one for each index of the parallel title, tab ID, channel
 * tag, tab tag and action arrays. onCreate inflates an ImageView per title, tags it with its tab
 * ID and stores an EntryItemInfo under that ID. A tile click looks up the info by the view's tag,
 * keeps it in pendingItem and broadcasts the tile's action with its tab tag. getContentContainer
 * and loadContent provide no content for this screen.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.renvilia.reader.ui.login.LoginCallback;
import com.renvilia.reader.ui.mainscreen.SuperAbstractActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 第一屏的页面
 *
 */
public class FirstEntry extends SuperAbstractActivity {
	/** 入口GridView */
	private GridView gridView;
	/** 上下文 */
	private Context context;
	/** 作为GridView的Item */
	private ArrayList itemViews;
	/** 当前点击项 */
	EntryItemInfo pendingItem;
	/**
	 * Its length sets the number of tiles, so every other per-tile array needs at least this many
	 * entries, in the same order.
	 */
	private int[] titleResIds = { 
			R.string.categories_page_name, R.string.channel_name_comic, R.string.magazine_name,
			R.string.listenbook,  R.string.book, R.string.pysbook_mybookstore, R.string.myfavoriter, R.string.mynote, R.string.new_reading
			};
	/**
	 * With this array empty, no tile gets an image resource from it.
	 */
	private int[] iconResIds = {
			};

	/**
	 * Tab IDs are the map keys, so a repeated ID would overwrite an earlier tile's info; index 4,
	 * for example, holds ID 2 for the "1" tab tag.
	 */
	private int[] tabIds = { 1, 3, 4, 5, 2, 6, 7, 8, 9 };
	private String[] channelTags = { "book", "book" , "book", "book", "book", "physicalbook", "management", "management", "management" };

	private String[] tabTags = { "49", "2" , "3", "5", "1", "physicalbook_bookstore", "management_favorite", "management_note", "management_bookmark" };
	private String[] actions = { "com.renvilia.reader.ui.ACTION_REBACKTOBOOK", "com.renvilia.reader.ui.ACTION_REBACKTOBOOK",
			"com.renvilia.reader.ui.ACTION_REBACKTOBOOK", "com.renvilia.reader.ui.ACTION_REBACKTOBOOK", "com.renvilia.reader.ui.ACTION_REBACKTOBOOK",
			"com.renvilia.reader.ui.ACTION_REBACKTOPHYSICALBOOK", "com.renvilia.reader.ui.ACTION_REBACKTOSPACE", "com.renvilia.reader.ui.ACTION_REBACKTOSPACE",
			"com.renvilia.reader.ui.ACTION_REBACKTOSPACE"};

	/** 按键和TAG对应的HashMap */
	HashMap<Integer, EntryItemInfo> itemInfos = new HashMap<Integer, EntryItemInfo>();
	/** LayoutInflater */
	private LayoutInflater inflater;

	/** 发送切换到对应频道Tab的广播 */
	static void sendTabBroadcast(FirstEntry entry, String channelTag, String tabTag, String action) {
		NLog.d("f", "aChannelTag= " + channelTag + "#aTabTag=" + tabTag);
		if (!channelTag.equals("physicalbook")) {
			channelTag.equals("management");
		}
		// Receivers get only the action and the TAB_SELECT extra; the channel tag is only logged.
		// For tab ID 6, this sends ACTION_REBACKTOPHYSICALBOOK with "physicalbook_bookstore".
		Intent intent = new Intent(action);
		intent.putExtra("TAB_SELECT", tabTag);
		entry.sendBroadcast(intent);
	}

	@Override
	protected final ViewGroup getContentContainer() {
		return null;
	}

	@Override
	public final void loadContent(HashMap requestCmd) {

	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first_entry);

		context = this;
		/* 构建布局构建器 */
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/* 初始化控件 */
		this.gridView = (GridView) findViewById(R.id.first_entry_grid);

		this.itemViews = new ArrayList();
		int width = (int) context.getResources().getDimension(R.dimen.first_entry_gridview_item_width);
		int height = (int) context.getResources().getDimension(R.dimen.first_entry_gridview_item_height);
		for (int i = 0; i < titleResIds.length; i++) {
			ImageView item = (ImageView) inflater.inflate(R.layout.first_entry_gridview_item, null, false);
			item.setLayoutParams(new GridView.LayoutParams(width, height));
			// The Integer tag matches the map's Integer keys by equals, which is how the click
			// listener finds the info.
			item.setTag(tabIds[i]);
			if (i < iconResIds.length) {
				item.setImageResource(iconResIds[i]);
			}
			// Children are left unclickable and unfocusable so the GridView receives the press and
			// fires onItemClick.
			item.setClickable(false);
			item.setFocusable(false);
			item.setBackgroundResource(R.drawable.first_entry_selector_background);
			itemViews.add(item);

			EntryItemInfo iteminfo = new EntryItemInfo(this);
			iteminfo.channelTag = channelTags[i];
			iteminfo.tabTag = tabTags[i];
			iteminfo.action = actions[i];
			itemInfos.put(tabIds[i], iteminfo);
		}
		this.gridView.setAdapter(new EntryGridAdapter(this, itemViews));
		this.gridView.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A view whose tag has no entry in the map is ignored.
			EntryItemInfo item = itemInfos.get(view.getTag());
			if (item == null) {
				return;
			}
			pendingItem = item;
			sendTabBroadcast(FirstEntry.this, item.channelTag, item.tabTag, item.action);
		}
	};

	/**
	 * 提供login callback
	 */
	LoginCallback loginListener = new FirstEntryLoginListener(this);

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		/* 清理资源 */
		gridView = null;
		/* 内存回收 */
		if (!itemInfos.isEmpty())
			itemInfos.clear();
		// After this, itemInfos and itemViews are null, so nothing may use them once the screen is
		// destroyed.
		itemInfos = null;

		if (!itemViews.isEmpty())
			itemViews.clear();
		itemViews = null;
		inflater = null;
		context = null;
		channelTags = null;
		tabTags = null;
		actions = null;
		pendingItem = null;
	}
}
