/*
 * Shows a block of entries as a fixed-height list in which each row carries a short author label
 * button and a book name. Tapping a row opens the book's summary screen, chosen by channel, while
 * tapping the label opens the author screen with the entry's catalogId. The constructor builds
 * TextAuthorBlockAdapter before initView, which attaches it and sizes the list to hold all rows at
 * once. Drag events are consumed, so the list itself does not scroll.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.ui.AuthorIntroduce;
import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.PhysicalBookAbstract;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

/**
 * 姓名作家类Block
 * 
 */
public class TextAuthorBlock extends BaseBlock {

	private static final String Tag = "TextAuthorBlock";
	private ListView mList;
	private TextAuthorBlockAdapter mAdapter;
	private int mHeight;
	/**
	 * Most characters shown on the author button.
	 */
	private static final int BUTTON_TEXT_LEN = 4;

	private String mChannelID;
	
	@Override
	public void clearDump() {
		super.clearDump();
		mList = null;
		mAdapter = null;
	}

	public TextAuthorBlock(Context context, String name,
			ArrayList<Entry> params, String CatalogID,boolean isMore) {
		super(context, name, isMore, CatalogID);
		// Must exist before initView, which attaches it and multiplies its count by the row
		// height.
		mAdapter = new TextAuthorBlockAdapter(mContextBlock, params);
		mChannelID = CatalogID;
		initView();
	}

	@Override
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.single_list,
				null);
	}

	@Override
	public void moreAction() {
		Intent i = new Intent(mContextBlock, MoreActionView.class);
		i.putExtra("blockID", mBlockId);
		i.putExtra("blockType", mBlockType);
		i.putExtra("blockName", mBlockName);
		i.putExtra("CATALOGID", mChannelID);
		mContextBlock.startActivity(i);
	}

	/**
	 * 姓名作家Block中的界面初始化
	 * 
	 */
	private void initView() {
		mHeight = (int) mContextBlock.getResources().getDimension(
				R.dimen.ListItem_height_layout);
		mList = (ListView) mLinearLayout.findViewById(R.id.block_inner_list);
		mList.setFocusable(false);
		mList.setAdapter(mAdapter);
		// The height is fixed once from the entry count at construction: for 5 entries of 60 px
		// the list is 300 px tall and is not resized later.
		mList.getLayoutParams().height = mHeight * mAdapter.getCount();
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos,
				long id) {
			try {
				BaseBlock.Entry entry = (Entry) mList.getAdapter()
						.getItem(pos);
				String contentId = entry.id;
				// An entry with a null or empty id cannot be opened, so the tap is ignored.
				if (null == contentId || contentId.length() <= 0) {
							return;
						}
						NLog.e(Tag, "Content id: " + contentId);
						// 频道47打开实物书简介
						Intent intent;
						if (null != mChannelID
								&& mChannelID.equalsIgnoreCase("47")) {
							intent = new Intent(mContextBlock,
									PhysicalBookAbstract.class);
							intent.putExtra("SpecialArea_ID",
									mBaseCatalogId);
						} else {
							intent = new Intent(mContextBlock,
									BookAbstract.class);
							intent.putExtra("SpecialArea_ID",
									mBaseCatalogId);
						}
						intent.putExtra("CONTENT_ID_TAG",
								contentId);
						intent.putExtra("PAGE_ID_TAG", mPageId);
						intent.putExtra("BLOCK_ID_TAG", mBlockId);
						mContextBlock.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_MOVE stops the list from scrolling on drag; other events return
				// false and get normal handling, so taps still reach the item click listener.
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					return true;
				}
				return false;
			}
		});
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

	/**
	 * Static nested class, so of the outer class it uses only the static BUTTON_TEXT_LEN.
	 */
	final static class TextAuthorBlockAdapter extends BaseAdapter {

		protected ArrayList<Entry> mItems;
		protected Context mContext;
		protected LayoutInflater mInflater;

		public TextAuthorBlockAdapter(Context context, ArrayList<Entry> items) {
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

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewCache views;
			View v;
			if (convertView == null) {
				views = new ViewCache();
				v = mInflater.inflate(R.layout.text_author_block_item, parent, false);
			} else {
				v = convertView;
				// Recycled rows reuse the ViewCache stored as their tag.
				views = (ViewCache) v.getTag();
			}
			Entry entry = mItems.get(position);
			views.label = (Button) v
					.findViewById(R.id.text_author_anthor_button);
			// A focusable Button inside a ListView row would keep row taps from reaching the item
			// click listener, so it is made non-focusable.
			views.label.setFocusable(false);
			views.name = (TextView) v.findViewById(R.id.text_author_book_text);
			v.setTag(views);
			bindView(v, entry);
			v.setBackgroundResource(R.drawable.list_item_bg);
			return v;
		}

		static class ViewCache {
			public Button label;
			public TextView name;
		}

		protected void bindView(View v, final BaseBlock.Entry entry) {
			// 绑定界面
			final ViewCache views = (ViewCache) v.getTag();
			String name = entry.label;
			// Longer labels are cut to their first four characters, so "Alexander" shows as
			// "Alex"; a null label is passed to setText unchanged.
			if (null != name && name.length() > BUTTON_TEXT_LEN) {
				name = name.substring(0, BUTTON_TEXT_LEN);
			}
			views.label.setText(name);
			views.label.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The author screen is keyed by the entry's catalogId, not by its id.
					String contentId = entry.catalogId;
					Intent intent = new Intent(mContext, AuthorIntroduce.class);
					intent.putExtra("authorID", contentId);
					mContext.startActivity(intent);
				}
			});
			name = entry.name;
			views.name.setText(name);
		}

	}
}
