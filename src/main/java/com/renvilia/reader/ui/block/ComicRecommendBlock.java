/*
 * Shows a titled list of comic entries styled as links, inside a scroll view whose height is
 * capped at four rows. The list itself is sized for all items and ignores move events, so it does
 * not scroll itself. A tap closes any open ComicReader and its end dialog, then opens BookAbstract
 * for the entry's id with fixed page and block ids. clearDump nulls the list, adapter and ids, so
 * it suits only a block that is being discarded.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.ComicReader;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class ComicRecommendBlock extends BaseBlock {
	private TextView mTextView;
	private String titleName = "";
	private int mHeight;
	
	private ComicRecommendBlockAdapter mAdapter;
	
	private ListView mList;
	/**
	 * The most rows the scroll view shows before its height is capped.
	 */
	private int intShowLen = 4;
	private ScrollView mScrollView;
	
	/**
	 * These fixed page and block ids are sent with every entry opened from this block.
	 */
	private String mPageId = "-22";
	private String mBlockId = "-1";
	
	
	public ComicRecommendBlock(Context context, String blockName, boolean more, ArrayList<Entry> entrys, String titleName,String catalogId) {
		super(context, blockName, more,catalogId);
		mAdapter = new ComicRecommendBlockAdapter(mContextBlock, entrys);
		this.titleName = titleName;
		initView();
	}
	
	@Override
	public void clearDump() {
		super.clearDump();
		// After this, a click or setListViewHeight would dereference null.
		mList = null;
		mAdapter = null;
		mPageId = null;
		mBlockId = null;
	}
	
	public ComicRecommendBlock(Context context, String blockName, boolean more, ArrayList<Entry> entrys, String titleName) {
		// Uses "0" as the catalog id when none is given.
		this(context,blockName, more, entrys, titleName, "0");
	}
	
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout)mInflater.inflate(R.layout.comic_recommend_block, null);
	}

	@Override
	public void moreAction() {		
	}
	
	private void initView() {
		mHeight = (int)mContextBlock.getResources().getDimension(R.dimen.block_inner_list_recommend_item_height);
		
		mTextView = (TextView) mLinearLayout.findViewById(R.id.alert_text_recommend);
		mTextView.setText(titleName);
		
		mList = (ListView) mLinearLayout.findViewById(R.id.block_inner_list_recommend);
		mList.setAdapter(mAdapter);
		mList.setDivider(null);
		// The divider drawable is removed, but its height is kept as a gap between rows.
		mList.setDividerHeight((int) mContextBlock.getResources().getDimension(R.dimen.block_inner_list_recommend_marginTop));
		// The list is tall enough for every item, e.g. 6 items at height h gives 6h.
		mList.getLayoutParams().height = mHeight * mAdapter.getCount();
		
		mScrollView = (ScrollView)mLinearLayout.findViewById(R.id.comic_recommend_present_scrollview);

		// With 6 items the scroll view is 4 rows tall. With 3 it is 3 rows plus the bottom margin
		// dimension.
		if (mAdapter.getCount() > intShowLen) {
			mScrollView.getLayoutParams().height = ((int) mContextBlock.getResources().getDimension(R.dimen.block_inner_list_recommend_item_height)) * intShowLen;
		} else {
			mScrollView.getLayoutParams().height = ((int) mContextBlock.getResources().getDimension(R.dimen.block_inner_list_recommend_item_height)) * mAdapter.getCount()
					+ (int) mContextBlock.getResources().getDimension(R.dimen.block_inner_list_recommend_marginDown);
		}
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
			{
				if(ComicReader.Instance() != null) {
					ComicReader.Instance().finish();
				}
				// Instance() is checked again because the reader was just finished above.
				if (ComicReader.Instance() != null && ComicReader.Instance().endDialog != null) {
					ComicReader.Instance().endDialog.dismiss();
				}
				
				// Looked up through the list's own adapter by position.
				Entry item = (Entry)mList.getAdapter().getItem(pos);
				String contentId = item.id;
				
				Intent intent = new Intent(mContextBlock, BookAbstract.class);
				intent.putExtra("CONTENT_ID_TAG", contentId);
				intent.putExtra("SpecialArea_ID", "2");
				intent.putExtra("PAGE_ID_TAG", mPageId);
				intent.putExtra("BLOCK_ID_TAG", mBlockId);
				mContextBlock.startActivity(intent);
				
			}
		});
		
		//消耗移动事件，屏蔽列表的滑动
		mList.setOnTouchListener(new View.OnTouchListener() { 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_MOVE is consumed, so down and up events still reach the list and
				// taps still fire the click listener.
				return event.getAction() == MotionEvent.ACTION_MOVE; 
			} 
		});
	}
	
	/**
	 * Reapplies the full-height rule after the adapter's count changes. The scroll view's height
	 * is left as it was.
	 */
	public void setListViewHeight() {
		mList.getLayoutParams().height = mHeight * mAdapter.getCount();
	}
	
	private static final class ComicRecommendBlockAdapter extends BaseAdapter {
		protected Context mContext;
		protected LayoutInflater mInflater;
		protected ArrayList<Entry> mItems;
		
		public ComicRecommendBlockAdapter(Context context, ArrayList<Entry> items) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			ViewCache views;
			// A fresh view gets a new cache, and a recycled one reuses the cache stored in its
			// tag.
			if (convertView == null) {
				views = new ViewCache();
				v = mInflater.inflate(R.layout.comic_recommend_block_item, parent, false);
			} else {
				v = convertView;
				views = (ViewCache) v.getTag();
			}
			
			Entry item = mItems.get(position);
			
			views.name = (TextView) v.findViewById(R.id.comic_recommend_content_item);
			
			// The tag must be set before bindView, which reads the cache back from it.
			v.setTag(views);
			
			bindView(v, item);
			
			return v;
		}
		
		
		protected void bindView(View v, Entry item) {
			ViewCache views = (ViewCache) v.getTag();
			
			// The name is wrapped in an anchor with a placeholder href only to get link styling.
			// The link color is set next.
			views.name.setText(Html.fromHtml("<html><body><a href=\"#\">" + item.name + "</a></body></html>"));
			views.name.setLinkTextColor(Color.rgb(38, 217, 255));
		}
		
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		static class ViewCache {
			public TextView name;
		}
	}
}
