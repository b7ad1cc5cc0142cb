/*
 * Shows the chapters of a serial as a list block whose ListView height is set to the item count
 * times a fixed row height, so the list itself never needs to scroll. The inner adapter binds each
 * ContentInfo_SerialContent to a row with its name and a "new" icon for the latest items. Tapping
 * a row opens BookAbstract for that item, and the block's more action opens MagzineIntroduce for
 * content type "3" or SerialMain otherwise. updateDataList replaces the items and recomputes the
 * height.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.MagzineIntroduce;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.SerialMain;
import com.renvilia.reader.ui.content.ContentInfo;
import com.renvilia.reader.ui.content.ContentInfo_SerialContent;

import java.util.ArrayList;

/*****************************************************************************
 * @ClassName : SerialListWithOneIconTextBlock
 * @Description :根据给定的List<ContentInfo_SerialContent>画出内部列表.
 * 单节点listview的高度为List<ContentInfo_SerialContent>个数*serialList_WithOne_listHeight;
 *****************************************************************************/
public class SerialListWithOneIconTextBlock extends BaseBlock {
	private Context mContext = null;

	private ListView mListView = null;

	private ArrayList<ContentInfo_SerialContent> mSerialContentList = null;

	private String mContentID = null;

	private String mContentType = null;

	/**
	 * Sent as the serialID extra only when the more action opens MagzineIntroduce.
	 */
	private String mSerialID = null;
    private String mPageId = null;
	
	private String mBlockId = null;
	private ListWithOneIconTextBlockAdapter mAdapter = null;

	/**
	 * Content id, type and serial id are copied out of contentInfo here, so later changes to
	 * contentInfo do not reach the block.
	 */
	public SerialListWithOneIconTextBlock(Context context,
			ContentInfo contentInfo, ArrayList<ContentInfo_SerialContent> listData,
			boolean moreFlag) {
		super(context, context.getString(R.string.abstract_serialcontentlist),moreFlag);
		mContext = context;
		
		mContentID = contentInfo.getContentID();
		mContentType = contentInfo.getContentType();
		mSerialID = contentInfo.getSerialID();
		        
		mSerialContentList = listData;
		initView();		
	}
	
	public SerialListWithOneIconTextBlock(Context context,
			ContentInfo contentInfo, ArrayList<ContentInfo_SerialContent> listData,
			boolean moreFlag, String pageId , String blockId) {
		// The page and block ids are set after initView, which works because they are read only
		// when a row or the more action is tapped.
		this(context,contentInfo,listData,moreFlag);
		mPageId = pageId;
		mBlockId = blockId;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.renvilia.reader.ui.block.BaseBlock#initLinearLayout()
	 */
	@Override
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) mInflater.inflate(
				R.layout.single_list, null);
	}

	private void initView()
	{
        // The list view comes from the layout built by initLinearLayout.
        mListView = (ListView) mLinearLayout.findViewById(R.id.block_inner_list);
        mListView.setFocusable(false);
        mAdapter = new ListWithOneIconTextBlockAdapter(mContext, mSerialContentList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        
        //在书籍list为N,单节点listView的高度为NlistHeight
        mListView.getLayoutParams().height = (int)(mContext.getResources().getDimension(R.dimen.serialList_WithOne_listHeight)) * mSerialContentList.size();
        mListView.setOnTouchListener(new View.OnTouchListener()
        {
        	@Override
        	public boolean onTouch(View v, MotionEvent event)
        	{
        		// Only move events are consumed, so the list does not scroll itself, while down
        		// and up events still reach it and row clicks work.
        		if(event.getAction() == MotionEvent.ACTION_MOVE){
        			return true;
        		}
        		else{
        			return false;
        		}
        	}
        });
        
        // Long presses are consumed with no action, so they do not also trigger a row click.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
		    @Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return true;
			}
		});
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.renvilia.reader.ui.block.BaseBlock#setFocusFalse()
	 */
	public void setFocusFalse() {
		if (null != mListView)
			mListView.setFocusable(false);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.renvilia.reader.ui.block.BaseBlock#setFocusTrue()
	 */
	public void setFocusTrue() {
		if (null != mListView)
			mListView.setFocusable(true);
	}

	/**
	 * 根据传进来的数组绘制列表内容
	 * 
	 * @param listData
	 *            信息列表
	 */
	public void updateDataList(ArrayList<ContentInfo_SerialContent> listData) {
		// Does nothing if the adapter was cleared by clearDump. The block and the adapter are
		// given the same list, which keeps click positions in line with the rows shown.
		if (null != mAdapter) {
			mSerialContentList = listData;
			mAdapter.updateData(listData);
			mListView.getLayoutParams().height = (int)(mContext.getResources().getDimension(R.dimen.serialList_WithOne_listHeight)) * mSerialContentList.size();
			mListView.requestLayout();
			// Resets any scroll offset left from the previous list.
			mListView.scrollTo(0, 0);
		}
	}
	
	/*
	 * (非 Javadoc)
	 * 
	 * @see com.renvilia.reader.ui.block.BaseBlock#moreAction()
	 */
	public void moreAction() {
		// A NullPointerException, for example after clearDump or with a null content type, is
		// swallowed, and nothing starts.
		try {
			if (mContentType.equalsIgnoreCase("3")) {
				Intent intent = new Intent(mContext, MagzineIntroduce.class);
				intent.putExtra("serialID", mSerialID);
				intent.putExtra("searchtype", mContentType);
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, SerialMain.class);
				intent.putExtra("CONTENT_ID_TAG", mContentID);
				intent.putExtra("BOOKNAME_TAG", mBlockName);
				intent.putExtra("SEARCH_TYPE_TAG", mContentType);
				// The serial count is the size of the list the block currently holds.
				intent.putExtra("SERIAL_COUNT_TAG", mSerialContentList.size());
				intent.putExtra("PAGE_ID_TAG", mPageId);
				intent.putExtra("BLOCK_ID_TAG", mBlockId);
				mContext.startActivity(intent);
			}
		} catch (NullPointerException e) {
		}
	}

	private static final class ListWithOneIconTextBlockAdapter extends
			BaseAdapter {
		private LayoutInflater mInflater = null;

		private Context mContext = null;

		private ArrayList<ContentInfo_SerialContent> mItems = null;

		public ListWithOneIconTextBlockAdapter(Context context,
				ArrayList<ContentInfo_SerialContent> data) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Keeps the caller's list as given; the adapter reads it on every getView and
			// getCount.
			mItems = data;
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterHolder mAdapterHolder = null;
			if (null == convertView) {
				convertView = mInflater
						.inflate(R.layout.list_one_icon_text, null);
				mAdapterHolder = new AdapterHolder();
				mAdapterHolder.mTextView = (TextView) convertView.findViewById(R.id.text);
				mAdapterHolder.mImageView = (ImageView) convertView.findViewById(R.id.icon);
				mAdapterHolder.mButton = (Button) convertView.findViewById(R.id.buttondownload);
				// The button is made unfocusable so it does not block row clicks; rows in this
				// block always hide it below.
				mAdapterHolder.mButton.setFocusable(false);
				convertView.setTag(mAdapterHolder);
			} else {
				mAdapterHolder = (AdapterHolder) convertView.getTag();
			}
			mAdapterHolder.mTextView.setText(mItems.get(position).getContentName());
			// Only items marked latest show the "new" icon; the other rows hide it with GONE, so a
			// recycled row never keeps an icon from its earlier item.
			if(mItems.get(position).getIsLastest()){
			    mAdapterHolder.mImageView.setVisibility(View.VISIBLE);
			    mAdapterHolder.mImageView.setImageResource(R.drawable.cmcc_reader_icon_new);
			}
			else{
			    mAdapterHolder.mImageView.setVisibility(View.GONE);
			}
			// The text is limited to the width meant for rows without a download button, matching
			// the button hidden just below.
			int Text_Max_Size_Without_Download = (int)(mContext.getApplicationContext().getResources().getDimension(R.dimen.Text_Max_Size_Without_Download));
			mAdapterHolder.mTextView.setMaxWidth(Text_Max_Size_Without_Download);
			mAdapterHolder.mButton.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.list_item_bg);
			return convertView;
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		public int getCount() {
			return mItems.size();
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		public Object getItem(int position) {
			return mItems.get(position);
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		public long getItemId(int position) {
			// Row ids are just positions, since items carry no separate numeric id here.
			return position;
		}
		
		public void updateData(ArrayList<ContentInfo_SerialContent> listData){
			mItems = listData;
			// Tells the ListView to rebind its rows; the block sets the height separately.
			notifyDataSetChanged();
		}

		static class AdapterHolder {
			ImageView mImageView;
			
			TextView mTextView;
			
			Button mButton;
		}
	}
	
	/**
	 * 点击进入书籍介绍界面
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        // The position indexes mSerialContentList, which holds the adapter's current items.
        public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        	// Each tap sends the tapped item's content id together with the block's page and block
        	// ids.
        	Intent intent = new Intent(mContext, BookAbstract.class);
        	intent.putExtra("CONTENT_ID_TAG", mSerialContentList.get(position).getContentID());
        	intent.putExtra("PAGE_ID_TAG", mPageId);
        	intent.putExtra("BLOCK_ID_TAG", mBlockId);
        	mContext.startActivity(intent);
        }
    };
	
    @Override
    public void clearDump()
    {
        // Drops the list, adapter and context references after the base cleanup; updateDataList
        // then does nothing, and moreAction swallows its exception.
        super.clearDump();
        mListView = null;
        mSerialContentList = null;
        mContentID = null;
        mContentType = null;
        mSerialID = null;
        mContext = null;
        mAdapter = null;
        mPageId = null;
        mBlockId = null;
    }
}
