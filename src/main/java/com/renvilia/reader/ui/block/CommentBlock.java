/*
 * Shows a list of entry labels inside the single_list layout. The constructor builds the adapter
 * over the caller's entries first, because initListViewAndData sets the ListView height from the
 * adapter count. The adapter fills each row's label from Entry.label and reuses recycled rows
 * through a ViewCache kept in the view tag. There is no more action.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class CommentBlock extends BaseBlock {

	/**
	 * Row height in dp, scaled by the screen density.
	 */
	private static final int HEIGHT = 35;

	private CommentBlockAdapter mAdapter;

	private ListView mList;

	@Override
	public void clearDump() {
		super.clearDump();
		mList = null;
		mAdapter = null;
	}

	public CommentBlock(Context context, String blockName,
			ArrayList<BaseBlock.Entry> entrys, boolean haveMore) {
		super(context, blockName, haveMore);
		mAdapter = new CommentBlockAdapter(mContextBlock, entrys);
		initListViewAndData(entrys);
	}

	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.single_list, null);
	}

	@Override
	public void moreAction() {
	}

	private void initListViewAndData(ArrayList<Entry> entrys) {

		mList = (ListView) mLinearLayout.findViewById(R.id.block_inner_list);
		mList.setFocusable(false);
		mList.setAdapter(mAdapter);
		android.view.ViewGroup.LayoutParams lp = mList.getLayoutParams();
		// Set once here, so later data changes do not resize the list. For example, 4 entries give
		// 140 dp.
		float density = mList.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel; at density 1.5, four rows give 4 × 35 × 1.5 = 210 px.
		lp.height = (int) (mAdapter.getCount() * HEIGHT * density + 0.5f);
	}

	private final class CommentBlockAdapter extends BaseAdapter {
		protected ArrayList<Entry> mItems;
		protected Context mContext;
		protected LayoutInflater mInflater;

		public CommentBlockAdapter(Context context, ArrayList<Entry> items) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
		}

		/**
		 * New rows get a fresh cache and recycled rows reuse theirs. The label is looked up again
		 * either way, and the cache is set back as the tag before bindView reads it.
		 */
		public View getView(int pos, View convertView, ViewGroup parent) {
			View view = null;
			ViewCache viewCache = null;
			if (convertView == null) {
				viewCache = new ViewCache();
				view = mInflater.inflate(R.layout.text_list_item, parent, false);
			} else {
				view = convertView;
				viewCache = (ViewCache) view.getTag();
			}

			Entry Entry = mItems.get(pos);

			viewCache.label = (TextView) view.findViewById(R.id.text_list_item);
			view.setTag(viewCache);

			bindView(view, Entry, pos);
			return view;
		}

		/**
		 * Depends on getView having stored the cache as the view's tag.
		 */
		protected void bindView(View view, Entry Entry, int pos) {
			CommentBlockAdapter.ViewCache viewCache = (CommentBlockAdapter.ViewCache) view
					.getTag();

			viewCache.label.setText(Entry.label);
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

		class ViewCache {
			public TextView label;
		}
	}
}
