/*
 * Shows the goods of an order as a list inside a block, using the layout that initLinearLayout
 * inflates into mLinearLayout. The constructor stores the data and sets up an indeterminate,
 * cancelable progress dialog, then initView attaches the inner adapter to the ListView. initView
 * also sets the list's height to one row height times the item count, so every row is laid out at
 * once. updateChapterList swaps in new data and resizes the list the same way.
 * handSubscribeContent and closeProgressDialog dismiss the dialog, and handSubscribeContent also
 * shows a toast for the result.
 */
package com.renvilia.reader.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.ui.content.OrderInfo_GoodInfo;

import java.util.ArrayList;

public class GoodList extends BaseBlock {
	private static final String Tag = "GoodList";
	/**
	 * The adapter keeps its own reference to the list, so replacing this field alone does not
	 * change what is shown; updateChapterList sets both.
	 */
	private ArrayList<OrderInfo_GoodInfo> mChapterInfoList;
	final private ProgressDialog mDialog;
	private ListView mListView;
	public ListWithOneIconTextBlockAdapter mAdapter;
	public boolean mIsBookChapterList = false;
	private String mBookCountUnits;
	private Context mContext;

	public GoodList(Context context, String orderId,
			ArrayList<OrderInfo_GoodInfo> listData, boolean online, boolean isDownload) {
		super(context, isDownload);

		mContext = context;
		mChapterInfoList = listData;
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);
		mDialog.setMax(5);
		
		// initView reads mLinearLayout and mChapterInfoList, so both must be set before this call;
		// listData must not be null.
		initView();
	}

	@Override
	public void moreAction() {
	}
	
	public void updateChapterList(ArrayList<OrderInfo_GoodInfo> listData, boolean downloadShow) {
		mChapterInfoList = listData;
		// Without this assignment the adapter would keep drawing the old list even after
		// notifyDataSetChanged.
		mAdapter.mChapterInfoList = listData;
		mAdapter.notifyDataSetChanged();
		mSeparator.findViewById(R.id.block_separator_comm);
		// Height is row height times count: with a 60px row and 3 goods the list becomes 180px
		// tall, and an empty list gets height 0.
		mListView.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.ListItem_height_layout) * mChapterInfoList.size();
		mListView.scrollTo(0, 0);
	}
	
	public void handSubscribeContent(String result) {
		mDialog.dismiss();
		// Only the exact string "0", in any case, counts as success; any other value shows the
		// failure toast, and a null result throws before any toast.
		if (!result.equalsIgnoreCase("0")) {
			Toast.makeText(mContext, mContext.getString(R.string.abstract_reserveupdate_fail), Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(mContext, mContext.getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
		}
	}

	public void closeProgressDialog()
	{
		mDialog.dismiss();
	}
	
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.single_list_bookabstract, null);
	}

	private void initView() {
		mListView = ((ListView)mLinearLayout.findViewById(R.id.block_inner_list_bookabstract));
		mListView.setFocusable(false);
		// The adapter shares the same list object passed into the constructor, so edits made to
		// that list appear after notifyDataSetChanged.
		mAdapter = new ListWithOneIconTextBlockAdapter(mContext, mChapterInfoList);
		mListView.setAdapter(mAdapter);
		NLog.i("GoodList", "GoodList initView");
		
		mListView.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.ChapterList_ListView_height) * mChapterInfoList.size();
	}
	
	final class ListWithOneIconTextBlockAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private ArrayList<OrderInfo_GoodInfo> mChapterInfoList;
		
		public ListWithOneIconTextBlockAdapter(Context context, ArrayList<OrderInfo_GoodInfo> data) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mChapterInfoList = data;
			NLog.i("adapter_dev", "ListWithOneIconTextBlockAdapter");
		}

		@Override
		public int getCount() {
			return mChapterInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mChapterInfoList.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			AdapterHolder mAdapterHolder;
			// A new row is inflated only when there is no recycled view; its four TextViews are
			// cached in a holder stored as the view's tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.confirm_delivery_listview_item, null);
				mAdapterHolder = new AdapterHolder();
				mAdapterHolder.m_good = (TextView) convertView.findViewById(R.id.comfirm_delivery_listview_item_good);
				mAdapterHolder.m_price = (TextView) convertView.findViewById(R.id.comfirm_delivery_listview_item_price);
				mAdapterHolder.m_count = (TextView) convertView.findViewById(R.id.comfirm_delivery_listview_item_count);
				mAdapterHolder.m_num = (TextView) convertView.findViewById(R.id.comfirm_delivery_listview_item_good_count);
				convertView.setTag(mAdapterHolder);
			} else {
				mAdapterHolder = (AdapterHolder) convertView.getTag();
			}
			// Any NullPointerException while filling the row is caught, and the row is returned
			// with whatever text was set before the failure.
			try{
				String goodName = mChapterInfoList.get(position).getContentName();
				String goodNameText = mContext.getResources().getString(R.string.order_bookname_text);
				mAdapterHolder.m_good.setText(goodNameText + goodName);
				NLog.i("GoodList", "getView goodName==" +goodName);
				// The single price passes through StringUtil.unitConversion before the label and
				// unit strings are wrapped around it.
				String goodPrice = StringUtil.unitConversion(mChapterInfoList.get(position).getSinglePrice());
				String goodPriceText = mContext.getResources().getString(R.string.order_singleprice_text);
				String goodUnits = mContext.getResources().getString(R.string.shoppingcart_price2);
				mAdapterHolder.m_price.setText(goodPriceText + goodPrice + goodUnits);
				NLog.i("GoodList", "getView goodPrice==" +goodPrice);
				int goodCount = mChapterInfoList.get(position).getCount();
				String goodCountText = mContext.getResources().getString(R.string.order_count_text);
				mAdapterHolder.m_count.setText(goodCountText + goodCount);
				NLog.i("GoodList", "getView goodCount==" +goodCount);
				// Row numbers start at 1: position 0 is shown as "1.".
				int num = position + 1;
				mAdapterHolder.m_num.setText(num + ".");
				NLog.i("GoodList", "getView num==" +num);
			}catch(NullPointerException e){
				
			}
			return convertView;
		}

		class AdapterHolder {
			TextView m_good;
			TextView m_price;
			TextView m_count;
			TextView m_num;
		}
	}

	@Override
	public void setFocusFalse() {
		if (mListView != null){
			mListView.setFocusable(false);
		}
			
		
	}

	@Override
	public void setFocusTrue() {
		if (mListView != null){
			mListView.setFocusable(true);
		}
	}
}
