/*
 * Shows the price offers for one paper book, named by the "contentId" intent extra, and lets the
 * user add it to the cart, open the cart, or start an order with one seller. onCreate sends
 * request 104, and its answer arrives in handleResult, which fills the header and builds the
 * seller list through GetBookPriceAdapter. The cart button sends 103, and each row's order button
 * sends 113; its success codes open RecipientInfo with the parsed address id. A static FIFO of
 * content ids and the mIsDoubleClick flag keep stale or repeated 104 answers from being applied.
 * One static instance is kept at a time.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.MoreActionView;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.ui.content.CheckUserAuth_XMLDataParser;
import com.renvilia.reader.ui.content.GetBookPrice_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.LinkedList;

public class PaperBookPrice extends ScreenManager {
	private static final String TAG = "PaperBookPrice";
	/** 返回原因--取消，对应点击返回键和Cancel键 */
	public static final int RESULT_CANCEL = 1;
	/** 返回原因--已加入购物车，并查看购物车，对应点击Ok键 */
	public static final int RESULT_RESERVE = 2;
	/**返回原因-发生异常时返回*/
	public static final int RESULT_ERROR = 3;

	/**
	 * The live screen, replaced in onCreate so at most one instance stays open; Instance() hands
	 * it to other classes, and onDestroy clears it only while it still points here.
	 */
	private static PaperBookPrice mSelf;
	/**
	 * FIFO of the content ids of pending 104 requests, one entry per request sent. A 104 response
	 * polls the head and is acted on only when it matches mContentId, so a late answer for another
	 * book is dropped. It is static and shared across instances, and onDestroy of the current
	 * instance clears it.
	 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();

	/**
	 * Set by a back-key down event so onKeyUp knows the back press began on this screen.
	 */
	private boolean mIsKeyDown = false;

	private TextView pBPTitleTextView;// 章节产品信息标题
	private TextView pBPUsermsgTextView;// 用户信息
	private TextView pBPRealPriceTextView;// 实价
	private TextView pBPLowestPriceTextView;// 最低优惠价格
	private TextView mListViewTitle;// bookprice list列表标题
	private ListView mListView;// CP价格列表，每项含有直接订购按钮
	private Button pBPAddcatButton;// 加入购物车按钮
	private Button pBPShowCatButton;// 查看购物车按钮

	private LinearLayout mLinearLayout;// PaperBookPrice主界面布局
	private ProgressAlertDialog mProgressDialog;
	private ProgressDialog mAddCartProgressDialog = null;

	private GetBookPriceAdapter mAdapter;

	private ArrayList<BaseBlock.Entry> mBookPriceList;
	private String mContentId;
	private String mChannelCode;
	
	/**
	 * Address id handed to RecipientInfo until a 113 response supplies a parsed one.
	 */
	private String mAddressIdForXml = "-1";

	/**
	 * Header values from the first successful 104 response; mContentIdXml is the id later sent
	 * with add-to-cart and passed to RecipientInfo.
	 */
	private String mContentIdXml;
	private String mRealPriceXml;
	private String mContentNameXml;
	private String mLowestPriceXml;
	private String mBookPriceListTitle;
	/**
	 * True until the first successful 104 load fills the header and creates the adapter; while it
	 * is true, a failed reconnect closes the screen because nothing has been shown yet.
	 */
	private boolean mFirstLoading = true;
	private int mHeight;
	/**
	 * Set when the user cancels the loading dialog; handleResult then ignores every later
	 * response.
	 */
	private boolean mIsCancel = false;//嵌套异步线程监听
	/**
	 * Stops sendRequest from sending a second 104 while one is pending; it is cleared when a
	 * matching 104 succeeds, on a network error, or on cancel.
	 */
	private boolean mIsDoubleClick = false;

	/**
	 * 1 from onCreate until onDestroy, read through status(). Inside handleResult a local String
	 * of the same name shadows it.
	 */
	private int status = 0;

	/**
	 * Set by a row's order button before 113 is sent, and read again when that response arrives or
	 * the request is retried.
	 */
	private String mSelectCpId;//选中的cp编号
	private String mSelectCpName;//选中的cp名称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paper_book_price);

		// Closes any older instance first so that Instance() and the static request list serve
		// only this screen.
		if (mSelf != null && mSelf != this) {
			mSelf.finish();
			mSelf = null;
		}
		mSelf = this;
		// Returns before any view setup or request; mSelf already points here and onDestroy clears
		// it.
		if (isAirplaneMode()) {
		    finish();
		    return;
		}
		// Default result; doAddCat and the error path overwrite it.
		setResult(RESULT_CANCEL);
		status = 1;
		/**
		 * 初始化数据
		 */
		initData();
		/**
		 * 初始化界面
		 */
		initView();

		/**
		 * 开始网络请求
		 */
		mProgressDialog.show();
		// Sent without the mIsDoubleClick guard; the id is queued right after sending, as in
		// sendRequest.
		CM_Utility.Get(104,
				CM_Utility.buildGetBookPriceParam(mContentId, mChannelCode),
				CM_ActivityList.PAPER_BOOK_PRICE);// 网络请求
		// 用户快速点击问题
		mRequestOrderList.add(mContentId);
	}

	/**
	 * 统一网络错误处理
	*/
	private void sendRequest() {
		// Only the 104 retry in handleResult calls this; the flag blocks another send until the
		// previous one succeeds, fails or is cancelled.
		if (!mIsDoubleClick) {
			mIsCancel = false;
			mProgressDialog.show();
			CM_Utility.Get(104,
					CM_Utility.buildGetBookPriceParam(mContentId, mChannelCode),
					CM_ActivityList.PAPER_BOOK_PRICE);// 网络请求
			mRequestOrderList.add(mContentId);
			mIsDoubleClick = true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog so it is not left attached to a finished activity.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// The list is static, so ids left over from this screen would otherwise be polled by the
		// next instance's responses. A screen already replaced by a newer one leaves it alone.
		if (mSelf == this) {
			mSelf = null;
			if (mRequestOrderList != null) {
				mRequestOrderList.clear();
			}
		}
		// Marks the screen as gone for status(); the view fields below are dropped so nothing
		// keeps them after destruction.
		status = 0;
		// 释放资源
		mAddCartProgressDialog = null;
		mLinearLayout = null;
		mProgressDialog = null;
		pBPTitleTextView = null;
		pBPUsermsgTextView = null;
		pBPRealPriceTextView = null;
		pBPLowestPriceTextView = null;
		mListView = null;
		mListViewTitle = null;
		pBPAddcatButton = null;
		pBPShowCatButton = null;
		mAdapter = null;
		mBookPriceList = null;
	}

	public static PaperBookPrice Instance() {
		return mSelf;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Read once; it keys both the 104 request and the matching of its answer against the
		// pending-id list.
		mContentId = this.getIntent().getStringExtra("contentId");
		mChannelCode = CM_Utility.getChannel();
		mBookPriceListTitle = getString(R.string.paperbookprice_list_title);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mBookPriceList = new ArrayList<BaseBlock.Entry>();
		// ProgressDialog
		mProgressDialog = new ProgressAlertDialog(this);
		mProgressDialog.initDialog();
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			@Override
			public void cacel() {
				mIsCancel = true;
				mIsDoubleClick = false;
				finish();
			}
		});
		mLinearLayout = (LinearLayout) findViewById(R.id.paper_book_price_layout);
		// Hidden until the first 104 response has filled it, so empty price fields are never
		// shown.
		mLinearLayout.setVisibility(View.INVISIBLE);
		pBPTitleTextView = (TextView) findViewById(R.id.paper_book_price_title);
		pBPTitleTextView
				.setText(getString(R.string.paperbookprice_chapter_product_info_title));
		ViewGroup mViewGroup = (ViewGroup) mLinearLayout.getParent();
		mViewGroup.setBackgroundColor(getResources().getColor(
				R.color.new_background_color));
		mViewGroup.requestFocus();
		mListViewTitle = (TextView) findViewById(R.id.paper_book_price_ListView_Title);
		pBPUsermsgTextView = (TextView) findViewById(R.id.paper_book_price_usermsg);
		pBPRealPriceTextView = (TextView) findViewById(R.id.paper_book_price_realPrice);
		pBPLowestPriceTextView = (TextView) findViewById(R.id.paper_book_price_lowestPrice);
		pBPAddcatButton = (Button) findViewById(R.id.paper_book_price_addcat);
		pBPAddcatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAddCat();
			}
		});
		pBPShowCatButton = (Button) findViewById(R.id.paper_book_price_showcat);
		pBPShowCatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doShowCat();
			}
		});

		mListView = (ListView) findViewById(R.id.paper_book_price_list);
		// Scrolling and focus are off because loadingData sets the list height to fit every row,
		// so the list shows at full height instead of scrolling itself.
		mListView.setFocusable(false);
		mListView.setVerticalScrollBarEnabled(false);

	}

	/**
	 * 该书的“加入购物车”按钮
	 */
	private void doAddCat() {
		
		// Without a network the screen exits with RESULT_ERROR instead of sending 103.
		if (!AirplaneMode.isNetworkAvailable(this)) {
	        Toast.makeText(this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
			setResult(RESULT_ERROR);
	        finish(); 
	        return;
	     }
		// The result is set before the answer arrives; a later back press replaces it with
		// RESULT_CANCEL.
		setResult(RESULT_RESERVE);
		showAddCartProgressDialog(getString(R.string.paperbookprice_addtocarting));
		// mContentIdXml is filled only by the first successful 104 load.
		CM_Utility.Get(103, CM_Utility
				.buildAddToCartParam(mContentIdXml),
				CM_ActivityList.PAPER_BOOK_PRICE);// 网络请求
		
	}

	/**
	 * 该书的“查看购物车”按钮
	 */
	private void doShowCat() {
		
		// Switches the main screen to the bookstore page and finishes the screens that may sit
		// above it, then flags the main screen to show the shopping cart and closes this one.
		NewMainScreen.Instance_2().startMainPage("bookstore");
		if (BookAbstract.Instance() != null) {
			BookAbstract.Instance().finish();
		}
		if (MoreActionView.Instance() != null) {
			MoreActionView.Instance().finish();
		}
		if (SearchMainPage.Instance_2() != null) {
			SearchMainPage.Instance_2().finish();
		}
		if (SearchResult.Instance() != null) {
			SearchResult.Instance().finish();
		}
		if (NewMainScreen.Instance_2() != null) {
			NewMainScreen.Instance_2().setToShoppingCart(true);//查询购物车
		}
		mSelf.finish();
		
	}

	/**
	 * 响应网络请求 104 获取书籍购买信息 103 加入购物车 113 校验用户权限
	 */
	public boolean handleResult(int request) {

		// Any response closes the add-to-cart or order dialog, whichever request it belongs to.
		dismissAddCartProgressDialog();

		// After a cancel every response is dropped, and request 0 is ignored too; both still
		// return true.
		if(mIsCancel || request == 0){
			return true;
		}
		// The server's response code as a string; this local shadows the status field.
		String status = CM_Utility.getResponseCode(request);
		NLog.e(TAG, "handleResult Status: " + status);

		// A null code or any code other than "-1" and "7071" is handled per request below; those
		// two go to the reconnect dialog at the end.
		if (status == null || (!status.equalsIgnoreCase("-1") && !status.equalsIgnoreCase("7071"))) {

			switch (request) {

			case 104:// 获取书籍价格信息
				if ("0".equals(status)) {

					// The head id ties this response to the request that caused it. Example: a
					// replaced screen for book A left A queued, and this screen for B queued B.
					// A's answer polls A, fails the match and is dropped; B's answer then polls B
					// and loads. An empty list yields null, which equalsIgnoreCase treats as no
					// match.
					String id = mRequestOrderList.poll();
					if (!mContentId.equalsIgnoreCase(id)) {
						DismissProgressDialog();
						break;
					}
					DismissProgressDialog();
					// Clearing the guard lets a later retry send 104 again.
					mIsDoubleClick = false;
					XML.Doc doc = CM_Utility.getSaxData(request, "null");
					if (doc == null) {
						DismissProgressDialog();
						Toast.makeText(this,
								getString(R.string.client_tip_message_3),
								Toast.LENGTH_LONG).show();
					} else {
						// loadingData may finish the screen when the seller list cannot be parsed;
						// refreshView then does nothing, because no adapter exists yet.
						loadingData(doc);// 处理网络数据
						refreshView();
						DismissProgressDialog();
					}
				} else {
					DismissProgressDialog();
					// Shows the server's message only when it has text, then drops the pending id
					// and closes the screen, since there is nothing to display.
					if (CM_Utility.getResponseInfo(status) != null
							&& !"".equals(CM_Utility.getResponseInfo(status))) {
						Toast.makeText(this, CM_Utility.getResponseInfo(status),
								Toast.LENGTH_SHORT).show();
					}
					mRequestOrderList.poll();
					finish();
				}
				break;

			case 103:// 加入购物车
				// On success the screen stays open and only the toast reports it.
				if ("0".equals(status)) {
					Toast.makeText(
							this,
							getString(R.string.check_user_addtocart_success),
							Toast.LENGTH_SHORT).show();
				} else {
					DismissProgressDialog();
					if (CM_Utility.getResponseInfo(status) != null
							&& !"".equals(CM_Utility.getResponseInfo(status))) {
						Toast.makeText(this, CM_Utility.getResponseInfo(status),
								Toast.LENGTH_SHORT).show();
					}
					mRequestOrderList.poll();
				}
				break;

			case 113:// 用户权限校验
				// Codes "0", "20069" and "20067" take the same path. Each reads the address id
				// from the response and opens RecipientInfo with it, the book id, order type "1"
				// and the chosen seller id.
				if ("0".equals(status)) {// 校验通过，获取订单信息
					XML.Doc doc = CM_Utility.getSaxData(request, "null");
					if (doc == null) {
						DismissProgressDialog();
						Toast.makeText(this,
								getString(R.string.client_tip_message_3),
								Toast.LENGTH_LONG).show();
					} else {
						// 此时需要把地址Id设置进去
						loadingDataForAddress(doc);
						Intent intent = new Intent(PaperBookPrice.this,
								RecipientInfo.class);
						intent.putExtra("addressId", mAddressIdForXml);
						intent.putExtra("contentId", mContentIdXml);
						intent.putExtra("type", "1");
						intent.putExtra("cpId", mSelectCpId);
						startActivity(intent);
					}
				} else {
					// Every non-zero code drops the head of the pending-id list before the
					// code-specific handling.
					DismissProgressDialog();
					mRequestOrderList.poll();
					// Builds a message naming the chosen seller, with part of it turned into a
					// coloured link handled by MyURLSpan.
					if ("20068".equals(status)) {
						String msg = getString(R.string.check_user_auth_message_20068_0) 
								+ "\n"
								+ getString(R.string.check_user_auth_message_20068_1)
								+ mSelectCpName
								+ getString(R.string.check_user_auth_message_20068_2);
						MyURLSpan linkSpan = new MyURLSpan("");
						SpannableStringBuilder spannable = new SpannableStringBuilder(msg);
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.new_linktext_color_phy));
						// Both spans cover the text from the first "h" to the first "b" in msg,
						// the "b" included, so the link's position follows the wording of the
						// joined resource strings.
						spannable.setSpan(linkSpan, msg.indexOf("h"), msg.indexOf("b") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						spannable.setSpan(colorSpan, msg.indexOf("h"), msg.indexOf("b") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						showUserMsgAlertDialog(spannable);
					} else if ("20069".equals(status)) {
						XML.Doc doc = CM_Utility.getSaxData(request, "null");
						if (doc == null) {
							DismissProgressDialog();
							Toast.makeText(this,
									getString(R.string.client_tip_message_3),
									Toast.LENGTH_LONG).show();
						} else {
							// 此时需要把地址Id设置进去
							loadingDataForAddress(doc);
							Intent intent = new Intent(PaperBookPrice.this,
									RecipientInfo.class);
							intent.putExtra("addressId", mAddressIdForXml);
							intent.putExtra("contentId", mContentIdXml);
							intent.putExtra("type", "1");
							intent.putExtra("cpId", mSelectCpId);
							startActivity(intent);
						}
					} else if ("20018".equals(status)) {
						Toast.makeText(this,
								getString(R.string.check_user_auth_message_20018),
								Toast.LENGTH_SHORT).show();
					} else if ("20067".equals(status)) {
						XML.Doc doc = CM_Utility.getSaxData(request, "null");
						if (doc == null) {
							DismissProgressDialog();
							Toast.makeText(this,
									getString(R.string.client_tip_message_3),
									Toast.LENGTH_LONG).show();
						} else {
							// 此时需要把地址Id设置进去
							loadingDataForAddress(doc);
							Intent intent = new Intent(PaperBookPrice.this,
									RecipientInfo.class);
							intent.putExtra("addressId", mAddressIdForXml);
							intent.putExtra("contentId", mContentIdXml);
							intent.putExtra("type", "1");
							intent.putExtra("cpId", mSelectCpId);
							startActivity(intent);
						}
					} else {
						if (CM_Utility.getResponseInfo(status) != null
								&& !"".equals(CM_Utility.getResponseInfo(status))) {
							Toast.makeText(this,
									CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			}
		} else {
			// For codes "-1" and "7071" this drops the pending id, closes the loading dialog and
			// clears the guard so that a retry can send.
			mRequestOrderList.poll();
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// 解决用户快速点击问题
			mIsDoubleClick = false;
			// 网络是否打开检查
			if (!ErrorDialog.isDisconnectDialogShowing()) {
				// 返回不正常，调用错误呈现界面，根据状态码来显示不同的错误提示
				new ErrorDialog(this).showDisconnectDialog(true, status, new ErrorDialogCallback() {
							@Override
							public void resendRequest(boolean isConected) {
								// On reconnect the same request type is sent again with the stored
								// book or seller id; 104 goes through sendRequest and is queued
								// again.
								if (isConected) {
									// 连接上网络
									mIsDoubleClick = false;
									if (request == 104) {
										sendRequest();
									} else if (request == 103) {
										setResult(RESULT_RESERVE);
										showAddCartProgressDialog(getString(R.string.paperbookprice_addtocarting));
										CM_Utility.Get(103, CM_Utility
												        .buildAddToCartParam(mContentIdXml),
												        CM_ActivityList.PAPER_BOOK_PRICE);// 网络请求
									} else if (request == 113) {
										showAddCartProgressDialog(getString(R.string.paperbookprice_creatorder));
										CM_Utility.Get(113, CM_Utility
												        .buildCheckUserAuthParam(mSelectCpId),
												        CM_ActivityList.PAPER_BOOK_PRICE);// 网络请求
									}
								} else {
									// 没有连接上网络
									if (mFirstLoading) {
										finish();
									}
								}
							}
						});
			}
		}
		return true;
	}

	/**
	 * 处理服务器xml数据获取订购信息
	 */

	private void loadingData(XML.Doc doc) {
		GetBookPrice_XMLDataParser bookpriceXmlParser = new GetBookPrice_XMLDataParser();
		// 获取所有cp_price_list信息
		ArrayList<BaseBlock.Entry> temp = bookpriceXmlParser
				.parseCpPriceListFormXml(doc);
		// A null seller list shows a toast and finishes; an empty one is accepted, shows no rows
		// and gives the list height 0.
		if (temp == null) {
			Toast.makeText(this,
					getString(R.string.paper_book_price_cppricelist_msg), Toast.LENGTH_LONG)
					.show();
			finish();
		} else {
			// Rows are appended, not replaced, so each successful 104 load adds its sellers to
			// those the adapter already holds.
			mBookPriceList.addAll(temp);
			if (mFirstLoading) {// 第一次加载数据
				// 解析BOOKPRICE除 CP_PRICE_LIST以外的信息
				// 1.获取contentId，给购物车和订购界面使用
				mContentIdXml = bookpriceXmlParser.parseContentIdFromXml(doc);
				// 2.获取该书的原价
				mRealPriceXml = bookpriceXmlParser.parseRealPriceFromXml(doc);
				// 3.获取书名
				mContentNameXml = bookpriceXmlParser.parseContentNameFromXml(doc);
				// 4.获取CP内该书最低折扣价格
				mLowestPriceXml = bookpriceXmlParser
						.parseLowestPriceFromXml(doc);

				// 更新界面上的数据
				// 1.更新当前用户状态或信息
				mContentNameXml = getString(R.string.paperbookprice_user_message);
				pBPUsermsgTextView.setText(mContentNameXml);
				// 2.更新该书的原价
				if (!"".equals(mRealPriceXml)) {
					String strrealprice = getString(R.string.paperbookprice_realprice);
					String srTemp = strrealprice + StringUtil.unitConversion(mRealPriceXml)
							+ getString(R.string.paperbookprice_units);
					SpannableString spantemp = new SpannableString(srTemp);
					// Only the price and unit are struck, not the label. With a 3-character label,
					// a converted price "12.00" and a 1-character unit, the span covers indices 3
					// to 9.
					spantemp.setSpan(new StrikethroughSpan(), strrealprice.length(), srTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					pBPRealPriceTextView.setText(spantemp);// 划掉原价
				} else {
					// An empty price shows the error text after the label, without strikethrough.
					mRealPriceXml = getString(R.string.paperbookprice_user_errormessage);
					pBPRealPriceTextView.setText(getString(R.string.paperbookprice_realprice)
							+ mRealPriceXml);
				}
				// 3.更新CP内该书的最低折扣价格
				if (!"".equals(mLowestPriceXml)) {
					mLowestPriceXml = StringUtil.unitConversion(mLowestPriceXml)
							+ getString(R.string.paperbookprice_units);
				} else {
					mLowestPriceXml = getString(R.string.paperbookprice_user_errormessage);
				}
				// Shows the lowest price with its unit, or the error text when the parsed value
				// was empty.
				pBPLowestPriceTextView.setText(getString(R.string.paperbookprice_lowestprice)
						+ mLowestPriceXml);// 无差错的话，包含有最低价格单位
				// 4.更新CPLISTViewTitle
				mListViewTitle.setText(mBookPriceListTitle);

				mAdapter = new GetBookPriceAdapter(PaperBookPrice.this,
						mBookPriceList);
				mListView.setAdapter(mAdapter);
				mListView.setFocusable(false);
				mListView.scrollTo(0, 0);
				mLinearLayout.scrollTo(0, 0);
				mLinearLayout.setVisibility(View.VISIBLE);
				// 置为非第一次
				mFirstLoading = false;
			}

			// Fits the list to its rows: a 60-pixel row height and 4 sellers give 240.
			// getDimension returns pixels, and the cast drops any fraction.
			mHeight = (int) getResources().getDimension(
					R.dimen.ListItem_height_layout); // 取得高度
			mListView.getLayoutParams().height = mHeight
					* mAdapter.getCount();// 加载控件
		}
	}

	private void loadingDataForAddress(XML.Doc doc) {
		CheckUserAuth_XMLDataParser checkUserAuth = new CheckUserAuth_XMLDataParser();
		// Overwrites the default "-1" with the id parsed from the 113 response.
		mAddressIdForXml = checkUserAuth.parseAddressIdFromXml(doc);// 获取地址ID
	}

	/**
	 * 刷新界面
	 */
	private void refreshView() {
		// The adapter is null until the first load creates it.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public int status() {
		return status;
	}

	/**
	 * Lets other classes drop the oldest pending 104 id; nothing happens when the list is empty.
	 */
	public static void pollRequestOrderList() {
		if (mRequestOrderList != null && mRequestOrderList.size() > 0) {
			mRequestOrderList.poll();
		}
	}

	/** 取消进度条显示 */
	private void DismissProgressDialog() {
		if (null != mProgressDialog && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**
	 * Shows the same message doAddCat uses for no network; onCreate finishes the screen when this
	 * returns true.
	 */
	private boolean isAirplaneMode() {
        if (AirplaneMode.isAirplaneModeOn(this)) {
            Toast.makeText(this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

	/**
	 * 显示添加到购物车、创建订单等请求服务器进度条
	 * 
	 * @param msg
	 */
	private void showAddCartProgressDialog(String msg) {
		// Indeterminate and not cancelable, so it stays until handleResult dismisses it; the tab
		// indents the message.
		mAddCartProgressDialog = ProgressDialog.show(PaperBookPrice.this, "", "\t" + msg, true, false);
	}

	/**
	 * 隐藏添加到购物车进度条
	 */
	private void dismissAddCartProgressDialog() {
		// Nulling the field turns a second dismiss call into a no-op.
		if (mAddCartProgressDialog != null) {
			mAddCartProgressDialog.dismiss();
			mAddCartProgressDialog = null;
		}
	}
	
    private void showUserMsgAlertDialog(SpannableStringBuilder strMsg) {
        
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_no_title, null);
        TextView textView = (TextView)dialogView.findViewById(R.id.alert_text);
        ImageView alertICon =(ImageView) dialogView.findViewById(R.id.alert_icon);
        alertICon.setVisibility(View.GONE);
        textView.setText(strMsg);
        // Without a link movement method, the ClickableSpan in the message would not react to
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());//设置为超链接
        // Not cancelable; only the button closes it, and its listener adds nothing to the default
        // dismiss.
        AlertDialog.Builder mDialog1 = new AlertDialog.Builder(PaperBookPrice.this).setTitle(
                        getString(R.string.check_user_auth_message_title_20068)).setIcon(
                        R.drawable.cmcc_dialog_information).setView(dialogView).setPositiveButton(
                        getString(R.string.paperbookprice_dialog_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).setCancelable(false);
        mDialog1.show();
    }
	
	/**
	 * 响应物理KEY事件
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCEL, which replaces RESULT_RESERVE from an earlier add-to-cart, and
		// finishes at once; the menu key is consumed and does nothing.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCEL);
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mIsKeyDown = true;
			}
			this.finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode,KeyEvent event){
	    // A back key-up is always consumed; finish is called again only when the down event was
	    // seen here.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP) {
	        if(mIsKeyDown) {
	            mIsKeyDown = false;
	            this.finish();
	        }
	        return true;
	    }
	    return super.onKeyUp(keyCode,event);
	}

	/**
	 * The url argument is ignored. Every click opens the same fixed address in the stock browser,
	 * or in any activity that can view it when that one is not installed.
	 */
	private class MyURLSpan extends ClickableSpan {
		MyURLSpan(String url) {
		}

		/* 用浏览器打开链接 */
		@Override
		public void onClick(View widget) {

			Intent it = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://wap.bookportal.example/pb"));
			// The stock browser is tried first, by explicit class name.
			it.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			try {
				mContext.startActivity(it);
			} catch (ActivityNotFoundException e) {
				// Clearing the component makes the intent implicit so any viewer can take it; a
				// second failure is ignored and the tap does nothing.
				it.setComponent(null);
				try {
					mContext.startActivity(it);
				} catch (ActivityNotFoundException e2) {
				}
			}
		}
	}

	/**
	 * GetBookPriceAdapter为里面的局部类
	 *
	 */
	private final class GetBookPriceAdapter extends BaseAdapter {
		/**
		 * mItems is the same list object as mBookPriceList, so rows appended by loadingData appear
		 * after notifyDataSetChanged.
		 */
		protected LayoutInflater mInflater;
		protected Context mContext;// 环境变量
		protected ArrayList<BaseBlock.Entry> mItems; // 列表列表数据

		/**
		 * 构造方法
		 * 
		 * @param context
		 * @param items
		 */
		public GetBookPriceAdapter(Context context,
				ArrayList<BaseBlock.Entry> items) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
		}

		/**
		 * Make a view to hold each block.
		 * 
		 * @param position
		 *            The position of the item within the adapter's data set of
		 *            the item whose view we want.
		 * @param convertView
		 *            Not reused; a new view is always inflated.
		 * @param parent
		 *            The parent that this view will eventually be attached to
		 * @return A View corresponding to one of the entries in the block
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call; the ViewCache tag only carries the looked-up
			// views to bindView.
			BaseBlock.Entry entry = mItems.get(position);
			ViewCache views = new ViewCache();
			View v = this.mInflater.inflate(R.layout.paper_book_price_list_item, parent, false);
			views.data = (TextView) v.findViewById(R.id.text_list_item);
			views.label = (Button) v.findViewById(R.id.paper_book_price_docreatorder);
			// The button and the row are non-focusable so the list never takes focus; the button
			// still gets clicks.
			views.label.setFocusable(false);
			v.setTag(views);
			bindView(v, entry);
			v.setFocusable(false);
			return v;
		}

		/**
		 * Bind a view to some data.
		 * 
		 * @param v
		 * @param entry
		 */
		protected void bindView(View v, BaseBlock.Entry entry) {
			ViewCache views = (ViewCache) v.getTag();
			views.label.setText(getString(R.string.paperbookprice_docreatorder1)
					+ entry.name
					+ getString(R.string.paperbookprice_docreatorder2));
			// Copied into finals so the click handler keeps this row's seller.
			final String cpId = entry.id;
			final String cpName = entry.name;
			views.label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The selected id and name are stored before 113 goes out, because the
					// response and any retry read them back.
					showAddCartProgressDialog(getString(R.string.paperbookprice_creatorder));
					mSelectCpId = cpId;
					mSelectCpName = cpName;
					CM_Utility.Get(113, CM_Utility
							        .buildCheckUserAuthParam(cpId),
							        CM_ActivityList.PAPER_BOOK_PRICE);// 网络请求
				}
			});
			// Html.fromHtml renders the bracketed discount in the font colour; the seller name
			// goes into that markup as it is.
			views.data.setText(Html.fromHtml(entry.name
					+ getString(R.string.paperbookprice_list_rebate)
					+ "："
					+ StringUtil.unitConversion(entry.cpPrice)
					+ getString(R.string.paperbookprice_units_price)
					+ "<font color='#c10404'>"
					+ "(" + entry.cpDiscount + ")" + "</font>"));
		}

		class ViewCache {
			public TextView data;
			public Button label;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as its id.
			return position;
		}
	}

}
