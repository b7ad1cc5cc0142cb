/*
 * Shows the subscription offers for one content item and sends the chosen subscribe request.
 * onCreate reads ids from the launching intent, parses the cached server response for the given
 * request id into a ContentProductInfo, and picks which screen receives subscribe responses from
 * the content type. initView then adds one block per offer the parsed data contains, plus a charge
 * note. Each button checks the network, sends a request through CM_Utility.Get with that receiving
 * screen, sets the activity result and finishes; handleResult turns response codes into toasts or
 * error dialogs. A static reference to the newest instance lets other screens reach it and lets a
 * new instance close an older one.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.block.BatchProductInfoBlock;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.ui.content.ContentProductInfo;
import com.renvilia.reader.ui.content.ContentProductInfo_XMLDataParser;
import com.renvilia.reader.wlan.CM_Wlan;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;

public class ChapterProductInfo extends ScreenManager{
	
	/**
	 * Keys for intent extras read in onCreate; the content, catalog and type keys are also reused
	 * when launching FascicleList.
	 */
	public static final String CONTENT_ID_TAG = "CONTENT_ID_TAG";
	public static final String CATALOG_ID_TAG = "CATALOG_ID_TAG";
	public static final String CHAPTER_ID_TAG = "CHAPTER_ID_TAG";
	public static final String REQUEST_TAG = "REQUEST_TAG";
	public static final String CONTENT_TYPE_TAG = "CONTENT_TYPE_TAG";
	public static final String COME_FROM_TAG = "COME_FROM_BOOKREADER_TAG";

	public static final String THREE_SALSE = "3";
	public static final String FIVE_SALSE = "4";

	/**
	 * Activity result codes: CANCEL is set first in onCreate and again on Back, RESERVE once a
	 * subscribe request has been sent, ERROR when a button finds no network.
	 */
	public static final int RESULT_CANCEL = 1;
	public static final int RESULT_RESERVE = 2;
	public static final int RESULT_ERROR = 3;
	
	private LayoutInflater mInflater;
	private LinearLayout mLinearLayout;
	private ContentProductInfo mContentProductInfo;
	private String mContentID;
	private String mCatalogID;
	private String mContentType;
	private String mChapterID;
	private String mBookName;

	/**
	 * Id of the request whose cached response initData parses; -1 means the extra was missing.
	 */
	private int mRequest;
	
	/**
	 * Screen passed to CM_Utility.Get and to each BatchProductInfoBlock; onCreate replaces it by
	 * content type, so this default survives only for type 5, whose case leaves it unchanged.
	 */
	private CM_ActivityList mResultActivity = CM_ActivityList.CHAPTER_PRODUCTINFO;
	
	/**
	 * Progress dialog shared with every BatchProductInfoBlock; handleResult dismisses it when a
	 * response arrives.
	 */
	private ProgressDialog mDialog;
	/**
	 * 1 from onCreate until onDestroy, otherwise 0; read by other code through status().
	 */
	private int status = 0;
	
	/**
	 * Newest created instance, returned by Instance() and used by the click handlers to finish or
	 * start activities.
	 */
	private static ChapterProductInfo mSelf;
	
	/**
	 * Page and block ids taken from the intent and handed on to FascicleList; cleared in
	 * onDestroy.
	 */
	private String mPageId;
	private String mBlockId;
	

	/**
	 * 创建该类的实例 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chapter_main_page);

		// Keeps a single live instance: an older one still held here is finished before this one
		// replaces it.
		if (null != mSelf && mSelf != this) {
			mSelf.finish();
			mSelf = null;
		}
		mSelf = this;
		
		// Default result, so leaving by any path that sets no other code reports a cancel.
		setResult(RESULT_CANCEL);

		TextView title = (TextView) findViewById(R.id.chapter_list_title);
		title.setText(getString(R.string.chapter_product_info_title));

		mLinearLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getString(R.string.boutique_reserve_progress_info));
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);
		mDialog.setMax(5);

		Intent intent = getIntent();
		mContentID = intent.getStringExtra(CONTENT_ID_TAG);
		mCatalogID = intent.getStringExtra(CATALOG_ID_TAG);
		mChapterID = intent.getStringExtra(CHAPTER_ID_TAG);
		mContentType = intent.getStringExtra(CONTENT_TYPE_TAG);
		mBookName = intent.getStringExtra("BOOKNAME_TAG");
		mRequest = intent.getIntExtra(REQUEST_TAG, -1);
		status = 1;
		
		mPageId = intent.getStringExtra("PAGE_ID_TAG");
		mBlockId = intent.getStringExtra("BLOCK_ID_TAG");

		// finish() only schedules the close, so the steps below still run for this call.
		if (-1 == mRequest) {
			finish();
		}

		initData();

		// Maps the content type to the receiving screen: for example "3" gives MAGZINEREADER, "5"
		// keeps CHAPTER_PRODUCTINFO, and any number outside 1 to 5 falls to DOWNLOADINGNEWTEST.
		switch (StringUtil.parseInt(mContentType)) {
		case 1:
			mResultActivity = CM_ActivityList.READ_ONLINE;
			
			// If the book reader is already handling a Back press, this screen closes instead of
			// offering a purchase.
			if(BookReader.Instance() != null && BookReader.Instance().getBackKeyDownFlag()){
				finish();
			}
			
			break;
		case 2:
	
			mResultActivity = CM_ActivityList.COMIC_READER;
			break;
		case 3:
			mResultActivity = CM_ActivityList.MAGZINEREADER;
			break;
		case 4:
			mResultActivity = CM_ActivityList.DOWNLOADINGNEWTEST;
			break;
		case 5:
			
			break;
		default:
			mResultActivity = CM_ActivityList.DOWNLOADINGNEWTEST;
			break;
		}

		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		status = 0;
		
		mPageId = null;
		mBlockId = null;
	}
	
	public static ChapterProductInfo Instance() {
		return mSelf;
	}

	/**
	 * 解析数据  
	 */
	private void initData() {
		// Parses the response stored for mRequest; if no product info comes back, initView leaves
		// the layout empty.
		ContentProductInfo_XMLDataParser xmlParser = new ContentProductInfo_XMLDataParser(
				CM_Utility.getSaxData(mRequest, "null"));
		
		mContentProductInfo = xmlParser.getContentProductInfo();
	}

	/**
	 * 初始化页面视图 
	 */
	private void initView() {
		// Clears earlier blocks so a rebuild does not add them twice.
		mLinearLayout.removeAllViews();

		if (null == mContentProductInfo) {
			return;
		}
		/**
		 * 只能订阅 当前章节
		 * 订阅某期期刊
		 * 订阅期刊
		 * 订阅期刊某期
		 */
		if (null != mContentProductInfo.getProductID()
				&& null != mContentProductInfo.getProductFeeDescription()) {
			
			// Single-product offer, shown only when both product id and fee text exist; a
			// non-blank coupon line is placed above the fee text, and the button falls back to the
			// default confirm label.
			View commProductInfo = mInflater.inflate(R.layout.subscribe_rate, null);
			
			TextView commProductDescrip = (TextView) commProductInfo.findViewById(R.id.text);
			
			String couponInfo = mContentProductInfo.getCouponInfo();
			if (null != couponInfo && !couponInfo.trim().equals("")) {
				commProductDescrip.setText(couponInfo + "\n" + mContentProductInfo.getProductFeeDescription());
			} else {
				commProductDescrip.setText(mContentProductInfo.getProductFeeDescription());
			}

			Button commProductButton = (Button) commProductInfo.findViewById(R.id.button);
			
			commProductButton.setFocusable(false);
			if (null != mContentProductInfo.getChapterButton()) {
				commProductButton.setText(mContentProductInfo.getChapterButton());
			} else {
				commProductButton.setText(getString(R.string.boutique_reserve_confirm));
			}
			commProductButton.setOnClickListener(mCommProductInfoButtonClickListener);
			mLinearLayout.addView(commProductInfo);
		}
		/**
		 * 只能订阅 -电子杂志 电子报纸-  某月期刊
		 */
		if (null != mContentProductInfo.getCatalogID()
				&& null != mContentProductInfo.getCatalogFeeDescription()) {

			// Catalog offer, shown only when catalog id and its fee text both exist; its button
			// opens a confirm dialog instead of subscribing at once.
			View commMonthInfo = mInflater.inflate(R.layout.subscribe_rate, null);

			TextView commProductDescripTwo = (TextView) commMonthInfo .findViewById(R.id.text);
			commProductDescripTwo.setVisibility(View.VISIBLE);
			commProductDescripTwo.setText(mContentProductInfo.getCatalogFeeDescription());
			NLog.e("ChapterProductInfo", "mContentProductInfo.getCatalogID() = "
							+ mContentProductInfo.getCatalogID());
			Button commProductButtonTwo = (Button) commMonthInfo .findViewById(R.id.button);
			commProductButtonTwo.setFocusable(false);
			commProductButtonTwo.setVisibility(View.VISIBLE);
			if (null == mContentProductInfo.getMonthButton()) {
				commProductButtonTwo .setText(getString(R.string.boutique_reserve_confirm));
			} else {
				commProductButtonTwo.setText(mContentProductInfo.getMonthButton());
			}
			commProductButtonTwo.setOnClickListener(mCommProductInfoButtonClickListenerTwo);
			mLinearLayout.addView(commMonthInfo);
		}
		/**
		 * 订阅全文阅读书
		 */
		if (null != mContentProductInfo.getBatchProductInfoList()) {
			// Adds one BatchProductInfoBlock per entry, each given the shared dialog, the screen's
			// ids, the top-level product id and that entry's fee text and serial count; an empty
			// list adds nothing.
			ArrayList<ContentProductInfo_XMLDataParser.BatchProductInfo> mBatchProductInfoList = mContentProductInfo.getBatchProductInfoList();
			
			for (int i = 0; i < mBatchProductInfoList.size(); i++) {
				NLog.e("ChapterProductInfo", "productid="+mContentProductInfo.getProductID());
				NLog.e("ChapterProductInfo", "getFeeDescription="+mBatchProductInfoList.get(i).getFeeDescription());
				NLog.e("ChapterProductInfo", "count="+mBatchProductInfoList.get(i).getSerialCount());
				BatchProductInfoBlock batchProductInfoItem = 
					new BatchProductInfoBlock(this, mResultActivity, mDialog, mContentID, 
							mCatalogID, mChapterID, mContentProductInfo.getProductID(),mBatchProductInfoList.get(i).getFeeDescription(),mBatchProductInfoList.get(i).getSerialCount());
				mLinearLayout.addView(batchProductInfoItem.getView());
			}
		}
		/**
		 * 有加刊 
		 */
		if (null != mContentProductInfo.getFascicleID()
				&& null != mContentProductInfo.getFascicleProductID()
				&& null != mContentProductInfo.getFascicleFeeDescription()) {
			
			// Extra-issue offer, shown only when its id, product id and fee text all exist; it has
			// a subscribe button and a button that opens the full list.
			View fascicleProductInfo = mInflater.inflate(R.layout.two_button_text_block, null);

			TextView fascicleProductDescrip = (TextView) fascicleProductInfo.findViewById(R.id.discrib);
			fascicleProductDescrip.setText(mContentProductInfo.getFascicleFeeDescription());
			fascicleProductDescrip.setTextColor(Color.BLACK);
			
			Button fascicleComitButton = (Button) fascicleProductInfo.findViewById(R.id.transact);
			ViewGroup.LayoutParams fascicleComitParams = fascicleComitButton.getLayoutParams();
			// Both buttons in this block are set to the same width from TwoBts_Button_SizeX.
			fascicleComitParams.width = (int) getResources().getDimension(R.dimen.TwoBts_Button_SizeX);
			fascicleComitButton.setLayoutParams(fascicleComitParams);
			
			if (null != mContentProductInfo.getFascicleButton()) {
				fascicleComitButton.setText(mContentProductInfo.getFascicleButton());
			} else {
				fascicleComitButton.setText(getString(R.string.boutique_reserve_confirm));
			}
			fascicleComitButton.setOnClickListener(mFascicleComitButtonClickListener);

			Button fascicleMoreButton = (Button) fascicleProductInfo.findViewById(R.id.look_all);
			ViewGroup.LayoutParams fascicleMoreParams = fascicleMoreButton.getLayoutParams();
			fascicleMoreParams.width = (int) getResources().getDimension(R.dimen.TwoBts_Button_SizeX);
			fascicleMoreButton.setLayoutParams(fascicleMoreParams);

			fascicleMoreButton.setFocusable(false);
			fascicleMoreButton.setText(getString(R.string.chapter_product_info_more_button));
			fascicleMoreButton.setOnClickListener(mFascicleMoreButtonClickListener);

			mLinearLayout.addView(fascicleProductInfo);
		}
		
		// The charge note is appended whenever product info exists; without charge text only its
		// text view is hidden.
		View textProductInfo = mInflater.inflate(R.layout.text_chapter_product_info, null);
		TextView chargeText = (TextView) textProductInfo.findViewById(R.id.text_chapter_info);
		if (null != mContentProductInfo.getChargeText()) {
			chargeText.setText(mContentProductInfo.getChargeText());
		} else {
			chargeText.setVisibility(View.GONE);
		}
		mLinearLayout.addView(textProductInfo);
	}
	
	/**
	 * 按键事件 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back reports a cancel, closes the download screen's dialog when that screen is the
		// receiver, and for type "1" marks the open book reader as needing a charge and finishes
		// it; super.onKeyDown then handles the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCEL);
			
			if(mResultActivity.equals(CM_ActivityList.DOWNLOADINGNEWTEST)){
				DownloadNewTest.Instance(this).cancleDialog();
			}
			
			if(null != BookReader.Instance() && 
					null != mContentType &&
					mContentType.equalsIgnoreCase("1")) {
				BookReader.Instance().setNeedCharge(true);
				BookReader.Instance().finish();
			}
		}
		
		// The Menu key is consumed so it has no effect here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Subscribes to the single product; the request id and parameters depend on the receiving
	 * screen.
	 */
	View.OnClickListener mCommProductInfoButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Without a network the screen shows the message for code "-2", reports ERROR and
			// closes without sending anything.
			if(!AirplaneMode.isNetworkAvailable(ChapterProductInfo.this)){
				
				Toast.makeText(ChapterProductInfo.this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
				setResult(RESULT_ERROR);
				ChapterProductInfo.this.finish();
				return;
			}
			
			// Only sends when the network state fits the login mode; otherwise the disconnect
			// dialog decides whether to leave.
			if (CM_Wlan.isNetworkStateMatchingLoginMode()) {
				setResult(RESULT_RESERVE);
				if (mResultActivity == CM_ActivityList.READ_ONLINE) {
					// The online reader uses request 77 with buildSubscribeContentParam2 and a
					// final 0; the comic and magazine readers use 51 with a final 1, and the
					// magazine passes "-1" as chapter id.
					CM_Utility.Get(77,
							CM_Utility.buildSubscribeContentParam2(mContentProductInfo.getProductID(), 
									mContentID, mChapterID, null, mCatalogID,0), mResultActivity);
				} else if (mResultActivity == CM_ActivityList.COMIC_READER) {
					CM_Utility .Get(51,
							CM_Utility.buildSubscribeContentParam(mContentProductInfo.getProductID(), 
									mContentID, mChapterID, null, mCatalogID,1), mResultActivity);
					// Sets the open comic reader's status to 1 and clears its view's stop flag.
					if(null != ComicReader.Instance()){
						ComicReader.Instance().setstatus(1);
						ComicReader.Instance().mComicview.setStopFlag(false);
					}
				}else if (mResultActivity == CM_ActivityList.MAGZINEREADER) {
					CM_Utility .Get(51,
							CM_Utility.buildSubscribeContentParam(mContentProductInfo.getProductID(), 
									mContentID, "-1", null, mCatalogID,1), mResultActivity);
				}else if (mResultActivity == CM_ActivityList.DOWNLOADINGNEWTEST) {
					
					// The download screen passes chapter "-1" with a final -1 when no chapter id
					// was given, otherwise the chapter id with 1.
					if(null == mChapterID){
						CM_Utility .Get(51,
								CM_Utility.buildSubscribeContentParam(mContentProductInfo.getProductID(), 
										mContentID, "-1", null, mCatalogID,-1), mResultActivity);
					} else{
						CM_Utility .Get(51,
								CM_Utility.buildSubscribeContentParam(mContentProductInfo.getProductID(), 
										mContentID, mChapterID, null, mCatalogID,1), mResultActivity);
					}
					
				}
				// Closes through mSelf, which is this instance unless a newer one has replaced it.
				mSelf.finish();
			} else {
				showDisconnectDialog();
			}
		}
	};
	
	/**
	 * 期刊 点击事件 
	 */
	View.OnClickListener mCommProductInfoButtonClickListenerTwo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(!AirplaneMode.isNetworkAvailable(ChapterProductInfo.this)){
				Toast.makeText(ChapterProductInfo.this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
				setResult(RESULT_ERROR);
				ChapterProductInfo.this.finish();
				return;
			}
			// The catalog type is pushed to both readers before the user confirms; type "6"
			// selects its own alert text.
			String catalogType = mContentProductInfo.getCatalogType();
			
			BookReader.setCatalogType(catalogType);
			ComicReader.setCatalogType(catalogType);
			
			NLog.d("ChapterProductInfo", "catalogType" + catalogType);
			NLog.e("ChapterProductInfo", "mCatalogID :" + mCatalogID);

			LayoutInflater inflater = LayoutInflater.from(mSelf);
			View progressCircleAlertDialog = inflater.inflate(R.layout.alert_dialog_no_title, null);
			TextView tv = (TextView) progressCircleAlertDialog.findViewById(R.id.alert_text);
			if (catalogType.equalsIgnoreCase("6")) {
				tv.setText(R.string.boutque_reserve_alert_type_6);
			} else {
				tv.setText(R.string.boutique_sale_reserve_confirm_sale);
			}
			ImageView icon = (ImageView) progressCircleAlertDialog.findViewById(R.id.alert_icon);
			icon.setImageResource(R.drawable.cmcc_dialog_question2);

			// Confirm sends request 52 with the catalog id and closes; Cancel only dismisses the
			// dialog and leaves this screen open.
			new AlertDialog.Builder(mSelf).setView(progressCircleAlertDialog)
					.setPositiveButton(R.string.boutique_reserve_confirm,
						new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										
										if (CM_Wlan.isNetworkStateMatchingLoginMode()) {
											setResult(RESULT_RESERVE);
											CM_Utility .Get(52,
															CM_Utility.buildSubscribeCatalogParam(mContentProductInfo.getCatalogID()), mResultActivity);
											mSelf.finish();
										} else {
											showDisconnectDialog();
										}
									}
								}).setNegativeButton(R.string.boutique_reserve_cancel,
										new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface dialog,
													int whichButton) {
											}

										}).show();
		}
	};

	/**
	 * 订阅全文阅读加刊部分的处理
	 */
	View.OnClickListener mFascicleComitButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(!AirplaneMode.isNetworkAvailable(ChapterProductInfo.this)){
				Toast.makeText(ChapterProductInfo.this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
				setResult(RESULT_ERROR);
				ChapterProductInfo.this.finish();
				return;
			}

			if (CM_Wlan.isNetworkStateMatchingLoginMode()) {
				setResult(RESULT_RESERVE);
				// Subscribes to the extra issue with its own product id and issue id, no chapter
				// id and a final -1.
				CM_Utility .Get(51,
						CM_Utility.buildSubscribeContentParam(mContentProductInfo.getFascicleProductID(), 
								mContentID, null,mContentProductInfo.getFascicleID(), mCatalogID,-1), mResultActivity);
				mSelf.finish();
			} else {
				showDisconnectDialog();
			}
		}
	};
	
	View.OnClickListener mFascicleMoreButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!AirplaneMode.isNetworkAvailable(ChapterProductInfo.this)) {
				Toast.makeText(ChapterProductInfo.this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
				setResult(RESULT_ERROR);
				ChapterProductInfo.this.finish();
				return;
			}
			
			// Opens the extra-issue list with the same content, catalog, type, name, page and
			// block values, then closes this screen.
			Intent intent = new Intent(mSelf, FascicleList.class);
			intent.putExtra(CONTENT_ID_TAG, mContentID);
			intent.putExtra(CATALOG_ID_TAG, mCatalogID);
			intent.putExtra(CONTENT_TYPE_TAG, mContentType);
			intent.putExtra(FascicleList.COME_FROM_BOOKREADER_TAG, true);
			intent.putExtra("BOOKNAME_TAG", mBookName);
			
			intent.putExtra("PAGE_ID_TAG", mPageId);
			intent.putExtra("BLOCK_ID_TAG", mBlockId);
			
			mSelf.startActivity(intent);
			
			mSelf.finish();
		}
	};
	

	/**
	 * 获取期刊 名字
	 */
	public String getCatalogName() {
		// Returns the catalog name from the info parsed in onCreate.
		return mContentProductInfo.getCatalogName();
	}

	/**
	 * 获取 状态 
	 */
	public int status() {
		// 1 while the activity is alive between onCreate and onDestroy, else 0.
		return status;
	}

	/**
	 * 显示错误信息 相关
	 */
	private void showDisconnectDialog() {
		// Shows at most one disconnect dialog; when the user declines, it reports a cancel, closes
		// the download dialog and bookstore screen or the type "1" book reader as Back does, then
		// finishes; accepting does nothing here.
		if (!ErrorDialog.isDisconnectDialogShowing()) {
			ErrorDialog errorDialog = new ErrorDialog(this);
			errorDialog.showDisconnectDialog(true, "-1", new ErrorDialogCallback() {

				@Override
				public void resendRequest(boolean sign) {
					if (!sign) {
						
						setResult(RESULT_CANCEL);
						
						if(mResultActivity.equals(CM_ActivityList.DOWNLOADINGNEWTEST)){
							DownloadNewTest.Instance(ChapterProductInfo.this).cancleDialog();
							if(BookstoreActivity.Instance() != null){
								BookstoreActivity.Instance().finish();
							}
						}
						
						if (null != BookReader.Instance() && mContentType != null
								&& mContentType.equalsIgnoreCase("1")) {
							BookReader.Instance().setNeedCharge(true);
							BookReader.Instance().finish();
						}
						
						ChapterProductInfo.this.finish();
					}
				}
			});
		}
	}
	/**
	 * 对结果进行处理 
	 */
	public boolean handleResult(int request) {
		// Codes "-1" and "7071" dismiss progress and show the disconnect dialog, which finishes on
		// decline; "-2" shows its message and finishes; any other code is handled only for request
		// 51. For example request 51 with "0" shows the success toast, "2049" its own long toast,
		// and anything else the text from getResponseInfo. Always returns true.
		String type = CM_Utility.getResponseCode(request);
		
		NLog.e("ChapterProductInfo", "handleResult Status: "+type);

		if (null != type
				&& (type.equalsIgnoreCase("-1") 
						|| type.equalsIgnoreCase("7071"))) {
			if (null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			if (!ErrorDialog.isDisconnectDialogShowing()) {
				ErrorDialog errorDialog = new ErrorDialog(this);

				errorDialog.showDisconnectDialog(true, type, new ErrorDialogCallback() {

					@Override
					public void resendRequest(boolean sign) {
						if (!sign) {
							finish();
						}
					}
				});
			}
		}// 飞行模式
		else if (null != type && type.equals("-2")) {
			if (null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			Toast.makeText(this, CM_Utility.getResponseInfo(type), Toast.LENGTH_SHORT).show();
			this.finish();
		}
		else {
			switch (request) {
			case 51:

				if (null != mDialog && mDialog.isShowing()) {
					mDialog.dismiss();
				}

				if (null != type && type.equalsIgnoreCase("2049")) {
					Toast.makeText(this, getString(R.string.server_response_2049),Toast.LENGTH_LONG).show();
				} else {
					if (!"0".equalsIgnoreCase(type)) {
						NLog.e("ChapterProductInfo", "fence dinggou1");
						Toast.makeText(this, CM_Utility.getResponseInfo(type),Toast.LENGTH_SHORT).show();
					} else {
						NLog.e("ChapterProductInfo", "fence dinggou2");
						Toast.makeText(this, getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
		return true;
	}
	/**
	 * 加刊列表关闭消费内页订阅页面
	 */
	public void fascicleListCloseChapterProductInfo(){
		// Reports RESERVE and closes; other screens can reach it through Instance().
		setResult(RESULT_RESERVE);
		finish();
	}
}
