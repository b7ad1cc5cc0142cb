/*
 * Builds a block of recently read entries. The constructor stores the Entry list, and
 * initViewAndData inflates a "more" footer, a title separator showing the block name, and one
 * ItemView per entry. Each item view is registered for a context menu and opens a reader activity
 * on click, chosen from the entry's contentType and given the catalog id, chapter id, parsed
 * position and label as extras. refreshBolckView later reapplies icon URIs by index, so it relies
 * on the view list and entry list staying aligned. The nested RecentlyReadBlockAdapter serves the
 * same Entry type to a ListView, loading icons asynchronously and sizing labels from the screen
 * width.
 */
package com.renvilia.reader.ui.block;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.ui.AsyncImageLoader;
import com.renvilia.reader.ui.BookstoreActivity;
import com.renvilia.reader.ui.ComicReader;
import com.renvilia.reader.ui.MagzineReader;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.RecentlyReadMore;
import com.renvilia.reader.ui.book.BookReader;

import java.util.ArrayList;

/**
 * Block whose views are built once, at construction; mPersListView stays null when no entries are
 * given.
 */
public class RecentlyReadBlock extends BaseBlock {
	private static final String Tag = "RecentlyReadBlock";
	private View mMoreView;
	private View mTitleView;
	
	/**
	 * Extra key under which the "more" footer passes the block name to RecentlyReadMore.
	 */
	public static final String BLOCK_NAME = "block_name";
	/**
	 * One ItemView per entry, in the same order as mEntrys.
	 */
	private ArrayList<ItemView> mPersListView;
	private ArrayList<Entry> mEntrys;
	public String mBlockRecentlyName;
	
	public static String getBLOCK_NAME()
	{
		return BLOCK_NAME;
	}
	
	@Override
	public void clearDump(){
		super.clearDump();
		mBlockRecentlyName = null;
		mTitleView = null;
		mMoreView = null;
		if(mPersListView != null){
			mPersListView.clear();
		}
		mPersListView = null;
		if(mEntrys != null){
			mEntrys.clear();
		}
		mEntrys = null;
	}
	
	/**
	 * Copies the inherited mBlockName into mBlockRecentlyName on each call, so that field only
	 * reflects the name after this getter has run.
	 */
	public String getMBlockName() {
		mBlockRecentlyName = mBlockName;
		
		return mBlockRecentlyName;
	}

	public ArrayList<Entry> getMEntrys() {
		return mEntrys;
	}

	/**
	 * Replaces the list without rebuilding views; refreshBolckView then looks up the new list by
	 * view index.
	 */
	public void setMEntrys(ArrayList<Entry> mEntrys) {
		this.mEntrys = mEntrys;
	}

	public RecentlyReadBlock(Context context, String blockName, ArrayList<Entry> entrys, String next_offset, boolean more)
	{
		// 继承父类
		super(context, blockName, more, next_offset);
		// 范本对象
		this.mEntrys = entrys;
		// mEntrys must be assigned before this call because the item views are created from it;
		// mInflater and mContextBlock are used from the base class.
		initViewAndData();
	}

	/**
	 * Walks the views by index and reads mEntrys at the same index, so mEntrys must hold at least
	 * as many entries as there are views. Entries with a null iconUrl keep their current image,
	 * and nothing happens when no views were built.
	 */
	public void refreshBolckView() {
		if(mPersListView != null){
			for (int i = 0; i < mPersListView.size(); ++i) {
				ItemView v = mPersListView.get(i);
				ImageView icon = v.mIcon;
				// 根据下标从范本取图标地址并设置
				if (mEntrys.get(i).iconUrl != null) {
					icon.setImageURI(Uri.parse(mEntrys.get(i).iconUrl));
				}
			}
			return;
		}
	}
	public View getMoreView() {
		return mMoreView;
	}

	public View getTitleView() {
		return mTitleView;
	}
	
	/** 子类重写 */
	protected void initLinearLayout() {
		mLinearLayout = null;
	}
	public void moreAction() {
		
	}


	public ArrayList<ItemView> getViewList()
	{
		return mPersListView;
	}

	/**
	 * The view list is created only for a non-empty mEntrys, and the loop condition also checks
	 * for null, so with no entries no add is reached and mPersListView stays null.
	 */
	private void initViewAndData() {
		// 得到更多的视图
		mMoreView = (LinearLayout) mInflater.inflate(R.layout.bookmark_item_more, null);
		// 设置不能获得焦点
		mMoreView.setFocusable(false);
		// 设置监听事件
		mMoreView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContextBlock,
						RecentlyReadMore.class);
				intent.putExtra(BLOCK_NAME, mBlockName);
				mContextBlock.startActivity(intent);
			}
		});

		// 分割线
		mTitleView = mInflater.inflate(R.layout.block_item_separator, null);
		TextView separatorText = (TextView) mTitleView.findViewById(R.id.block_separator_comm);
		separatorText.setText(mBlockName);
		
		// 添加条目
		if (mEntrys != null && mEntrys.size() > 0) {
			mPersListView = new ArrayList<ItemView>();
		}

		for (int i = 0; mEntrys != null && i < mEntrys.size(); ++i) {
			final Entry entry = mEntrys.get(i);
			ItemView view = getView(entry);
			// Registering for the context menu casts the context to Activity, so the block must be
			// created with an Activity context; the entry is stored in the view tag so the click
			// handler reads the clicked view's entry rather than a loop variable.
			View v = view.mView;
			// 把每个Item注册为上下文ContextMenu
			((Activity) mContextBlock).registerForContextMenu(v);
			// entry条目标记v
			v.setTag(entry);
			v.setId(1);
			// View v设置监听
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 取得BookMark对象
					Entry entry = (Entry) v.getTag();
					String id = entry.id;
					NLog.e(Tag, "BookMark id: " + id);
					String contentID = entry.catalogId;
					String chapterID = entry.chapterId;
					int offset = 0;
					try {
						// A null or non-numeric pos throws, is caught, and leaves offset at 0; for
						// example "abc" opens at 0 and "120" opens at 120.
						offset = Integer.parseInt(entry.pos);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					String contentName = entry.label;
					String contentType = entry.contentType;
					if(contentType == null)
					{
						// A missing contentType is treated as "1" and so falls to the BookReader
						// branch.
						contentType= "1";	
					}
					Intent intent = null;
					// Type "2" opens ComicReader with REORDER_TO_FRONT. Type "3" opens
					// MagzineReader only while its static status is 0, setting it to 1 first; when
					// status is not 0 the entry falls through to BookReader.
					if (contentType.equals("2")) {
						intent = new Intent(mContextBlock, ComicReader.class);
						// 已存在的Activity移到前台
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					} else if (contentType.equals("3")&&MagzineReader.status == 0) {
						MagzineReader.status = 1;
						intent = new Intent(mContextBlock, MagzineReader.class);
					} else {
						intent = new Intent(mContextBlock, BookReader.class);
					}
					if (intent != null) {
						intent.putExtra("CONTENT_ID_TAG", contentID);
						intent.putExtra("CHAPTER_ID_TAG", chapterID);
						intent.putExtra("CHAPTER_NUM_TAG", offset);
						intent.putExtra("BOOKNAME_TAG", contentName);
						mContextBlock.startActivity(intent);
					}
				}
			});
			// 把条目视图加入列表
			mPersListView.add(view);
		}
	}

	/**
	 * Same build as initViewAndData but using getView2's layout. It always creates the list and
	 * reads mEntrys without a null check, so mEntrys must be non-null here.
	 */
	public void initViewAndData2() {
		mMoreView = (LinearLayout) mInflater.inflate(
				R.layout.bookmark_item_more, null);
		mMoreView.setFocusable(false);
		mMoreView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContextBlock,
						RecentlyReadMore.class);
				intent.putExtra(BLOCK_NAME, mBlockName);
				mContextBlock.startActivity(intent);
			}
		});

		mTitleView = mInflater.inflate(R.layout.block_item_separator, null);
		TextView separatorText = (TextView) mTitleView
				.findViewById(R.id.block_separator_comm);
		separatorText.setText(mBlockName);
		mPersListView = new ArrayList<ItemView>();
		for (int i = 0; i < mEntrys.size(); ++i) {
			final Entry entry = mEntrys.get(i);
			ItemView view = getView2(entry);
			View v = view.mView;
			((Activity) mContextBlock).registerForContextMenu(v);
			v.setTag(entry);
			v.setId(1);

			v.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Entry entry = (Entry) v.getTag();
					String id = entry.id;
					NLog.e(Tag, "BookMark id: " + id);
					String contentID = entry.catalogId;
					String chapterID = entry.chapterId;
					int offset = 0;
					try {
						offset = Integer.parseInt(entry.pos);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					String contentName = entry.label;
					String contentType = entry.contentType;
					if (contentType == null)
						contentType = "1";
					Intent intent = null;
					if (contentType.equals("2")) {
						intent = new Intent(mContextBlock, ComicReader.class);
						// 已存在的Activity移到前台
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					} else if (contentType.equals("3")) {
						// Unlike initViewAndData, a magazine entry here starts no activity at all
						// when status is not 0.
						if (MagzineReader.status != 0)
							return;
						MagzineReader.status = 1;
						intent = new Intent(mContextBlock, MagzineReader.class);
					} else {
						intent = new Intent(mContextBlock, BookReader.class);
					}
					if (intent != null) {
						intent.putExtra("CONTENT_ID_TAG", contentID);
						intent.putExtra("CHAPTER_ID_TAG", chapterID);
						intent.putExtra("CHAPTER_NUM_TAG", offset);
						intent.putExtra("BOOKNAME_TAG", contentName);
						mContextBlock.startActivity(intent);
					}
				}
			});
			mPersListView.add(view);
		}
	}

	/**
	 * Inflates recently_read_block_item2 without a parent. A null label or data shows as empty
	 * text, the icon is set only when iconUrl is present, and the divider is hidden for every
	 * item.
	 */
	public ItemView getView(Entry entry) {
		View v = mInflater.inflate(R.layout.recently_read_block_item2, null,
				false);
		TextView label = (TextView) v.findViewById(R.id.recently_read_block_item_label);
		TextView data  = (TextView) v.findViewById(R.id.recently_read_block_item_data);
		ImageView icon = (ImageView)v.findViewById(R.id.recently_read_block_item_icon);
		
		String labelStr = "";
		String dataStr  = "";
		if (entry.label != null)
			labelStr = entry.label;
		if (entry.data != null)
			dataStr = entry.data;
		label.setText(labelStr);
		data.setText(dataStr);
		// 设置图标
		if (entry.iconUrl != null) {
			icon.setImageURI(Uri.parse(entry.iconUrl));
		}
		
		ItemView view = new ItemView();
		view.mView = v;
		view.mLabel = label;
		view.mData = data;
		view.mIcon = icon;
		
		v.findViewById(R.id.divder).setVisibility(View.GONE);
		return view;
	}

	/**
	 * Same binding as getView, but inflates recently_read_block_item.
	 */
	public ItemView getView2(Entry entry) {
		View v = mInflater.inflate(R.layout.recently_read_block_item, null,
				false);
		TextView label = (TextView) v
				.findViewById(R.id.recently_read_block_item_label);
		TextView data = (TextView) v
				.findViewById(R.id.recently_read_block_item_data);
		ImageView icon = (ImageView)v.findViewById(R.id.recently_read_block_item_icon);
		String labelStr = "";
		String dataStr  = "";
		if (entry.label != null)
			labelStr = entry.label;
		if (entry.data != null)
			dataStr = entry.data;
		label.setText(labelStr);
		data.setText(dataStr);
		if (entry.iconUrl != null) {
			icon.setImageURI(Uri.parse(entry.iconUrl));
		}
		ItemView view = new ItemView();
		view.mView  = v;
		view.mLabel = label;
		view.mData  = data;
		view.mIcon  = icon;
		
		v.findViewById(R.id.divder).setVisibility(View.GONE);
		return view;
	}

	/**
	 * ListView adapter over an Entry list that keeps a holder in each row; icons load through
	 * AsyncImageLoader and are applied by finding the row through its URL tag.
	 */
	public static class RecentlyReadBlockAdapter extends BaseAdapter {
		// 上下文
		protected Context mContext;
		// 布局工具
		protected LayoutInflater mInflater;
		// 数据项
		protected ArrayList<Entry> mItems;
		private AsyncImageLoader asyncImageLoader;
		ListView mListView;
		private int mNetworkIconWidth;
		private int mNetworkIconMarginLeftWidth;
		private int mLabelMarginLeftWidth;
		//有声书图标宽度，用于计算标题最大宽度
		private int mListenBookIconWidth;
		//有声书图标左间距
		private int mListenBookIconMarginLeft;
		//有声书图片右间距
		private int mListenBookIconMarginRight;
		//有声书图标占用的总宽度
		private int mListenBookIconWidthSum;

		/**
		 * 构造.
		 * 
		 * @param context
		 *            上下文
		 * @param items
		 *            数据项
		 */
		public RecentlyReadBlockAdapter(Context context,
				ArrayList<Entry> items, ListView listview) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
			asyncImageLoader = new AsyncImageLoader();
			mListView = listview;
			// Dimensions are read once as pixels and truncated to int; bindView uses them to
			// compute label widths.
			mNetworkIconWidth = (int) mContext.getResources().getDimension(
					R.dimen.ListItem_networkIcon_width);
			mNetworkIconMarginLeftWidth = (int) mContext.getResources()
					.getDimension(R.dimen.ListItem1_frontIcon_x);
			mLabelMarginLeftWidth = (int) mContext.getResources().getDimension(
					R.dimen.ListItem1_Text1_x);
			mListenBookIconWidth = (int)mContext.getResources().getDimension(R.dimen.recently_read_block_item_listenBook_width);
			mListenBookIconMarginLeft =(int) mContext.getResources().getDimension(R.dimen.recently_read_block_item_listenbook_icon_marginleft);
			mListenBookIconMarginRight = (int)mContext.getResources().getDimension(R.dimen.Common_Padding2);
		}

		/**
		 * 获取项视图.
		 * 
		 * @param position
		 *            下标
		 * @param convertView
		 *            转化视图
		 * @param parent
		 *            父视图
		 * 
		 * @return 项视图
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache views = null;
			Entry entry = mItems.get(position);

			View v;
			// findViewById lookups run only when a row is inflated; recycled rows reuse the holder
			// from their tag. The holder's Entry field is set only at inflation and is not updated
			// on recycling.
			if (convertView == null) {
				v = mInflater.inflate(R.layout.recently_read_block_item, parent,
						false);
				views = new ViewCache();
				views.Entry = entry;
				views.label = (TextView) v
						.findViewById(R.id.recently_read_block_item_label);
				views.data = (TextView) v
						.findViewById(R.id.recently_read_block_item_data);
				views.icon = (ImageView) v.findViewById(R.id.recently_read_block_item_icon);
				views.isUpdate = (ImageView) v
						.findViewById(R.id.recently_read_block_item_iconnew);
				views.listenBookIcon = (ImageView)v
						.findViewById(R.id.recently_read_block_item_listenbook_icon);
			} else {
				v = convertView;
				views = (ViewCache) v.getTag();
			}
			
			v.findViewById(R.id.divder).setVisibility(View.GONE);
			// The tag must be set before bindView, which reads the holder back from it.
			v.setTag(views);
			bindView(v, entry);
			v.setPressed(false);
			return v;
		}

		protected void bindView(View v, Entry entry) {
			ViewCache views = (ViewCache) v.getTag();
			String labelStr = "";
			String dataStr = "";
			if (entry.label != null)
				labelStr = entry.label;
			if (entry.data != null)
				dataStr = entry.data;
			views.label.setText(labelStr);
			
			// 有声书
			if("5".equalsIgnoreCase(entry.contentType))
			{
				// Shared field recomputed on every bind before it is used, so a previous row's
				// value never carries over.
				mListenBookIconWidthSum = mListenBookIconWidth + mListenBookIconMarginLeft + mListenBookIconMarginRight;
				views.listenBookIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				mListenBookIconWidthSum = 0;
				views.listenBookIcon.setVisibility(View.GONE);
			}
			
			views.data.setText(dataStr);
			// Icon
			Drawable cachedImage = null;
			if (entry.iconUrl != null) 
			{
				final String path = entry.iconUrl;
				// Tagging the icon with its URL lets the callback find the row that still shows
				// this URL. If that row was recycled for another URL, findViewWithTag returns null
				// and the loaded image is dropped.
				views.icon.setTag(path);
				// 放入缓存
				cachedImage = asyncImageLoader.loadDrawable(path,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) mListView
										.findViewWithTag(path);
								if (imageViewByTag != null) {
									imageViewByTag
											.setImageDrawable(imageDrawable);
								}
							}
						});
			} else {
				// Clearing the tag stops a late callback for an earlier URL from matching this
				// recycled row.
				views.icon.setTag(null);
			}
				// Example: screen width 720, icon 60, icon margin 10 and label margin 20 give a 90
				// block. With the listen-book icon at 30+5+10=45, an updated entry gets
				// 720-180-45=495 and any other entry gets 720-90-45=585.
				int mScreenWidth = BookstoreActivity.Instance().getScreenWidth();
				int labelMaxWidth = 0;
				if (entry.isUpdate == 1) 
				{
					views.isUpdate.setVisibility(View.VISIBLE);
					labelMaxWidth = mScreenWidth - (mNetworkIconWidth
							+ mNetworkIconMarginLeftWidth + mLabelMarginLeftWidth)* 2 - mListenBookIconWidthSum;
				} 
				else 
				{
					labelMaxWidth = mScreenWidth - (mNetworkIconWidth  + mNetworkIconMarginLeftWidth + mLabelMarginLeftWidth) - mListenBookIconWidthSum;
					views.isUpdate.setVisibility(View.GONE);
				}
				views.label.setMaxWidth(labelMaxWidth);

				// A null result means there is no URL or the image is not loaded yet; the placeholder
				// stays until the callback sets the drawable.
				if (cachedImage == null) {
					views.icon
							.setImageResource(R.drawable.cmcc_bookshelf_defaultbook_new);
				} else {
					views.icon.setImageDrawable(cachedImage);
				}
		}

		/**
		 * 获取项数目.
		 * 
		 * @return 项数目
		 */
		public int getCount() {
			return mItems.size();
		}

		/**
		 * 获取项数据.
		 * 
		 * @return 项数据
		 */
		public Object getItem(int position) {
			return mItems.get(position);
		}

		/**
		 * 获取项ID.
		 * 
		 * @return 项ID
		 */
		public long getItemId(int position) {
			// Ids are list positions, so they change when entries are inserted or removed.
			return position;
		}

		/**
		 * Holder stored in each row's tag so bindView can reach the child views without repeated
		 * findViewById calls.
		 */
		static class ViewCache {
			public Entry Entry;
			public TextView label;
			public TextView data;
			public ImageView icon;
			public ImageView isUpdate;
			public ImageView listenBookIcon;
		}

	}

	/**
	 * Plain holder for a block item's root view and its label, data and icon views.
	 */
	static public class ItemView {
		public View mView;
		public TextView mLabel;
		public TextView mData;
		public ImageView mIcon;
	}
}
