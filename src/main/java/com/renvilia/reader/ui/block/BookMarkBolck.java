/*
 * Supplies bookmark data for an expandable list instead of a laid-out block: groups are the
 * entries of a Bookmark, and children are each entry's bookmarkList. The constructor builds the
 * adapter over the given Bookmark and inflates a title view showing the block name and a more view
 * that opens BookMark with that name. Callers get the adapter, title view and more view through
 * getters and place them themselves, since initLinearLayout leaves mLinearLayout null. Group and
 * child views carry a BaseBlock.Entry tag with layoutType "2" or "3" plus catalog, chapter and
 * bookmark ids.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.data.form.Bookmark;
import com.renvilia.reader.data.form.UserBookmarkInfo;
import com.renvilia.reader.data.form.UserBookmarkItem;
import com.renvilia.reader.ui.BookMark;
import com.renvilia.reader.ui.R;

public class BookMarkBolck extends BaseBlock {

	/**
	 * This is the key under which the more view's intent carries the block name.
	 */
	public static String getBLOCK_NAME() {
		return BLOCK_NAME;
	}

	public static final String BLOCK_NAME = "block_name";

	private BookMarkBlockAdapter mAdapter;

	private Bookmark mBookmarks;

	private View mMoreView;

	private View mTitleView;

	public String mBlockMarkName;

	@Override
	public void clearDump() {
		super.clearDump();
		mBlockMarkName = null;
		mAdapter = null;
		mBookmarks = null;
		mMoreView = null;
		mTitleView = null;
	}

	/**	
	 * the block name	
	 * @return String	
	 */	
	public String getMBlockName() {
		// Copies the inherited block name into the public field before returning it, so
		// mBlockMarkName is current only after this call.
		mBlockMarkName = mBlockName;
		return mBlockMarkName;
	}

	public BookMarkBolck(Context context, String name, Bookmark bookmarks,
			boolean more) {
		super(context, name, more);
		this.mBookmarks = bookmarks;
		mAdapter = new BookMarkBlockAdapter(context, mBookmarks);
		initListViewAndData();
	}

	public View getMoreView() {
		return mMoreView;
	}

	public View getTitleView() {
		return mTitleView;
	}

	/**
	 * Reads positions straight from the Bookmark without bounds checks; getGroupCount is 0 when
	 * the Bookmark is null.
	 */
	public static class BookMarkBlockAdapter extends BaseExpandableListAdapter {
		protected LayoutInflater mInflater;
		protected Context mContext;
		protected Bookmark mItems;

		static class ViewCache {
			public TextView data;
			public BaseBlock.Entry Entry;
		}

		public BookMarkBlockAdapter(Context contextBlock, Bookmark bookMarkList) {
			mContext = contextBlock;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = bookMarkList;
		}

		public Object getChild(int groupPosition, int childPosition) {
			UserBookmarkInfo info = (UserBookmarkInfo) mItems.get(groupPosition);
			UserBookmarkItem item = info.bookmarkList.get(childPosition);
			return item;
		}

		/**
		 * Child ids repeat across groups, which matches hasStableIds returning false.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Inflates a fresh view on every call and ignores convertView. The label reads the chapter
		 * name, a space, then the page text; for a null item it is just a space.
		 */
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			final int paddingLeft = (int) mContext.getResources()
					.getDimension(R.dimen.BookMarkBlockLeft2_padding);
			View view = null;

			view = mInflater.inflate(R.layout.text_list_item, null, false);
			TextView label = (TextView) view.findViewById(R.id.text_list_item);

			UserBookmarkInfo bInfo = (UserBookmarkInfo) mItems.get(groupPosition);
			// A null group yields a null view, and the label inflated above is discarded.
			if (bInfo == null) {
				return null;
			}
			UserBookmarkItem info = bInfo.bookmarkList.get(childPosition);
			StringBuilder stringBuilder = new StringBuilder();
			String chapterNameStr = "";
			String pageNameStr = "";
			if (info != null) {
				if (info.chapterName != null) {
					chapterNameStr = info.chapterName;
				}
				// Shown position is one higher than the stored one, except for content type 3
				int position = 1;
				try {
					position = info.position;
					if (bInfo.contentType != 3) {
						position++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Type 1 gets no page text. Example: stored position 4 shows 5 for type 2 and 4
				// for type 3, placed between the two page_name strings.
				if (bInfo.contentType != 1) {
					stringBuilder.append(mContext.getString(R.string.book_mark_page_name_1));
					stringBuilder.append(position);
					stringBuilder.append(mContext.getString(R.string.book_mark_page_name_2));
					pageNameStr = stringBuilder.toString();
				}
			}
			label.setText(chapterNameStr + " " + pageNameStr);
			int padRight = (int) mContext.getResources().getDimension(
					R.dimen.bookMark_paddingRight);
			label.setPadding(paddingLeft, 0, padRight, 0);
			// The tag marks a child row; chapter and bookmark ids stay unset when the item is
			// null.
			BaseBlock.Entry Entry = new BaseBlock.Entry();
			Entry.catalogId = bInfo.contentID;
			if (info != null) {
				Entry.chapterId = String.valueOf(info.chapterID);
				Entry.id = String.valueOf(info.bookmarkID);
			}
			Entry.layoutType = "3";
			view.setTag(Entry);
			return view;

		}

		/**
		 * Returns zero when the group or its list is null, so such groups show no children.
		 */
		public int getChildrenCount(int groupPosition) {
			UserBookmarkInfo bInfo = (UserBookmarkInfo) mItems.get(groupPosition);
			if (bInfo != null && bInfo.bookmarkList != null) {
				return bInfo.bookmarkList.size();
			} else {
				return 0;
			}
		}

		public Object getGroup(int groupPosition) {

			UserBookmarkInfo info = (UserBookmarkInfo) mItems.get(groupPosition);
			return info;
		}

		public int getGroupCount() {
			return mItems != null ? mItems.size() : 0;
		}

		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		/**
		 * Inflates rank_child_item but returns only its label TextView, styled in code with
		 * list-item height, padding, text size and black text.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			final int listItemHeight = (int) mContext.getResources()
					.getDimension(R.dimen.ListItem_height);

			final int paddingLeft = (int) mContext.getResources()
					.getDimension(R.dimen.BookMarkBlockLeft_padding);

			// Uses AbsListView params because the returned view sits directly in the list.
			AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, listItemHeight);

			int padRight = (int) mContext.getResources().getDimension(
					R.dimen.bookMark_paddingRight);
			View view = null;
			view = mInflater.inflate(R.layout.rank_child_item, null,
					false);

			// Set TextView size.
			final int textViewSize = (int) mContext.getResources()
					.getDimension(R.dimen.Book_Mark_Group_Text_Size);

			TextView label = (TextView) view.findViewById(R.id.rank_child_item_data);
			label.setBackgroundResource(R.drawable.list_item_bg);
			label.setLayoutParams(linearParams);
			label.setPadding(paddingLeft, 0, padRight, 0);
			label.setTextSize(textViewSize);
			label.setTextColor(Color.rgb(0, 0, 0));
			label.setText(mItems.get(groupPosition).contentName);
			// Group tags carry only the catalog id, with layoutType "2".
			BaseBlock.Entry Entry = new BaseBlock.Entry();
			Entry.catalogId = mItems.get(groupPosition).contentID;
			Entry.layoutType = "2";
			label.setTag(Entry);
			return label;

		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * The more view opens BookMark with the block name under getBLOCK_NAME(); the title view shows
	 * that name as separator text.
	 */
	private void initListViewAndData() {

		mMoreView = (LinearLayout) mInflater.inflate(R.layout.bookmark_item_more,
				null);
		mMoreView.setFocusable(false);
		mMoreView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContextBlock, BookMark.class);
				intent.putExtra(getBLOCK_NAME(), mBlockName);
				mContextBlock.startActivity(intent);
			}
		});

		mTitleView = mInflater.inflate(R.layout.block_item_separator, null);
		TextView textVIew = (TextView) mTitleView.findViewById(R.id.block_separator_comm);
		textVIew.setText(mBlockName);
	}

	/**
	 * Builds no linear layout, because this block is shown through its adapter, title view and
	 * more view.
	 */
	protected void initLinearLayout() {
		mLinearLayout = null;
	}

	@Override
	public void moreAction() {

	}

	/**
	 * Returns the list's current row count, which counts child rows only for expanded groups.
	 */
	public int getExpandItems(ExpandableListView listView) {

		return listView.getCount();
	}

	public BookMarkBlockAdapter getAdapter() {
		return mAdapter;
	}

}
