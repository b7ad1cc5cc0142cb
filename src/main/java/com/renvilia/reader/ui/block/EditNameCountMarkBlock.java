/*
 * Shows a block's entries as a non-focusable list of rows, each with an optional resource icon and
 * a label. The constructor builds the adapter over the caller's list and then attaches it to the
 * inner ListView from the inflated single_list layout; clearDump drops both references.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class EditNameCountMarkBlock extends BaseBlock {
	private EditNameCountMarkBlockAdapter mAdapter;
	private ListView mList;
	
	public EditNameCountMarkBlock(Context context, String blockName, boolean variableHeight,
			ArrayList<Entry> itemList) {
		super(context, blockName, variableHeight);
		// mLinearLayout must be set by the time the super constructor returns, because initView
		// looks up the list in it.
		mAdapter = new EditNameCountMarkBlockAdapter(mContextBlock, itemList);
		initView();
	}
	
	@Override
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.single_list, null);
	}
	
	/**
	 * Empty, so this block opens no further screen.
	 */
	public void moreAction() {
	}
	
	private void initView() {
		mList = (ListView) mLinearLayout.findViewById(R.id.block_inner_list);
		mList.setFocusable(false);
		mList.setAdapter(mAdapter);
	}
	
	private final static class EditNameCountMarkBlockAdapter extends BaseAdapter {
		protected Context mContext;
		protected LayoutInflater mInflater;
		protected ArrayList<Entry> mItems;
		
		public EditNameCountMarkBlockAdapter(Context context, ArrayList<Entry> items) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// 为TextView赋值
			ViewCache views;
			if (convertView == null) { // 没有可利用的convertView
				views = new ViewCache();
				v = mInflater
						.inflate(R.layout.edit_name_count_mark_block_item, parent, false);
			} else {
				v = convertView;
				views = (ViewCache) v.getTag();
			}
			Entry entry = mItems.get(position);
			// Child views are looked up on every call, so the holder is refreshed even for a
			// recycled view; the tag is set before bindView, which reads it back.
			views.icon = (ImageView) v.findViewById(R.id.edit_name_count_mark_block_item_icon);
			views.label = (TextView) v.findViewById(R.id.edit_name_count_mark_block_item_text);
			v.setTag(views);
			bindView(v, entry);
			return v;
		}
		
		protected void bindView(View v, Entry entry) {
			ViewCache views = (ViewCache) v.getTag();
			// An icon id of 0 means no icon; INVISIBLE keeps the icon's space, so the row layout
			// does not shift.
			if (entry.icon == 0) { // 无图标时隐藏
				views.icon.setVisibility(View.INVISIBLE);
			} else {
				views.icon.setImageResource(entry.icon);
				// Visibility is reset because a recycled view may have been hidden for an earlier
				// entry.
				views.icon.setVisibility(View.VISIBLE);
			}
			views.label.setText(entry.label);
		}

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		static class ViewCache {
			public ImageView icon;
			public TextView label;
		}
	}

	@Override
	public void clearDump() {
		super.clearDump();
		mList = null;
		mAdapter = null;
		
	}
}
