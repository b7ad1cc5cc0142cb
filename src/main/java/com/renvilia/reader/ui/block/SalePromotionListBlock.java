/*
 * Builds a block with an optional description line above a list of sale-promotion entries, where
 * tapping a row opens the detail screen for that entry's id. Two adapters wrap the same entry
 * list. The first feeds the on-screen ListView and can add a trailing "more" row that hands paging
 * to a caller-supplied click listener. The second is handed to the base class, and each row it
 * builds carries its own click handler. Every constructor must set the adapters before initView
 * runs, and initView must run before the height and selection helpers touch mList.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.ui.BoutiqueSalesDetail;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class SalePromotionListBlock extends BaseBlock {
	private TextView mDiscribtion;
	private ListView mList;
	/**
	 * Height of one row in pixels, read from a dimension resource in initView; setListViewHeight
	 * multiplies it by the row count.
	 */
	private int mHeight;
	private SalePromotionListBlockAdapter mAdapter;
	private SalePromotionListBlockAdapter2 mAdapter2;
	private String mText;
	private String mChannelID;
	private AbsListView.OnScrollListener mTouchNextpageListener = null;
	// 添加下一页listener
	View.OnClickListener mNextListPageListener = null;
	/**
	 * The entry total and page size that decide whether the first adapter adds a "more" row; both
	 * stay 0 unless the paging constructor sets them.
	 */
	private int mTotalCount = 0;
	private int mPerPageCount = 0;

	/**
	 * Shares the entry list between both adapters, so each reads any later change to that list.
	 * This path leaves the paging fields at 0.
	 */
	public SalePromotionListBlock(Context context, String label, ArrayList<Entry> entries,
			String text, boolean isMore, String channelID) {
		super(context, label, isMore);
		mAdapter = new SalePromotionListBlockAdapter(mContextBlock, entries);
		mAdapter2 = new SalePromotionListBlockAdapter2(mContextBlock, entries);
		super.mAdapter = mAdapter2;
		mText = text;
		mChannelID = channelID;
		initView();
	}

	/**
	 * Drops references to views, adapters, text and listeners after the base class clears its own
	 * state; the block's views must not be used after this.
	 */
	@Override
	public void clearDump() {
		super.clearDump();

		mList = null;
		mDiscribtion = null;
		mAdapter = null;
		mAdapter2 = null;
		mText = null;
		mChannelID = null;

		mTouchNextpageListener = null;
		mNextListPageListener = null;
	}

	/**
	 * Uses "0" as the channel id that moreAction passes on as CATALOGID.
	 */
	public SalePromotionListBlock(Context context, String label, ArrayList<Entry> entries,
			String text, boolean isMore) {
		this(context, label, entries, text, isMore, "0");
	}

	/**
	 * Delegates to the paging constructor, then records the page and block ids that click handlers
	 * and moreAction put into their intents.
	 */
	public SalePromotionListBlock(Context context, String label, ArrayList<Entry> entries,
			String text, boolean isMore, View.OnClickListener nextListener,
			AbsListView.OnScrollListener touchNextpageListener, int totalCount, int perCount,
			String pageViewID, String blockID) {
		this(context, label, entries, text, isMore, nextListener, touchNextpageListener, totalCount,
				perCount);

		mPageId = pageViewID;
		mBlockId = blockID;
	}

	/**
	 * Paging variant: the first adapter also becomes mBaseAdapter and the channel id is fixed to
	 * "0". The listeners and counts are stored before initView, which reads the scroll listener.
	 */
	public SalePromotionListBlock(Context context, String label, ArrayList<Entry> entries,
			String text, boolean isMore, View.OnClickListener nextListener,
			AbsListView.OnScrollListener touchNextpageListener, int totalCount, int perCount) {
		super(context, label, isMore);
		mAdapter = new SalePromotionListBlockAdapter(mContextBlock, entries);
		mTouchNextpageListener = touchNextpageListener;
		mNextListPageListener = nextListener;
		mTotalCount = totalCount;
		mPerPageCount = perCount;

		mBaseAdapter = mAdapter;

		mAdapter2 = new SalePromotionListBlockAdapter2(mContextBlock, entries);
		super.mAdapter = mAdapter2;
		mText = text;
		mChannelID = "0";
		initView();
	}

	@Override
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) (mInflater.inflate(R.layout.sale_promotion_list_block, null));
	}

	/**
	 * Opens the "more" screen, passing the block's identity, description text and channel id as
	 * extras.
	 */
	@Override
	public void moreAction() {
		Intent intent = new Intent(mContextBlock, MoreActionView.class);
		intent.putExtra("blockID", mBlockId);
		intent.putExtra("blockType", mBlockType);
		intent.putExtra("blockName", mBlockName);
		intent.putExtra("SalePromotionListText", mText);
		intent.putExtra("CATALOGID", mChannelID);
		intent.putExtra("PAGE_ID_TAG", mPageId);
		intent.putExtra("BLOCK_ID_TAG", mBlockId);

		mContextBlock.startActivity(intent);
	}

	/**
	 * Sizes the list to show every row with no scrolling, including any "more" row; for example,
	 * 10 entries plus the "more" row at a 60px row height give 660px. mList must already exist.
	 */
	public void setListViewHeight() {
		mList.getLayoutParams().height = mHeight * mAdapter.getCount();
	}

	public void initView() {
		mHeight = (int) mContextBlock.getResources().getDimension(R.dimen.bookhistory_list_height);
		mDiscribtion = (TextView) mLinearLayout.findViewById(R.id.sale_promotion_text);
		mDiscribtion.setText(mText);
		// A null or whitespace-only description hides the text view so it takes no space.
		if (mText == null || mText.trim().length() == 0) {
			mDiscribtion.setVisibility(View.GONE);
		}

		mList = (ListView) mLinearLayout.findViewById(R.id.sale_promotion_list);
		mList.setFocusable(false);
		mList.setOnScrollListener(mTouchNextpageListener);
		mList.setAdapter(mAdapter);
		// The row index is looked up in whatever adapter the list holds; any exception from the
		// lookup or the launch is printed and the tap is ignored.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Entry entry = (Entry) mList.getAdapter().getItem(position);
					String itemId = entry.id;
					Intent intent = new Intent(mContextBlock, BoutiqueSalesDetail.class);
					intent.putExtra("CATALOGID_TAG", itemId);
					intent.putExtra("BLOCKID_TAG", mBlockId);
					intent.putExtra("TITLE_TAG", entry.label);
					intent.putExtra("PAGE_ID_TAG", mPageId);
					intent.putExtra("BLOCK_ID_TAG", mBlockId);
					mContextBlock.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void setListFirstPo() {
		if (null != mList) {
			mList.setSelection(0);
		}
	}

	/**
	 * Selects the last row; on an empty list getCount() - 1 is -1.
	 */
	@Override
	public void setListLastPo() {
		if (null != mList) {
			mList.setSelection(mList.getCount() - 1);
		}
	}

	/**
	 * Focus changes are skipped while the list has no rows.
	 */
	@Override
	public void setFocusFalse() {
		if (null != mList && mList.getCount() > 0) {
			mList.setFocusable(false);
		}
	}

	@Override
	public void setFocusTrue() {
		if (null != mList && mList.getCount() > 0) {
			mList.setFocusable(true);
		}
	}

	/**
	 * Adapter for the visible list that appends a paging row while more entries remain on the
	 * server side.
	 */
	private final class SalePromotionListBlockAdapter extends BaseAdapter {
		protected ArrayList<Entry> mItems;
		protected LayoutInflater mInflater;

		protected Context mContext;

		public SalePromotionListBlockAdapter(Context context, ArrayList<Entry> items) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = null;
			// 当item等于adapter的count时且多余一页，则view处理nextpage item
			if (position == mItems.size() && mItems.size() >= mPerPageCount
					&& mItems.size() < mTotalCount) {
				// With 10 items per page and 25 in total, a list of 10 entries gives position 10
				// this row; once all 25 are loaded no row is added.
				LinearLayout linearLayout = (LinearLayout) mInflater.inflate(
						R.layout.bookmark_item_more, parent, false);
				((TextView) linearLayout.findViewById(R.id.more)).setText(R.string.more_content);

				linearLayout.setOnClickListener(mNextListPageListener);

				// The "more" tag marks the row so that a recycled copy is re-inflated below
				// instead of being cast to ViewCache.
				linearLayout.setTag("more");
				v = linearLayout;
			} else {
				final Entry entry = mItems.get(position);
				final ViewCache views;
				if (convertView == null) {
					views = new ViewCache();
					convertView = mInflater.inflate(R.layout.month_catalog_block_item, parent,
							false);
				} else {
					// A recycled view may be the "more" row or an ordinary entry row, and only the
					// latter holds a ViewCache tag.
					if (convertView.getTag() instanceof String) {
						if (((String) convertView.getTag()).equals("more")) {
							views = new ViewCache();
							convertView = mInflater.inflate(R.layout.month_catalog_block_item,
									parent, false);
						} else {
							views = (ViewCache) convertView.getTag();
						}
					} else {
						views = (ViewCache) convertView.getTag();
					}
				}
				// The label is looked up again on every bind, even when the cache came from a
				// recycled view.
				views.label = (TextView) convertView.findViewById(R.id.month_catalog_block_item_text);
				convertView.setTag(views);
				bindView(convertView, entry, position);
				v = convertView;
			}
			return v;
		}

		protected void bindView(View view, Entry entry, int position) {
			final ViewCache views = (ViewCache) view.getTag();
			views.label.setText(entry.label);
		}

		/**
		 * Adds one slot for the "more" row on the same condition that getView tests, so the two
		 * always agree on the last position.
		 */
		public int getCount() {
			return (mItems.size() < mTotalCount && mItems.size() >= mPerPageCount) ? mItems.size() + 1
					: mItems.size();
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

	/**
	 * Plain adapter with one row per entry and no paging row, handed to the base class as its
	 * adapter.
	 */
	private final class SalePromotionListBlockAdapter2 extends BaseAdapter {
		protected ArrayList<Entry> mItems;
		protected LayoutInflater mInflater;

		protected Context mContext;

		public SalePromotionListBlockAdapter2(Context context, ArrayList<Entry> items) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
		}

		/**
		 * Ignores convertView and inflates a fresh row each time, so no recycled state can leak
		 * between positions.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			final Entry entry = mItems.get(position);
			final ViewCache views = new ViewCache();
			convertView = mInflater.inflate(R.layout.month_catalog_block_item, parent, false);
			views.label = (TextView) convertView.findViewById(R.id.month_catalog_block_item_text);
			convertView.setTag(views);
			bindView(convertView, entry, position);

			// The click handler captures this row's position and reads mItems at click time, so it
			// opens whatever entry sits at that index then.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Entry entry = mItems.get(position);
					String itemId = entry.id;
					Intent intent = new Intent(mContextBlock, BoutiqueSalesDetail.class);
					intent.putExtra("CATALOGID_TAG", itemId);
					intent.putExtra("BLOCKID_TAG", mBlockId);
					intent.putExtra("TITLE_TAG", entry.label);
					intent.putExtra("PAGE_ID_TAG", mPageId);
					intent.putExtra("BLOCK_ID_TAG", mBlockId);
					mContextBlock.startActivity(intent);
				}
			});

			return convertView;
		}

		protected void bindView(View view, Entry entry, int position) {
			final ViewCache views = (ViewCache) view.getTag();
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

		class ViewCache {
			public TextView label;
		}
	}

}
