/*
 * Shows a block's entries as a list of rows with a cover image, title, trimmed synopsis, author
 * and a half-scaled rating, and opens a book-detail screen when a row is clicked. The main
 * constructor finds the inner ListView and builds two adapters over the same entry list. It
 * attaches the fuller adapter to the list and hands the simpler one to the base class through its
 * mAdapter field. When paging counts are supplied, the list ends with a "more" row whose click
 * goes to the caller's next-page listener, and the caller's scroll listener is installed on the
 * list. Channel "47" sends clicks to the physical-book screen instead of the regular abstract
 * screen.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvilia.reader.ui.AsyncImageLoader;
import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.PhysicalBookAbstract;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

/**
 * <br>类描述: 封面，名称，介绍block
 */
public class CoverNameSynopsisBlock extends BaseBlock{
	private static final String Tag = "CoverNameSynopsisBlock";
	private ListView mList;
	private CoverNameSynopsisBlockAdapter mAdapter;
	private CoverNameSynopsisBlockAdapter2 mAdapter2;
	private String mChannelID; // 频道id
	private int mHeight; // 列表项高度
	private AbsListView.OnScrollListener mTouchNextpageListener = null; // 列表滚动翻页监听
	private View.OnClickListener mNextListPageListener = null; // 点击“更多”，翻到下一页
	/**
	 * Together with mPerPageCount this decides whether a trailing "more" row is shown; the shorter
	 * constructors pass 0 for both, which never shows it.
	 */
	private int mTotalCount = 0; // 总书籍数量
	private int mPerPageCount = 0; // 每页书籍数量
	/**
	 * Passes "0" as the catalog id, so clicks open the regular abstract screen, and no paging
	 * listeners or counts are set.
	 */
	public CoverNameSynopsisBlock(Context context, String blockName, boolean variableHeight,
			ArrayList<Entry> itemList) {
		this(context, blockName, variableHeight, itemList, "0");
	}
	/**
	 * The ids are set after delegation, which is enough because the click handlers read mPageId
	 * and mBlockId only at click time.
	 */
	public CoverNameSynopsisBlock(Context context, String blockName, boolean variableHeight,
			ArrayList<Entry> itemList,String pageID,String blockID) {
		this(context, blockName, variableHeight, itemList);
		mPageId = pageID;
		mBlockId = blockID;
	}
	/**
	 * Leaves both listeners null and both counts 0, so no "more" row appears and a null scroll
	 * listener is installed.
	 */
	public CoverNameSynopsisBlock(Context context, String blockName, boolean variableHeight,
			ArrayList<Entry> itemList,String CatalogId) {
		this(context, blockName, variableHeight, itemList, CatalogId,null,null,0,0);
	}
	public CoverNameSynopsisBlock(Context context, String blockName, boolean variableHeight,
			ArrayList<Entry> itemList, String CatalogId, View.OnClickListener nextListPageListener,
			AbsListView.OnScrollListener touchNextpageListener, int totalCount, int onePageCount) {
		super(context, blockName, variableHeight,CatalogId);
		// mLinearLayout must already be set when the super constructor returns, since the inner
		// list is looked up in it right away.
		mList = (ListView) mLinearLayout.findViewById(R.id.block_inner_list);
		// Both adapters wrap the same itemList instance, so changes to that list are seen by both;
		// only mAdapter is attached to the ListView.
		mAdapter = new CoverNameSynopsisBlockAdapter(mContextBlock, itemList,mList);
		mAdapter2 = new CoverNameSynopsisBlockAdapter2(mContextBlock, itemList,mList);
		super.mAdapter = mAdapter2;
		mChannelID = CatalogId;
		mTouchNextpageListener = touchNextpageListener;
		mNextListPageListener = nextListPageListener;
		mTotalCount = totalCount;
		mPerPageCount = onePageCount;
		// initView runs last because it needs the listeners, counts and adapter assigned above.
		mBaseAdapter = mAdapter;
		initView();
	}
	public CoverNameSynopsisBlock(Context context, String blockName, boolean variableHeight,
			ArrayList<Entry> itemList,String CatalogId,
			View.OnClickListener nextListPageListener,
			AbsListView.OnScrollListener touchNextpageListener,
			int totalCount, int onePageCount,String pageID,String blockID) {
		this(context, blockName, variableHeight, itemList, CatalogId, nextListPageListener, touchNextpageListener, totalCount, onePageCount);
		mPageId = pageID;
		mBlockId = blockID;
	}


	public void initView() {
		// Row height kept for setListViewHeight.
		mHeight = (int) (mContextBlock.getResources()
				.getDimension(R.dimen.ListItem_cover_height_layout));
		mList.setFocusable(false);
		mList.setOnScrollListener(mTouchNextpageListener);
		mList.setAdapter(mAdapter);
		// 点击item
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				try
				{
				// Any exception here, such as getItem past the last entry, is logged and the
				// click opens nothing.
				Entry entry = (Entry)mList.getAdapter().getItem(pos);
                String contentId = entry.id;
                
                Intent intent;
				NLog.e(Tag, "Content id: " + contentId);
				
				// The check is null-guarded; any other channel id, including "0" from the short
				// constructor, goes to BookAbstract.
				if(mChannelID != null&&mChannelID.equalsIgnoreCase("47"))// 频道47进入纸书简介
				{
		            intent = new Intent(mContextBlock,PhysicalBookAbstract.class);
					intent.putExtra("SpecialArea_ID", mBaseCatalogId);
				}
				else
				{
					intent = new Intent(mContextBlock, BookAbstract.class);  
					intent.putExtra("SpecialArea_ID", mBaseCatalogId);
				}
				// Content, page and block ids are attached the same way for both target screens.
				intent.putExtra("CONTENT_ID_TAG", contentId);
				intent.putExtra("PAGE_ID_TAG", mPageId);
				intent.putExtra("BLOCK_ID_TAG", mBlockId);
				mContextBlock.startActivity(intent);
				}
				catch (Exception e) {
					NLog.e(Tag, "Item click failed: " + e);
				}
			}
		});
	}
	
	@Override
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.single_list, null);
	}
	
	public void moreAction() {
		// Starts MoreActionView with this block's identity and channel; the block id is sent under
		// both "blockID" and "BLOCK_ID_TAG".
		Intent intent = new Intent(mContextBlock, MoreActionView.class);
		intent.putExtra("blockID", mBlockId);
		intent.putExtra("blockType", mBlockType);
		intent.putExtra("blockName", mBlockName);
		intent.putExtra("CATALOGID", mChannelID);
		intent.putExtra("PAGE_ID_TAG", mPageId);
		intent.putExtra("BLOCK_ID_TAG", mBlockId);
		mContextBlock.startActivity(intent);
	}

	public void refreshBolckView() {
		// Only the attached adapter is notified; call this after changing the shared entry list so
		// the entry rows and the "more" row are recomputed.
		mAdapter.notifyDataSetChanged();
	}
	
	public void setListViewHeight() {
		// Sizes the list to fit every row counted by getCount at the cover row height, the "more"
		// row included; e.g. 10 entries plus a more row gives 11 × mHeight.
		mList.getLayoutParams().height = mHeight * mAdapter.getCount();
	}
	
	/**
	 * Adapter attached to the list: entry rows show cover, title, synopsis, author and rating, and
	 * a trailing "more" row is added while paging is active.
	 */
	private final class CoverNameSynopsisBlockAdapter extends BaseAdapter {
		protected Context mContext;
		protected LayoutInflater mInflater;
		protected ArrayList<Entry> mItems;
		private AsyncImageLoader asyncImageLoader;
		private ListView mListView;
		public CoverNameSynopsisBlockAdapter(Context context, ArrayList<Entry> items,ListView listView) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
			asyncImageLoader = new AsyncImageLoader();
			mListView = listView;
		}

		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// The "more" row sits at index mItems.size(), one past the last entry, and exists only
			// under the same condition getCount uses; e.g. perPage 10, total 25, 10 entries:
			// position 10 is the more row.
			if(position == mItems.size() && mItems.size() >= mPerPageCount && mItems.size() < mTotalCount)
			{
			LinearLayout moreLayout = (LinearLayout) mInflater.inflate(R.layout.bookmark_item_more, parent, false);
			moreLayout.getLayoutParams().height = (int) (mContextBlock.getResources()
					.getDimension(R.dimen.ListItem_height_layout));

			TextView moreContent = (TextView) moreLayout.findViewById(R.id.more);
			moreContent.setText(R.string.more_content);
			moreLayout.setOnClickListener(mNextListPageListener);
			// The "more" tag marks this view, so when it is recycled the entry branch below
			// inflates a new row instead of casting its tag to ViewCache.
			moreLayout.setTag("more");
			convertView = moreLayout;
			}
			else
			{
				final Entry entry = mItems.get(position);
				View v;
				// 为TextView赋值
				ViewCache views;
				if (convertView == null) { // 没有可利用的convertView
					v = mInflater
							.inflate(R.layout.cover_name_synopsis_block_item, parent, false);
					views = new ViewCache();
				} else {
					v = convertView;
					if(convertView.getTag() instanceof String && ((String)convertView.getTag()).equals("more"))
					{
						views = new ViewCache();
						v = mInflater
						.inflate(R.layout.cover_name_synopsis_block_item, parent, false);
					}
					else
					{
				
						views = (ViewCache) v.getTag();
				}
				}
				// Child views are looked up again on every call, so the holder is refreshed even
				// when a view is reused.
				views.icon = (ImageView) v.findViewById(R.id.cover_name_synopsis_block_item_icon);
				views.label = (TextView) v.findViewById(R.id.cover_name_synopsis_block_item_label);
				views.data = (TextView) v.findViewById(R.id.cover_name_synopsis_block_item_data);
				views.authorName = (TextView) v.findViewById(R.id.cover_name_synopsis_block_item_author);
				views.bookScore = (RatingBar) v.findViewById(R.id.cover_name_synopsis_block_item_rightimage_ratingbar);
				v.setBackgroundResource(R.drawable.list_item_bg);
				// The tag must hold the ViewCache before bindView, which reads it back from the
				// view.
				v.setTag(views);
				bindView(v, entry,position);
				convertView = v;
			}
			return convertView;
		}
		
		protected void bindView(View v, Entry entry,final int position) {
			ViewCache views = (ViewCache)v.getTag();
			if (entry.iconUrl != null) { // 图标类型:网络
                final String path = entry.iconUrl;
                if (path != null) {
                    // Tagging the icon with its URL lets the async callback find the view still
                    // showing this URL; if the row was rebound to another URL, findViewWithTag
                    // finds no match and the image is dropped.
                    views.icon.setTag(path);
                    Drawable cachedImage = asyncImageLoader.loadDrawable(path, new AsyncImageLoader.ImageCallback() {
                        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                            ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(path);
                            if (imageViewByTag != null) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                            }
                        }
                    });
                    // loadDrawable returns a drawable at once when it has one; otherwise the view
                    // is first given the URL as an image URI, and the callback sets the drawable
                    // later.
                    if (cachedImage == null) {
                        views.icon.setImageURI(Uri.parse(path));
                    } else {
                        views.icon.setImageDrawable(cachedImage);
                    }
                }
            }
			views.label.setText(entry.label);
			String data = entry.data;
			if(data != null && data.length()>0){
				data = data.trim();
			}
			views.data.setText(data);
			if(entry.name != null){
				// The author line is the resource prefix followed by the name; a null name clears
				// the line so a recycled row does not keep the previous author.
				views.authorName.setText(mContextBlock.getString(R.string.author_name_msg)+entry.name);
			}else {
				views.authorName.setText("");
			}
			if (entry.bookScore != null) {
				// Scores are parsed as floats and halved for the rating bar, e.g. "7" shows 3.5; a
				// non-numeric score makes Float.valueOf throw NumberFormatException.
				views.bookScore.setRating(Float.valueOf(entry.bookScore) / 2);
			} else {
				views.bookScore.setRating(0);
			}
		}

		public int getCount() {
			// Adds one slot for the "more" row while fewer than mTotalCount entries are loaded and
			// at least one full page is present; e.g. perPage 10, total 25: 10 entries gives 11,
			// 25 gives 25, and 5 gives 5.
			if (mItems.size() < mTotalCount && mItems.size() >= mPerPageCount) {
				return mItems.size() + 1;
			} else {
				return mItems.size();
			}
		}

		public Object getItem(int position) {
			// At the "more" row position this calls mItems.get(size), which throws
			// IndexOutOfBoundsException; the list's item click handler catches it.
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		class ViewCache {
			public ImageView icon;//图标
			public TextView label;//name
			public TextView data;//内容介绍,
			public TextView authorName;//作者
			public RatingBar bookScore;
		}
	}
	
	/**
	 * Drops references so the block can be released; the list helpers below check mList for null
	 * and do nothing after this.
	 */
	public void clearDump(){
		super.clearDump();
		mList = null;
		mAdapter = null;
		mAdapter2 = null;
		mChannelID = null;
	}

	public void setListFirstPo() {
		if(mList != null )
		{
			mList.setSelection(0);
		}
	}
	public void setListLastPo() {
		if(mList != null )
		{
			// Selects the last row, which is the "more" row when one is shown.
			mList.setSelection(mList.getCount()-1);
		}
	}
	public void getFocus() {
		// This and the focus helpers below act only when the list exists and has at least one row.
		if (mList != null && mList.getCount()>0) {
			mList.setSelection(0);
		}
	}

	public void clearFocus() {
		if (mList != null && mList.getCount()>0) {
			mList.clearFocus();
		}
	}
	
	public void setFocusFalse() {
		if(mList != null && mList.getCount()>0){
			mList.setFocusable(false);
		}
	}


	public void setFocusTrue() {
		if(mList != null && mList.getCount()>0){
			mList.setFocusable(true);
		}
	}
	
	/**
	 * Simpler adapter handed to the base class: it has no "more" row, binds only cover, title and
	 * synopsis, and sets a click listener on each row view that opens the same detail screens as
	 * the list's item click.
	 */
	private final class CoverNameSynopsisBlockAdapter2 extends BaseAdapter {
		protected Context mContext;
		protected LayoutInflater mInflater;
		protected ArrayList<Entry> mItems;
		private AsyncImageLoader asyncImageLoader;
		private ListView mListView;
		public CoverNameSynopsisBlockAdapter2(Context context, ArrayList<Entry> items,ListView listView) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
			asyncImageLoader = new AsyncImageLoader();
			mListView = listView;
		}

		public View getView(final int position, View convertView, ViewGroup parent) 
		{
				final Entry entry = mItems.get(position);
				View v;
				// 为TextView赋值
				ViewCache views;
				if (convertView == null) { // 没有可利用的convertView
					v = mInflater
							.inflate(R.layout.cover_name_synopsis_block_item, parent, false);
					views = new ViewCache();
					// Child views are found only when inflating; a recycled view supplies its
					// holder from its tag.
					views.icon = (ImageView) v.findViewById(R.id.cover_name_synopsis_block_item_icon);
					views.label = (TextView) v.findViewById(R.id.cover_name_synopsis_block_item_label);
					views.data = (TextView) v.findViewById(R.id.cover_name_synopsis_block_item_data);
				} else {
					v = convertView;
					views = (ViewCache) v.getTag();
				}
				v.setBackgroundResource(R.drawable.list_item_bg);
				v.setTag(views);
				bindView(v, entry,position);
				// A new listener replaces the previous one each time the view is bound, so a
				// recycled view opens the entry at its current position.
				v.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v) {
						
						// The entry is read again at click time, so it reflects the shared list as
						// it is at that moment.
						final Entry entry = mItems.get(position);
						String contentId = entry.id;
						Intent intent;
						if(mChannelID != null&&mChannelID.equalsIgnoreCase("47"))// 频道47进入纸书简介
						{
				            intent = new Intent(mContextBlock,PhysicalBookAbstract.class);
							intent.putExtra("SpecialArea_ID", mBaseCatalogId);
						}
						else
						{
							intent = new Intent(mContextBlock, BookAbstract.class);  
							intent.putExtra("SpecialArea_ID", mBaseCatalogId);
						}
						intent.putExtra("CONTENT_ID_TAG", contentId);
						intent.putExtra("PAGE_ID_TAG", mPageId);
						intent.putExtra("BLOCK_ID_TAG", mBlockId);
						mContextBlock.startActivity(intent);
						
					}
				});
				convertView = v;
			return convertView;
		}
		
		protected void bindView(View v, Entry entry,final int position) {
			ViewCache views = (ViewCache)v.getTag();
			if (entry.iconUrl != null) { // 图标类型:网络
                final String path = entry.iconUrl;
                if (path != null) {
                    views.icon.setTag(path);
                    Drawable cachedImage = asyncImageLoader.loadDrawable(path, new AsyncImageLoader.ImageCallback() {
                        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                            ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(path);
                            if (imageViewByTag != null) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                            }
                        }
                    });
                    if (cachedImage == null) {
                        views.icon.setImageURI(Uri.parse(path));
                    } else {
                        views.icon.setImageDrawable(cachedImage);
                    }
                }
            }
            views.label.setText(entry.label);
			String data = entry.data;
			if(data != null && data.length()>0){
				data = data.trim();
			}
			views.data.setText(data);
		}

		public int getCount() 
		{
			// Exactly the entry count; unlike the other adapter, there is no paging row.
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		class ViewCache {
			public ImageView icon;//图标
			public TextView label;//name
			public TextView data;//内容介绍,
		}
	}
}
