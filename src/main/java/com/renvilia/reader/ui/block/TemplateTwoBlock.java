/*
 * Shows a block's entries as a vertical list with an optional trailing "more" row for paging, and
 * sends taps to book detail screens. The constructors store the paging totals and listeners first.
 * They then build two adapters over the same entry list: CatalogListBlockAdapter drives the inner
 * ListView and is also stored as mBaseAdapter, while CatalogListBlockAdapter2 is handed to the
 * base class as its adapter. initListViewAndData wires up the list, and moreAction picks a
 * follow-up screen from mBlockType and mCatalogType. clearDump drops the view and listener
 * references, and the null checks in the focus and selection methods then make those methods do
 * nothing.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.BoutiqueMonthDetail_New;
import com.renvilia.reader.ui.BoutiqueNewsletterMore;
import com.renvilia.reader.ui.BoutiqueSalesDetail;
import com.renvilia.reader.ui.CMListView;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.PhysicalBookAbstract;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class TemplateTwoBlock extends BaseBlock {
	private static final String Tag = "CatalogListBlock";
	private ListView mList;
	/**
	 * Pixel height of one row, read in initListViewAndData from ListItem_height_layout and used by
	 * setListViewHeight.
	 */
	private int mHeight;
	private CatalogListBlockAdapter mAdapter;
	private String mCatalogType;
	private String mCatalogId;
	/**
	 * Total number of entries available. Together with mPerPageCount it decides whether the
	 * adapter appends a "more" row; when it is left at 0, as the short constructor does, no "more"
	 * row ever appears.
	 */
	private int mTotalCount=0;
	private int mPerPageCount=0;
	/**
	 * Passed straight to the ListView as its scroll listener; may be null.
	 */
	private AbsListView.OnScrollListener mTouchNextpageListener = null;
	/**
	 * Click handler attached to the "more" row, so a tap on that row asks for the next page.
	 */
	View.OnClickListener mNextListPageListener = null;
	private String mChannelID;
	private CatalogListBlockAdapter2 mAdapter2;

	@Override
	public void clearDump() {
		super.clearDump();
		mList = null;
		mAdapter = null;
		mAdapter2 = null;
		mCatalogType = null;
		mCatalogId = null;
		mChannelID = null;
		mTouchNextpageListener = null;
		mNextListPageListener = null;
	}

	public TemplateTwoBlock(Context context, String name,
			ArrayList<Entry> entry, String catalogType,
			String catalogId, boolean isMore,String CatalogID) {
		// Delegates with zero totals and null listeners, so the list shows no "more" row and has
		// no scroll listener.
		this(context, name, entry, catalogType,
				catalogId, isMore,CatalogID,0,null,null,0);
	}

	public TemplateTwoBlock(Context context, String name,
			ArrayList<Entry> entry, String catalogType, String catalogId,
			boolean isMore,String CatalogID,int mTotalCount,AbsListView.OnScrollListener mTouchNextpageListener,View.OnClickListener mNextListPageListener,int onePageCount) {
		super(context, name, isMore, catalogId);
		mAdapter = new CatalogListBlockAdapter(mContextBlock, entry);// 显示图标
		// The paging fields and listeners must be assigned before initListViewAndData, because
		// setting the adapter there reads the counts and the scroll listener is installed
		// immediately. Moving them after that call would build the list with zero counts and null
		// listeners.
		this.mTouchNextpageListener = mTouchNextpageListener;
		this.mNextListPageListener = mNextListPageListener;
		this.mTotalCount = mTotalCount;
		this.mPerPageCount = onePageCount;
		mBaseAdapter = mAdapter;
		
		// Second adapter over the same entry list; it is not attached to mList but is given to the
		// base class through super.mAdapter.
		mAdapter2 = new CatalogListBlockAdapter2(mContextBlock, entry);
		super.mAdapter = mAdapter2;
		initListViewAndData(entry);
		// These are read only later, in moreAction and the click handlers, so assigning them after
		// initListViewAndData is enough.
		this.mCatalogType = catalogType;
		this.mCatalogId = catalogId;
		this.mChannelID = CatalogID;
	}

	public TemplateTwoBlock(Context context, String name,
			ArrayList<Entry> entry, String catalogType, String catalogId,
			boolean isMore, String CatalogID, int mTotalCount,
			AbsListView.OnScrollListener mTouchNextpageListener,
			View.OnClickListener mNextListPageListener,
			int onePageCount, String pageId, String blockId) {
		this(context, name, entry, catalogType, catalogId, isMore, CatalogID,
				mTotalCount, mTouchNextpageListener, mNextListPageListener,
				onePageCount);
		// Set after the delegated constructor, which works because moreAction and the click
		// handlers read these ids only when triggered.
		this.mPageId = pageId;
		this.mBlockId = blockId;

	}

	@Override
	protected void initLinearLayout() {
		// single_list must contain block_inner_list, which initListViewAndData looks up.
		mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.single_list,
				null);
	}

	@Override
	public void moreAction() {
		
		// Block type "11" chooses the target screen from mCatalogType; every other block type
		// opens MoreActionView.
		if (mBlockType.equalsIgnoreCase("11")) {
			// Without a catalog type there is nothing to choose, so the tap does nothing.
			if (mCatalogType == null) {
				return;
			}
			
			NLog.e(Tag, "mCatalogId:"+mCatalogId);
			
			// A non-numeric mCatalogType makes parseInt throw NumberFormatException; a number
			// outside 1 to 6 falls to default and starts nothing.
			int type = Integer.parseInt(mCatalogType);
			switch (type) {
			case 1:
			case 2:
			{
				Intent intent = new Intent(mContextBlock,
						BoutiqueNewsletterMore.class);
				intent.putExtra("CATALOG_ID_TAG", mCatalogId);
				intent.putExtra("CONTENT_ID_TAG", mBlockId);
				intent.putExtra("TITLE_TAG", mBlockName);
				intent.putExtra("PAGE_ID_TAG", mPageId);
				intent.putExtra("BLOCK_ID_TAG", mBlockId);
				intent.putExtra("CATALOGID", mChannelID);
				mContextBlock.startActivity(intent);
				break;
			}

			case 3:
			case 4:
			{
				Intent intent = new Intent(mContextBlock,
						BoutiqueMonthDetail_New.class);
				intent.putExtra(
						"TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG",
						mBlockName);
				intent.putExtra(
						"TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG",
						mCatalogId);// 目录ID
				intent.putExtra(
						"TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG",
						mBlockId);
				// Only types 3 and 4 pass CHANGE_TITLE as false; type 5 opens the same screen
				// without this extra.
				intent.putExtra("CHANGE_TITLE", false);
				intent.putExtra("PAGE_ID_TAG", mPageId);
				intent.putExtra("BLOCK_ID_TAG", mBlockId);
				intent.putExtra("CATALOGID", mChannelID);
				mContextBlock.startActivity(intent);
				break;
			}

			case 5:
			{
				Intent intent = new Intent(mContextBlock,
						BoutiqueMonthDetail_New.class);
				intent.putExtra(
						"TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG",
						mBlockName);
				intent.putExtra(
						"TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG",
						mCatalogId);// 目录ID
				intent.putExtra(
						"TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG",
						mBlockId);
				intent.putExtra("PAGE_ID_TAG", mPageId);
				intent.putExtra("BLOCK_ID_TAG", mBlockId);
				intent.putExtra("CATALOGID", mChannelID);
				mContextBlock.startActivity(intent);
				break;
			}
			case 6:
			{
				Intent intent = new Intent(mContextBlock,
						BoutiqueSalesDetail.class);
				intent.putExtra("CATALOGID_TAG", mCatalogId);
				intent.putExtra("BLOCKID_TAG", mBlockId);
				intent.putExtra("TITLE_TAG", mBlockName);
				intent.putExtra("PAGE_ID_TAG", mPageId);
				intent.putExtra("BLOCK_ID_TAG", mBlockId);
				intent.putExtra("CATALOGID", mChannelID);
				mContextBlock.startActivity(intent);
				break;
			}
			default:
				break;
			}
		} else {
			// Generic listing screen; unlike the "11" branch, it receives the block type and name
			// under lowercase keys.
			Intent i = new Intent(mContextBlock, MoreActionView.class);
			i.putExtra("blockID", mBlockId);
			i.putExtra("blockType", mBlockType);
			i.putExtra("blockName", mBlockName);
			i.putExtra("CATALOGID", mChannelID);
			i.putExtra("PAGE_ID_TAG", mPageId);
			i.putExtra("BLOCK_ID_TAG", mBlockId);
			mContextBlock.startActivity(i);
		}
	}

	/**
	 * 修改ListView的大小
	 * 
	 */
	public void setListViewHeight() {
		// Sizes the list so every row shows without inner scrolling. For example, with a 60 px row
		// height and 10 entries plus a "more" row, the height becomes 60 * 11 = 660 px.
		mList.getLayoutParams().height = mHeight * mAdapter.getCount();
	}

	/**
	 * 负责主要的清单式列表的操作
	 * 
	 */
	public void initListViewAndData(ArrayList<Entry> entry) {
		// getDimension returns pixels as a float, and the cast drops the fraction.
		mHeight = (int) mContextBlock.getResources().getDimension(
				R.dimen.ListItem_height_layout);
		// mLinearLayout must already hold the single_list layout, so this depends on
		// initLinearLayout having run.
		mList = (CMListView) mLinearLayout.findViewById(R.id.block_inner_list);
		mList.setFocusable(false);
		mList.setAdapter(mAdapter);
		// null is allowed here and simply means no scroll callback.
		mList.setOnScrollListener(mTouchNextpageListener);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				try {
					// A position past the entries, or any other failure while building the intent,
					// is caught below and only printed, so the tap is ignored.
					BaseBlock.Entry entry = (Entry) mList.getAdapter().getItem(
							pos);
					String contentId = entry.id;
					NLog.e(Tag, "Content id: " + contentId);
					// 频道47打开实物书简介
					Intent intent;
					// The channel is checked at tap time, so it uses mChannelID as set at the end
					// of the constructor.
					if (null != mChannelID
							&& mChannelID.equalsIgnoreCase("47")) {

						intent = new Intent(mContextBlock,
								PhysicalBookAbstract.class);
						intent.putExtra("SpecialArea_ID",
								mBaseCatalogId);
					} else {
						intent = new Intent(mContextBlock, BookAbstract.class);
						intent.putExtra("SpecialArea_ID",
								mBaseCatalogId);
					}
					intent.putExtra("CONTENT_ID_TAG", contentId);
					intent.putExtra("PAGE_ID_TAG", mPageId);
					intent.putExtra("BLOCK_ID_TAG", mBlockId);
					mContextBlock.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes every long press, so no further long-click handling runs
				// for rows.
				return true;
			}
		});
	}

	public void getFocus() {
		// Because of the empty-list guard, these focus methods have no effect until entries exist.
		if (mList != null && mList.getCount() > 0) {
			mList.setSelection(0);
		}
	}

	public void clearFocus() {
		if (mList != null && mList.getCount() > 0) {
			mList.clearFocus();
		}
	}

	@Override
	public void setFocusFalse() {
		if (mList != null && mList.getCount() > 0) {
			mList.setFocusable(false);
		}
	}

	@Override
	public void setFocusTrue() {
		if (mList != null && mList.getCount() > 0) {
			mList.setFocusable(true);
		}
	}

	@Override
	public void setListFirstPo() {
		if (mList != null) {
			mList.setSelection(0);
		}
	}

	@Override
	public void setListLastPo() {
		if (mList != null) {
			mList.setSelection(mList.getCount() - 1);
		}
	}

	/**
	 * Adapter for the visible list: one row per entry, plus a final "more" row while the list
	 * holds at least a full page but fewer entries than the total.
	 */
	private final class CatalogListBlockAdapter extends BaseAdapter {
		protected ArrayList<Entry> mItems;
		protected Context mContext;
		protected LayoutInflater mInflater;

		public CatalogListBlockAdapter(Context context, ArrayList<Entry> items) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
		}

		public int getCount() {
			// With 10 items, a page size of 10 and a total of 25, the count is 11. With 25 items
			// it is 25, and with 5 items it is 5 because less than a page was loaded.
			return mItems.size() < mTotalCount && mItems.size() >= mPerPageCount ? mItems.size() + 1 : mItems.size();
		}

		public Object getItem(int position) {
			// Not valid for the "more" position, which equals mItems.size().
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewCache views;
			View v;
			// Uses the same test as getCount, so this branch handles exactly the extra last row.
			if(position == mItems.size() && mItems.size() >= mPerPageCount && mItems.size() < mTotalCount){
				// The "more" row is inflated fresh each time rather than recycled, and it is
				// tagged with the string "more" so a later reuse can tell it apart.
				v = (LinearLayout) mInflater.inflate(R.layout.bookmark_item_more, parent, false);
				TextView more = (TextView)v.findViewById(R.id.more);
				more.setText(R.string.more_content);
				v.setOnClickListener(mNextListPageListener);
				v.setTag("more");
			}
			else{
			final Entry entry = mItems.get(position);
			NLog.e("calsdf", "3");

			if (convertView == null) {
				views = new ViewCache();
				v = mInflater.inflate(R.layout.catalog_list_block_item, parent, false);
			} else {
				v = convertView;
				// A recycled "more" row has a String tag rather than a ViewCache, so a fresh item
				// layout is inflated instead of casting the tag.
				if(v.getTag() instanceof String && ((String)v.getTag()).equals("more")){
					views = new ViewCache();
					v = mInflater.inflate(R.layout.catalog_list_block_item, parent, false);
				}
				else{
					views = (ViewCache) v.getTag();
				}
			}
			// Views are looked up again on every bind, even for recycled rows, and the cache is
			// then stored as the tag that bindView reads.
			views.icon = (ImageView) v.findViewById(R.id.catalog_list_item_icon);
			views.name = (TextView) v.findViewById(R.id.catalog_list_item_name);
			views.data = (TextView) v.findViewById(R.id.catalog_list_item_recommend);
			v.setTag(views);
			bindView(v, entry);
			v.setBackgroundResource(R.drawable.list_item_bg);
			}
			return v;
		}

		class ViewCache {
			public ImageView icon;
			public TextView name;
			public TextView data;
		}

		protected void bindView(View v, BaseBlock.Entry entry) {
			// 绑定界面
			final ViewCache views = (ViewCache) v.getTag();
			// An icon id of 0 means no icon; INVISIBLE keeps its space so names stay aligned
			// across rows.
			if(entry.icon == 0)
			{
				views.icon.setVisibility(View.INVISIBLE);
			}
			else{
				views.icon.setVisibility(View.VISIBLE);
				views.icon.setImageResource(entry.icon);
			}
			views.name.setText(entry.name);
			views.data.setText(entry.data);
		}
	}

	/**
	 * Adapter given to the base class. It never reuses convertView: each row inflates
	 * catalog_list_block_item2 and gets its own click listener.
	 */
	private final class CatalogListBlockAdapter2 extends BaseAdapter {
		protected ArrayList<Entry> mItems;
		protected Context mContext;
		protected LayoutInflater mInflater;

		public CatalogListBlockAdapter2(Context context, ArrayList<Entry> items) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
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

		public View getView(final int position, View convertView, ViewGroup parent) {
			final Entry entry = mItems.get(position);
			NLog.e("calsdf", "3");
			View v;
			ViewCache views;
			views = new ViewCache();
			
			v = mInflater.inflate(R.layout.catalog_list_block_item2, parent, false);

			views.icon = (ImageView) v.findViewById(R.id.catalog_list_item_icon);
			views.name = (TextView) v.findViewById(R.id.catalog_list_item_name);
			views.data = (TextView) v.findViewById(R.id.catalog_list_item_recommend);
			v.setTag(views);
			
			
			bindView(v, entry);
			v.setBackgroundResource(R.drawable.list_item_bg);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The entry is read again at click time through the captured position, so the
					// list's contents at that moment decide which book opens.
					final Entry entry = mItems.get(position);
					String contentId = entry.id;
					// 频道47打开实物书简介
					Intent intent;
					if (null != mChannelID
							&& mChannelID.equalsIgnoreCase("47")) {
						intent = new Intent(mContextBlock,
								PhysicalBookAbstract.class);
						intent.putExtra("SpecialArea_ID",
								mBaseCatalogId);
					} else {
						intent = new Intent(mContextBlock, BookAbstract.class);
						intent.putExtra("SpecialArea_ID",
								mBaseCatalogId);
					}
					intent.putExtra("CONTENT_ID_TAG", contentId);
					intent.putExtra("PAGE_ID_TAG", mPageId);
					intent.putExtra("BLOCK_ID_TAG", mBlockId);
					mContextBlock.startActivity(intent);
				}
			});
			return v;
		}

		class ViewCache {
			public ImageView icon;
			public TextView name;
			public TextView data;
		}

		protected void bindView(View v, BaseBlock.Entry entry) {
			// 绑定界面
			final ViewCache views = (ViewCache) v.getTag();
			if(entry.icon == 0)
			{
				views.icon.setVisibility(View.INVISIBLE);
			}
			else{
				views.icon.setImageResource(entry.icon);
			}
			views.name.setText(entry.name);
			views.data.setText(entry.data);
		}
	}
}
