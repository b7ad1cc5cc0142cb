/*
 * Lists, for one paper book, the price each seller offers, with a discount line and a purchase
 * button in each row; with no prices it shows a single out-of-stock row instead. Tapping a
 * purchase button records that row's seller id and name, shows a non-cancelable progress dialog
 * and sends a user check request through CM_Utility.Get, tagged with the paper book page's
 * activity id. The owner of the block reads the chosen seller through getCpId and getCpName and
 * closes the dialog with dismissAddCartProgressDialog.
 */
package com.renvilia.reader.ui.block;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.ui.content.PhysicalContentInfo_CpPrice;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PhysicalBookPurchaseBlock extends BaseBlock {

	private Context mContext = null;
	private ArrayList<PhysicalContentInfo_CpPrice> mPriceList = null;
	private ProgressDialog mAddCartProgressDialog = null;
	/**
	 * Set only by a purchase tap; both stay null until the first one.
	 */
	private String mCpId = null;
	private String mCpName = null;
	
	private ListView mListView ;
	private BaseAdapter mAdapter;
	
	public PhysicalBookPurchaseBlock(Context context, String title, ArrayList<PhysicalContentInfo_CpPrice> listData) {
		super(context, title, false);
		mContext = context;
		mPriceList = listData;
		initView();		
	}

	@Override
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout)mInflater.inflate(R.layout.single_list, null);
	}


	@Override
	public void moreAction() {
		
	}
	private void initView() {
		this.mListView = (ListView) this.mLinearLayout.findViewById(R.id.block_inner_list);
		mListView.setFocusable(false);
		if (this.mPriceList != null && this.mPriceList.size() > 0) {
			mAdapter = new PhysicalBookPurchaseBlockAdapter(mContext, mPriceList);
			this.mListView.setAdapter(this.mAdapter);
			// The list gets a fixed height of one row dimension per seller, so three sellers give
			// three times the dimension, sized for all rows at that height.
			this.mListView.getLayoutParams().height = (int)(mContext.getResources().getDimension(R.dimen.ChapterList_ListView_height)) * this.mPriceList.size();
		} else {
			// 无货时只显示一行缺货提示
			mAdapter = new PhysicalBookOutOfStockBlockAdapter(mContext);
			this.mListView.setAdapter(this.mAdapter);
			// The out-of-stock adapter always has exactly one row, so one row height is enough.
			this.mListView.getLayoutParams().height = (int)(mContext.getResources().getDimension(R.dimen.ChapterList_ListView_height));
		}
	} 
	
	/* 加入购物车进度条 */
	private void showAddCartProgressDialog(String messageInfo) {
		mAddCartProgressDialog = ProgressDialog.show(mContext, "", "\t" + messageInfo, true, false);
	}

	public void dismissAddCartProgressDialog() {
		if (mAddCartProgressDialog != null) {
			mAddCartProgressDialog.dismiss();
			mAddCartProgressDialog = null;
		}
	}
	
	/**
	 * Returns null until a purchase button has been tapped.
	 */
	public String getCpId() {
		return mCpId;
	}

	public String getCpName() {
		return mCpName;
	}
	
	/**
	 * Reuses the price row layout, showing its out-of-stock image and message and hiding the
	 * discount text and the purchase button.
	 */
	private final class PhysicalBookOutOfStockBlockAdapter extends BaseAdapter {
		private Context mContext = null;
		private LayoutInflater mInflater = null;
		private TextView mPriceTextView = null;
		private TextView mDiscountTextView = null;
		private Button mPurchaseButton = null;
		private ImageView mInformationImageView = null;
		
		public PhysicalBookOutOfStockBlockAdapter(Context context) {
			this.mContext = context;
			this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and convertView is not reused here.
			View view = this.mInflater.inflate(R.layout.list_one_icon_text3, null);
			this.mInformationImageView = (ImageView) view.findViewById(R.id.out_of_stock_image);
			this.mPriceTextView = (TextView) view.findViewById(R.id.price_text);
			this.mDiscountTextView = (TextView) view.findViewById(R.id.discount_text);
			this.mPurchaseButton = (Button) view.findViewById(R.id.purchase_button);			
			
			this.mInformationImageView.setVisibility(View.VISIBLE);
			this.mDiscountTextView.setVisibility(View.GONE);
			this.mPurchaseButton.setVisibility(View.GONE);
			this.mPriceTextView.setText(this.mContext.getString(R.string.bookabstract_purchase_outofstock));
			
			view.setBackgroundResource(R.drawable.list);
			return view;
		}

		@Override
		public int getCount() {
			// Always exactly one row, whatever the price list holds.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		} 
		
	}
	
	private final class PhysicalBookPurchaseBlockAdapter extends BaseAdapter {
		private Context mContext = null;
		private LayoutInflater mInflater = null;
		private ArrayList<PhysicalContentInfo_CpPrice> mPriceList = null;
		
		class ViewCache {
			TextView mPriceTextView = null;
			TextView mDiscountTextView = null;
			Button mPurchaseButton = null;
		}
		
		public PhysicalBookPurchaseBlockAdapter(Context context, ArrayList<PhysicalContentInfo_CpPrice> list) {
			this.mContext = context;
			this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mPriceList = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, but its views are looked up again and a new holder is
			// stored on it each time.
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.list_one_icon_text3, null);
			}
			ViewCache mAdapterHolder = new ViewCache();
			
			mAdapterHolder.mPriceTextView = (TextView) convertView.findViewById(R.id.price_text);
			mAdapterHolder.mDiscountTextView = (TextView) convertView.findViewById(R.id.discount_text);
			mAdapterHolder.mPurchaseButton = (Button) convertView.findViewById(R.id.purchase_button);
			
			convertView.setTag(mAdapterHolder);
			try{
			// Any exception while reading or formatting an entry is printed, and the rest of the
			// row is still wired below, leaving whatever text the views already held.
			String cpName = mPriceList.get(position).getCpName();
			String cpPrice = mPriceList.get(position).getBookPrice();
			String cpDiscount = mPriceList.get(position).getCpDiscount();
			double price = 0.0;
			if(cpPrice != null && cpPrice.trim().length() != 0) {				
				// Prices arrive in fen. "2550" is shown as 25.50, and a blank or null price shows
				// as 0.00.
				price = StringUtil.parseDouble(cpPrice, 0.0) / 100.0;
			}
			DecimalFormat df = new DecimalFormat("##0.00");		
			// The row text is the seller name, a label, the price in yuan and a suffix; the
			// discount and button captions are built the same way from string resources.
			mAdapterHolder.mPriceTextView.setText(cpName + this.mContext.getString(R.string.bookabstract_purchase_fix1) + df.format(price) + this.mContext.getString(R.string.bookabstract_cost_postfix1));
			mAdapterHolder.mDiscountTextView.setText(this.mContext.getString(R.string.bookabstract_purchase_fix2) + cpDiscount + this.mContext.getString(R.string.bookabstract_purchase_fix3));
			mAdapterHolder.mPurchaseButton.setText(this.mContext.getString(R.string.bookabstract_purchase_fix4) + cpName + this.mContext.getString(R.string.bookabstract_purchase));	
			
			}catch(Exception e){
				e.printStackTrace();
			}
			// The shared listener finds the seller by the position stored in the button's tag, so
			// the tag is reset on every bind, including recycled rows.
			mAdapterHolder.mPurchaseButton.setOnClickListener(purchaseOnClickListener);
			mAdapterHolder.mPurchaseButton.setTag(position);
			
			convertView.setBackgroundResource(R.drawable.list_item_bg);
			return convertView;
		}

		@Override
		public int getCount() {
			return mPriceList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPriceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		} 
		
	}
	
	/**
	 * Defined by a field initializer, so it already exists when the constructor builds the
	 * adapter.
	 */
	View.OnClickListener purchaseOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the row position set in getView, and it indexes the same list the
			// adapter shows.
			int position = (Integer)((Button)v).getTag();
			mCpId = mPriceList.get(position).getCpId();
			mCpName = mPriceList.get(position).getCpName();
			// The dialog appears before the request and stays until the owner calls
			// dismissAddCartProgressDialog.
			showAddCartProgressDialog(mContext.getString(R.string.paperbookprice_creatorder));
			CM_Utility.Get(113, CM_Utility.buildCheckUserAuthParam(mCpId), CM_ActivityList.PHYSICAL_BOOK_ABSTRACT);
		}		
	};
	
}
