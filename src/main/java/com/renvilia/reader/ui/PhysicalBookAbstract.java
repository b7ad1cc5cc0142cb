/*
 * Shows a detail screen for a physical book. On resume it sends a detail request for the content
 * ID taken from the intent, and the network layer's replies come back through handleResult, keyed
 * by request code. A good detail reply is parsed into a PhysicalContentInfo; initData turns it
 * into an ordered block list and initView lays that list out, after which an image request for the
 * big logo follows. Purchase and add-to-cart replies are handled in the same method and either
 * open the recipient screen or show messages. The static mSelf keeps one live instance, and the
 * static queue of content IDs matches each detail reply to the request that is still current.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.ChapterListWithOneIconTextBlock;
import com.renvilia.reader.ui.block.ClassifyRecommendBlock;
import com.renvilia.reader.ui.block.MoreActionView;
import com.renvilia.reader.ui.block.PhysicalBookAbstractBlock;
import com.renvilia.reader.ui.block.PhysicalBookAbstractListOneTextImplBlock;
import com.renvilia.reader.ui.block.PhysicalBookPurchaseBlock;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.content.ChapterListRsp;
import com.renvilia.reader.ui.content.ChapterListRsp_ChapterInfo;
import com.renvilia.reader.ui.content.ChapterListRsp_VolumnInfo;
import com.renvilia.reader.ui.content.CheckUserAuth_XMLDataParser;
import com.renvilia.reader.ui.content.PhysicalContentInfo;
import com.renvilia.reader.ui.content.PhysicalContentInfo_Block;
import com.renvilia.reader.ui.content.PhysicalContentInfo_BlockContent;
import com.renvilia.reader.ui.content.PhysicalContentInfo_CpPrice;
import com.renvilia.reader.ui.content.PhysicalContentInfo_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Screen state fills in two phases: onCreate reads the intent and shows the loading dialog, then
 * the first onResume sends the request whose reply builds the content.
 */
public class PhysicalBookAbstract extends ScreenManager {

	public static final String SPECIAL_AREA_ID = "SpecialArea_ID"; //专区ID
	/**
	 * The current instance. onCreate finishes any other one, onDestroy clears it only when it
	 * still points here, and Instance() exposes it to other screens.
	 */
	private static PhysicalBookAbstract mSelf = null;
	/**
	 * Static, so it is shared by every instance. Each sendRequest appends the content ID, and each
	 * reply or error path polls one entry. A detail reply is applied only when the polled ID
	 * equals mContentID. Example: if the queue holds ["B","A"] and this screen shows "A", the
	 * first reply polls "B", does not match, and is dropped.
	 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();  //记录各线程服务器请求的顺序
	private int status = 0;//0,未激活;1,激活
	/**
	 * Set on a back key down, so that only a back press that started on this screen closes it.
	 */
	private boolean mIsKeyDown = false;
	/**
	 * False means the next onResume sends the detail request, and handleResult ignores replies.
	 * sendRequest sets it to true, so later resumes don't resend. Cancelling the refresh dialog
	 * sets it back to false.
	 */
	private boolean mNeedUpdate = false;
	/**
	 * Chooses which progress dialog sendRequest shows and which menu onPrepareOptionsMenu builds.
	 */
	private boolean mGetDataSuccess = false;
	public boolean mIsUpdate = true;
	/**
	 * Progress dialog for refreshes after data has loaded. Cancelling it closes the screen only
	 * for a page-cache request.
	 */
	public ProgressAlertDialog dialog;// 进度条对话框
	/**
	 * Progress dialog for the first load. Cancelling it always closes the screen.
	 */
	public ProgressAlertDialog dialogLoading;
	/**
	 * The isPageCache value of the last sendRequest: true for the onResume load, false for a
	 * refresh or resend.
	 */
	private boolean mIsPageCache ;
	public ErrorDialog errorDialog = null;
	protected ProgressDialog mProgressDialog = null;
	
	private Context mContext;
	private LinearLayout mLinearLayout;
	private String mContentID = null;
	/**
	 * Defaults to "-99" when the extra is missing or empty; see getIntentData.
	 */
	private String mPageId=null;//页面ID
	/**
	 * Defaults to "-1". sendRequest parses it with Integer.parseInt, so it must hold an integer
	 * string.
	 */
	private String mBlockId=null;//Block ID
	private String mCatalogID =null; //专区ID
	private PhysicalContentInfo mPhysicalContentInfo;
	private PhysicalBookAbstractBlock mPhysicalBookAbstractBlock;
	private ChapterListWithOneIconTextBlock mChapterListWithOneIconTextBlock;
	private PhysicalBookPurchaseBlock mPhysicalBookPurchaseBlock;
	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;

	/**
	 * List order is display order. initView adds the views in this sequence.
	 */
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
	private ScrollView mScrollView = null;	
	private WindowManager.LayoutParams lp;
	private TextView mCancelViewText = null;
	/**
	 * Stays "-1" until an address reply is parsed, and is passed to the recipient screen as
	 * "addressId".
	 */
	private String mAddressIdForXml = "-1";//复写地址信息接口返回的地址id
	
	@Override
	protected void onCreate(Bundle savedInstanceState ){
		// Window features must be requested before any content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Only one instance of this screen may be live, so an older one is closed here.
		if(null != mSelf && mSelf != this)
		{
			mSelf.finish();
			mSelf = null;
		}
		mContext = this;

		errorDialog = new ErrorDialog(this);
		getIntentData();

		// Without a content ID extra, a fixed built-in ID is used, so the request always has one.
		if(mContentID == null){	
			mContentID = "6146864";	
		}

		// Calling finish inside onCreate skips onResume, so no request is sent in this case.
		if (!isNetworkAvailable(this))
		{
			mRequestOrderList.poll();
			Toast.makeText(this, R.string.server_response_error,
					Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			this.getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.new_background_color));
			dialog = new ProgressAlertDialog(this);	
			dialog.initDialog();
			// Cancelling a refresh resets mNeedUpdate, so the next onResume sends the request
			// again.
			dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
				public void cacel() {
					mNeedUpdate = false;
					if(mIsPageCache){
						mSelf = null;
						finish();
					}
				}	
			});

			dialogLoading = new ProgressAlertDialog(this);
			dialogLoading.initDialog();
			dialogLoading.setCancelAction(new ProgressAlertDialog.CancelAction() {
				public void cacel() {
					mSelf = null;
					finish();
				}					
			});
			dialogLoading.show();

			// mNeedUpdate stays false here so that the first onResume sends the page-cache
			// request.
			status = 1;
			mNeedUpdate = false;
			mSelf = this;
		}

	}

	private void getIntentData()
	{
		// A missing or empty catalog or page ID becomes "-99" and a block ID becomes "-1". The
		// content ID is left null for onCreate's fallback.
		Intent intent = getIntent();
		mContentID = intent.getStringExtra("CONTENT_ID_TAG");
		mCatalogID = intent.getStringExtra(SPECIAL_AREA_ID);
		if(mCatalogID==null||mCatalogID.equals("")){
			mCatalogID = "-99";
		}
		mPageId = intent.getStringExtra("PAGE_ID_TAG");
		if(mPageId==null||mPageId.equals("")){
			mPageId = "-99";
		}
		mBlockId = intent.getStringExtra("BLOCK_ID_TAG");
		if(mBlockId==null||mBlockId.equals("")){
			mBlockId = "-1";
		}
	}

	private void initData()
	{
		// mPhysicalContentInfo must already hold a parsed, non-null reply. Blocks are rebuilt from
		// scratch each time.
		mBlocks.clear();

		// 1.详情
		mPhysicalBookAbstractBlock = new PhysicalBookAbstractBlock(this,mPhysicalContentInfo.getContentName(), mPhysicalContentInfo, mPageId, mBlockId);
		mBlocks.add(mPhysicalBookAbstractBlock);	

		//2.目录，最多显示三行
		if (mPhysicalContentInfo.getTotalChapterCount() > 0)
		{
			ArrayList<ChapterListRsp_ChapterInfo> mChapterInfoList = new ArrayList<ChapterListRsp_ChapterInfo>();
			ChapterListRsp mChapterListRsp = new ChapterListRsp();
			mChapterListRsp.setTotalRecordCount(mPhysicalContentInfo.getTotalChapterCount());
			mChapterListRsp.setVolumnInfoList(mPhysicalContentInfo.getVolumnInfoList());
			ArrayList<ChapterListRsp_VolumnInfo> mVolumnInfoList = mChapterListRsp.getVolumnInfoList();
			if (mVolumnInfoList != null)
			{
				int size = mVolumnInfoList.size();
				int totleSize = 0;// 初始为0，记录添加目录数
				for (int i = 0; i < size; i++)
				{
					// 1.统计总量
					int maxSize = 3;// 最多输出三个目录项
					// Takes at most three chapters in total, across volumes in order. Example with
					// volumes of 2 and 5 chapters: the first gives maxSize 2 and total 2, and both
					// are added. The second gives maxSize 3 and total 5, which is over 3, so
					// maxSize becomes 3-(5-3)=1 and one chapter is added. The total is now at
					// least 3, so the loop stops.
					maxSize = mVolumnInfoList.get(i).getChapterInfoList().size()<=3? mVolumnInfoList.get(i).getChapterInfoList().size():3;// 若当前子目录数小于最大显示目录数，则取avg数
					totleSize += maxSize;// 最后，totleSize为当前加入目录数
					if (totleSize > 3)// 若当前加入目录数大于最大显示目录数
					{ // 则将最后子目录需要加入的目录数减去超过的总数
						maxSize = 3 - (totleSize - maxSize);
					}
					for (int j = 0; j < maxSize; j++)// 将目录数加入
					{
						mChapterInfoList.add(mVolumnInfoList.get(i).getChapterInfoList().get(j));
					}

					// Stops once three chapters are collected, so later volumes are never read.
					if (totleSize >= 3)// 已计算满三个，则不再计算后边管道
					{
						break;
					}
				}
			}

			// 当目录列表存在
			// 2.目录
			mChapterListWithOneIconTextBlock = new ChapterListWithOneIconTextBlock(this, mPhysicalContentInfo.getContentName(), this.getString(R.string.abstract_contentlist), mChapterInfoList,
					mPhysicalContentInfo.getContentID(), false, true, false, false, "47", mPhysicalContentInfo.getBigLogo(), mPageId, mBlockId);				
			// The chapter block is added only when the reply reports at least one chapter, even if
			// no volume list came with it.
			mBlocks.add(mChapterListWithOneIconTextBlock);
		}

		//3.购买
		ArrayList<PhysicalContentInfo_CpPrice> mPriceList = mPhysicalContentInfo.getPriceList();
		// The purchase block is added on every load, whatever the price list holds.
		mPhysicalBookPurchaseBlock = new PhysicalBookPurchaseBlock(this, this.getString(R.string.bookabstract_physical_purchase), mPriceList);
		mBlocks.add(mPhysicalBookPurchaseBlock);

		//4.缩角区域
		ArrayList<PhysicalContentInfo_Block> mBlockList = mPhysicalContentInfo.getBlockList();
		if(mBlockList!=null){		
			for(int i=0;i<mBlockList.size();i++){
				PhysicalContentInfo_Block mBlock  = mBlockList.get(i);
				ArrayList<String> mDataList = new ArrayList<String>();
				String mTitle = mBlock.getBlockName();
				ArrayList<PhysicalContentInfo_BlockContent> mBlockContentList = mBlock.getBlockContentList();
				if(mBlockContentList!=null){
					for(int j=0;j<mBlockContentList.size();j++){
						mDataList.add(mBlockContentList.get(j).getContentName());
					}
				}
				// A block whose content list is null or empty gets no view.
				if(0!=mDataList.size()){
					BaseBlock block = new PhysicalBookAbstractListOneTextImplBlock(this, mTitle, mDataList,false, mBlockContentList, mPageId, mBlockId);
					mBlocks.add(block);
				}
			}
		}

		// 分类专区
		ArrayList<BookAbstract.ClassifyRecommendItem> classifyRecommendItemList = getClassifyRecommend();
		// getClassifyRecommend returns null or an empty list when there is nothing to recommend,
		// and then no block is added.
		if (classifyRecommendItemList != null && classifyRecommendItemList.size() > 0)
		{
			BaseBlock block = new ClassifyRecommendBlock(this,
					getString(R.string.classify_recommend_title),
					classifyRecommendItemList, "47");
			mBlocks.add(block);
		}
	}

	private void initView()
	{
		// Replaces the loading layout that onResume set, then adds each non-null block's view in
		// list order.
		this.setContentView(R.layout.book_main_page);
		mLinearLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
		mLinearLayout.removeAllViews();

		for (int i = 0; i < mBlocks.size(); i++)
		{
			if (mBlocks.get(i) != null)
			{
				mLinearLayout.addView(mBlocks.get(i).getBlockView());
			}
		}			
		mLinearLayout.setBackgroundColor(getResources().getColor(R.color.new_background_color));
		
		mScrollView = (ScrollView) findViewById(R.id.book_main_page_scrollview);
		// A fresh layout starts at the top.
		mScrollView.scrollTo(0, 0);
	}

	public boolean handleResult(int request)
	{
		// Replies are processed only while a sent request is awaited. After a cancel, or before
		// any request, they are ignored.
		if(!mNeedUpdate)
		{
			return true;
		}
		String status = CM_Utility.getResponseCode(request);
		// Both add-to-cart progress dialogs close on every reply, whatever its code.
		if(null!=mPhysicalBookAbstractBlock) {
			mPhysicalBookAbstractBlock.dismissAddCartProgressDialog();
		}
		if(null!=mPhysicalBookPurchaseBlock) {
			mPhysicalBookPurchaseBlock.dismissAddCartProgressDialog();
		}
		// "-1" and "7071" are treated as a lost connection. One queue entry is dropped, and a
		// disconnect dialog is shown unless one already shows.
		if(status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071")))  //网络连接出错
		{
			mRequestOrderList.poll();
			dismissDialogs();
			if(!ErrorDialog.isDisconnectDialogShowing())
			{
				ErrorDialog errorDialog = new ErrorDialog(PhysicalBookAbstract.this);
				errorDialog.showDisconnectDialog(true, status,
						new ErrorDialogCallback()
				{
					@Override
					public void resendRequest(boolean isConnected)
					{
						if(isConnected)
						{
							// Only the detail request is resent, as a non-page-cache request,
							// which re-queues its content ID.
							if(request == 102) {
								sendRequest(false);
							}
						}
						else
						{
							// If the connection is still down, the screen closes only when it was
							// still on its first page-cache load.
							if(request == 102 && mIsPageCache)
							{
								finish();
							}
						}
					}
				});
			}
			return true;
		}
		
		//获取到非OK服务器返回码的处理
		if (status != null && status.equals("-2")) {
			dismissDialogs();
			mRequestOrderList.poll();
			Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
			return true;
		}
		
		if (request == 102) {// 详情	
			// The network is checked again before the reply is used, because connectivity or login
			// mode may have changed since the request.
			if(!isNetworkAvailable(this))
			{
				mRequestOrderList.poll();
				Toast.makeText(this, R.string.server_response_error,
						Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}
			// The oldest queued ID must be this screen's ID; otherwise the reply belongs to an
			// older request.
			String id = mRequestOrderList.poll();
			if (!mContentID.equalsIgnoreCase(id)) {
				dismissDialogs();
				return true;
			}

			// Only "0" and "20003" are accepted, and any other non-null code returns false. A null
			// code falls through to reading the document.
			if (status != null && !(status.equalsIgnoreCase("0") || status.equalsIgnoreCase("20003"))) {
				dismissDialogs();
				return false;
			}

			// Reads the parsed reply stored for request 102 under this content ID.
			XML.Doc doc = CM_Utility.getSaxData(102, mContentID);
			if (doc == null) {// 获取报文内容为空
				dismissDialogs();	
				mGetDataSuccess=false;
				Toast.makeText(this, R.string.client_tip_message_1, Toast.LENGTH_LONG).show();
				
				return true;
			}

			mPhysicalContentInfo = new PhysicalContentInfo_XMLDataParser(doc).getPhysicalContentInfo();
			if(mPhysicalContentInfo == null){
				dismissDialogs();
				new ErrorDialog(this).showErrorDialog(false);
				finish();
				return false;
			}
			
			// initData must run before initView, because the view is built from the block list.
			initData();
			initView();

			dismissDialogs();
			mGetDataSuccess=true;

			// The logo image request (30) is sent only after the page is built, so its reply can
			// refresh the abstract block's image.
			CM_Utility.Post(
					30,
					CM_Utility.buildGetResourcesParam(mPhysicalContentInfo.getBigLogo()),
					CM_ActivityList.PHYSICAL_BOOK_ABSTRACT,
					mIsPageCache, mContentID, 4);
			mScrollView = (ScrollView) findViewById(R.id.book_main_page_scrollview);
			mScrollView.scrollTo(0, 0);
		}
		else if(request == 30) {// 图片
			// Image reply: the abstract block reloads its picture, if the page has been built.
			if(null!=mPhysicalBookAbstractBlock)
			{
				mPhysicalBookAbstractBlock.updateAbstractImg();
			}				
			dismissDialogs();
		} else if (request == 113) {// 购买
			// A purchase reply other than "0" drops one queue entry. Codes "20069" and "20067"
			// still lead to the recipient screen, like "0".
			if (!"0".equals(status)) {
				dismissDialogs();
				mRequestOrderList.poll();
				if ("20068".equals(status)) {
					// The message wraps the CP name of the purchase block. The link span runs from
					// the first "h" to the first "b", inclusive, so setSpan needs both letters
					// present with "h" first.
					String cmwapQS2 = getString(R.string.check_user_auth_message_20068_1)
							+ mPhysicalBookPurchaseBlock.getCpName()
							+ getString(R.string.check_user_auth_message_20068_2);

					MyURLSpan myURLSpan = new MyURLSpan("");
					SpannableStringBuilder sp = new SpannableStringBuilder(
							cmwapQS2);
					ForegroundColorSpan cs = new ForegroundColorSpan(
							getResources().getColor(
									R.color.new_linktext_color_phy));
					sp.setSpan(myURLSpan, cmwapQS2.indexOf("h"), cmwapQS2
							.indexOf("b") + 1,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					sp.setSpan(cs, cmwapQS2.indexOf("h"), cmwapQS2
							.indexOf("b") + 1,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					showUserMsgAlertDialog(sp);
				} else if ("20069".equals(status)) {

					// Address data comes from the stored reply for request 113, and its address ID
					// goes into mAddressIdForXml before the recipient screen opens.
					XML.Doc doc = CM_Utility.getSaxData(
							113, "null");
					if (doc == null) {// 获取报文内容为空
						dismissDialogs();
						Toast
								.makeText(this,
										getString(R.string.client_tip_message_3),
										Toast.LENGTH_LONG).show();

						return true;
					}
					loadingDataForAddress(doc);
					// Extras passed to the recipient screen: the address ID, this content ID, type
					// "1" and the CP ID from the purchase block.
					Intent intent = new Intent(this, RecipientInfo.class);
					intent.putExtra("addressId", mAddressIdForXml);
					intent.putExtra("contentId", mContentID);
					intent.putExtra("type", "1");
					intent.putExtra("cpId", mPhysicalBookPurchaseBlock.getCpId());
					startActivity(intent);

				} else if ("20018".equals(status)) {
					Toast.makeText(this,
							getString(R.string.check_user_auth_message_20018),
							Toast.LENGTH_SHORT).show();
				} else if ("20067".equals(status)) {
					XML.Doc doc = CM_Utility.getSaxData(
							113, "null");
					if (doc == null) {// 获取报文内容为空
						dismissDialogs();
						Toast
								.makeText(this,
										getString(R.string.client_tip_message_3),
										Toast.LENGTH_LONG).show();

						return true;    
					}
					loadingDataForAddress(doc);
					Intent intent = new Intent(this, RecipientInfo.class);
					intent.putExtra("addressId", mAddressIdForXml);
					intent.putExtra("contentId", mContentID);
					intent.putExtra("type", "1");
					intent.putExtra("cpId", mPhysicalBookPurchaseBlock.getCpId());
					startActivity(intent);
				} else {
					Toast.makeText(this, CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				XML.Doc doc = CM_Utility.getSaxData(113,
						"null");
				if (doc == null) {// 获取报文内容为空
					dismissDialogs();
					Toast.makeText(this,
							getString(R.string.client_tip_message_3),
							Toast.LENGTH_LONG).show();

					return true;
				}
				loadingDataForAddress(doc);
				Intent intent = new Intent(this, RecipientInfo.class);
				intent.putExtra("addressId", mAddressIdForXml);
				intent.putExtra("contentId", mContentID);
				intent.putExtra("type", "1");
				intent.putExtra("cpId", mPhysicalBookPurchaseBlock.getCpId());
				startActivity(intent);
			}
		} else if (103 == request)// 加入购物车
		{
			// Add-to-cart reply: a failure shows the server's message and drops one queue entry,
			// and "0" shows the success message.
			if (!"0".equals(status))
			{
				dismissDialogs();
				Toast
				.makeText(this, CM_Utility.getResponseInfo(status),
						Toast.LENGTH_SHORT)
						.show();
				mRequestOrderList.poll();
				return true;
			}
			else
			{
				Toast.makeText(this,
						getString(R.string.check_user_addtocart_success),
						Toast.LENGTH_SHORT).show();
			}
		}
		
		return true;
	}

	private void loadingDataForAddress(XML.Doc doc) {
		// Keeps the address ID parsed from the reply for the next recipient-screen intent.
		CheckUserAuth_XMLDataParser checkUser = new CheckUserAuth_XMLDataParser();
		mAddressIdForXml = checkUser.parseAddressIdFromXml(doc);
	}

	private void dismissDialogs()
	{
		// Each dialog is dismissed only while showing, so calling this when neither shows does
		// nothing.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		if(dialogLoading != null && dialogLoading.isShowing()){
			dialogLoading.dismiss();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		status = 0;
		// A newer instance may already have replaced mSelf, so it is cleared only when it still
		// points here.
		if (mSelf == this)
		{
			mSelf = null;
		}
		// The menu panel and item are cleared and dropped here, at the end of the screen's life.
		if (mCenterMenuPanel != null)
		{
			mCenterMenuPanel.removeAllViews();
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if (mCenterMenuItem != null)
		{
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
		mPageId=null;//页面ID
		mBlockId=null;//Block ID
	}

	@Override
	protected void onResume() {
		// On the first resume, or after the refresh dialog was cancelled, a loading layout
		// replaces the content and a page-cache detail request is sent.
		if (!mNeedUpdate)
		{		
			this.setContentView(R.layout.loading_data_cancel_view);
			mCancelViewText = (TextView) findViewById(R.id.loading_data_cancel_view2);
			// The extra line of loading text shows only when the proxy type is neither WIFI nor
			// NET.
			if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI
					|| CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET) {
				mCancelViewText.setVisibility(View.GONE);
			} else {
				mCancelViewText.setVisibility(View.VISIBLE);
			}	

			sendRequest(true);
		}
		
		// The shared isScreenOn flag is cleared on each resume.
		if(CM_Utility.isScreenOn)
		{
			CM_Utility.isScreenOn = false;
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public static PhysicalBookAbstract Instance()
	{
		return mSelf;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key's down event is consumed and only recorded, and the key-up handler decides
		// whether to close.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				mIsKeyDown = true;
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				// The screen closes only if the matching down came here. A lone up event is still
				// consumed without closing.
				if(mIsKeyDown)
				{
					mIsKeyDown = false;
					finish();
					return true;
				}

				return true;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 判断是否可以访问网络
	 * 
	 * @param mActivity
	 * @return
	 */
	private boolean isNetworkAvailable(Activity mActivity)
	{
		// With airplane mode off or a WIFI proxy, it loads the preferences and returns true only
		// when getLoginMode is false. Otherwise it returns false.
		if ((Settings.System.getInt(this.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) == 0)
				|| CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI)
		{
			ReaderPreferences.load(mActivity);
			return !ReaderPreferences.getLoginMode();
		}

		return false;
	}

	/**
	 * 获取激活状态
	 * 
	 * @return 0：未激活,1：激活
	 */
	public int status()
	{
		// Set to 1 by a successful onCreate and reset to 0 in onDestroy.
		return status;
	}

	/**
	 * 从请求队列中移除最早的请求序号
	 */
	public static void pollRequestOrderList()
	{
		// Drops the oldest queued ID, and does nothing when the queue is empty.
		if (mRequestOrderList != null && mRequestOrderList.size() > 0)
		{
			mRequestOrderList.poll();
		}
	}

	private void setCenterMenuPanel() {
		// 设置弹出菜单
		if (mCenterMenuPanel != null) {
			// Any attached panel is removed from the window manager before being replaced, so that
			// onPrepareOptionsMenu can add a fresh one.
			if (mCenterMenuPanel.getParent() != null) {
				getWindowManager().removeView(mCenterMenuPanel);
			}
			mCenterMenuPanel = null;
		}
		// The panel was just cleared, so this check always passes and a new panel is built on
		// every call.
		if (mCenterMenuPanel == null) {
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem.initMenuItem(33);
			mCenterMenuPanel = new CenterMenuPanel(mContext, mCenterMenuItem
					.getCenterMenuImageIds(), mCenterMenuItem
					.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			mCenterMenuPanel.setWM(this.getWindowManager());
			// Kept in lp for onPrepareOptionsMenu, which adds the panel with these window
			// parameters.
			lp = new WindowManager.LayoutParams(mCenterMenuPanel
					.getCenterMenuAdapterWidth(mContext),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
					135168,
					PixelFormat.TRANSPARENT);
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}
	
	/**
	 * Same as setCenterMenuPanel but with a different item set, used while no detail data has
	 * loaded.
	 */
	private void setCenterMenuPanelFail() {
		if (mCenterMenuPanel != null) {
			if (mCenterMenuPanel.getParent() != null) {
				getWindowManager().removeView(mCenterMenuPanel);
			}
			mCenterMenuPanel = null;
		}
		if (mCenterMenuPanel == null) {
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem.initMenuItem(25);
			mCenterMenuPanel = new CenterMenuPanel(mContext, mCenterMenuItem
					.getCenterMenuImageIds(), mCenterMenuItem
					.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			mCenterMenuPanel.setWM(this.getWindowManager());
			lp = new WindowManager.LayoutParams(mCenterMenuPanel
					.getCenterMenuAdapterWidth(mContext),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
					135168,
					PixelFormat.TRANSPARENT);
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}

	/**
	 * 中间弹出框按钮的点击事件
	 */
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Each menu view's tag must be an integer string, or parseInt throws.
			switch (Integer.parseInt(v.getTag().toString())) {
			case 0:// 刷新
				mCenterMenuPanel.hidePopMenu();
				// Refresh sends a non-page-cache request, so the refresh dialog may show even when
				// a cached file exists.
				sendRequest(false);
				break;
			case 3:// 意见反馈
				mCenterMenuPanel.hidePopMenu();
				Intent intent3 = new Intent(
						PhysicalBookAbstract.this,
						CommentIssue.class);
				PhysicalBookAbstract.this.startActivity(intent3);
				break;
			case 4:// 设置
				mCenterMenuPanel.hidePopMenu();
				Intent intent = new Intent(
						PhysicalBookAbstract.this,
						SettingCustomer.class);
				PhysicalBookAbstract.this.startActivity(intent);
				break;
			case 5:// 帮助
				mCenterMenuPanel.hidePopMenu();
				Intent intent2 = new Intent(
						PhysicalBookAbstract.this,
						HelpMainPage.class);
				PhysicalBookAbstract.this.startActivity(intent2);
				break;
			case 28:// 进入购物车
				mCenterMenuPanel.hidePopMenu();

				// Closes this screen and the other open detail and search screens, opens the main
				// page's "bookstore" view and flags it to show the shopping cart.
				PhysicalBookAbstract.this.finish();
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
					NewMainScreen.Instance_2().setToShoppingCart(true);
				}

				break;
			case 29:// 进入订单
				mCenterMenuPanel.hidePopMenu();

				// Same as the cart case, but it flags the main page to show orders.
				PhysicalBookAbstract.this.finish();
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
					NewMainScreen.Instance_2().setToOrderCart(true);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 该方法用来请求网络
	 * @param isPageCache 是否写入PageCache
	 */
	private void sendRequest(boolean isPageCache) {
		//如果本地已经有对应的缓存文件，则弹出的消息为：“更新数据…”；
		//如果本地没有对应的缓存文件，则弹出的消息为：“加载中…”；
		boolean isFileExist = CM_Utility
		.isFileExist(102, CM_ActivityList.PHYSICAL_BOOK_ABSTRACT, mContentID);
		// A cached detail file and an already-showing refresh dialog both affect which progress
		// dialog appears.
		boolean isShowing = dialog.isShowing();
		// Remembered so that the cancel and reconnect handlers know whether to close the screen.
		mIsPageCache = isPageCache;
		// In airplane mode nothing is sent or queued, and the "-2" message is shown.
		if (AirplaneMode.isAirplaneModeOn(this)) {
			Toast.makeText(this, CM_Utility.getResponseInfo("-2"),
					Toast.LENGTH_SHORT).show();
			dismissDialogs();
		}
		else
		{
			// After a good load the refresh dialog shows when it is not showing and either no
			// cache exists or this is a refresh. Example: a page-cache request with a cached file
			// shows no dialog. Before a good load the full loading dialog shows.
			if(mGetDataSuccess)
			{
				if(!isShowing && !isFileExist){
					dialog.show();
				}else if(!isPageCache && !isShowing){
					dialog.show();
				}
			}
			else
			{
				dialogLoading.show();
			}

			// Set before the request so that handleResult processes its reply.
			mNeedUpdate = true;
			CM_Utility.Get(
					102,
					CM_Utility.buildGetPhysicalContentInfoParam(mCatalogID,
							mContentID, mPageId, Integer.parseInt(mBlockId),
							CM_Utility.getChannel()),
							CM_ActivityList.PHYSICAL_BOOK_ABSTRACT, isPageCache,
							mContentID);

			// The ID is queued only once the request is made, so the reply's poll finds it.
			mRequestOrderList.add(mContentID);
		}	
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The panel is rebuilt on every menu key press, with the full item set only after a good
		// load.
		if(mGetDataSuccess){
			setCenterMenuPanel();
		}else{
			setCenterMenuPanelFail();
		}		
		// It is added to the window only when not already attached, using lp from the setter
		// above.
		if (mCenterMenuPanel.getParent() == null) {
			getWindowManager().addView(mCenterMenuPanel, lp);

		}
		return super.onPrepareOptionsMenu(menu);
	}

	private ArrayList<BookAbstract.ClassifyRecommendItem> getClassifyRecommend() {

		// Returns null when there is no auth document, no channels, or no channel with ID "47".
		XML.Doc doc = CM_Utility.getDocFromAuthenFile();
		if (doc == null) {
			return null;
		}
		ArrayList<BookAbstract.ClassifyRecommendItem> ClassifyRecommendList = null;
		try {
			ArrayList<XML.Doc.Element> MessageInfo = doc
					.get("Response.Authenticate4Rsp.GetCatalogList.ChannelList.Channel");
			if (MessageInfo == null || MessageInfo.size() <= 0)
				return null;

			for (int i = 0; i < MessageInfo.size(); i++) {
				XML.Doc.Element channelRsp = MessageInfo.get(i);
				// 频道ID
				String channelId = channelRsp
						.get("channelID").get(0).getValue();

				// Only the first matching channel is read. Its recommended catalogs are collected,
				// and the loop ends after it.
				if ("47".equals(channelId)) {
					ClassifyRecommendList = new ArrayList<BookAbstract.ClassifyRecommendItem>();
					ArrayList<XML.Doc.Element> catalogList = channelRsp
							.get("CatalogList.CatalogInfo");
					if (catalogList == null || catalogList.size() <= 0)
						break;

					for (int j = 0; j < catalogList.size(); j++) {
						BookAbstract.ClassifyRecommendItem item = new BookAbstract.ClassifyRecommendItem();

						XML.Doc.Element catalog = catalogList.get(j);

						String isRecommend = catalog
								.get("isRecommend").get(0).getValue();
						// Only catalogs whose isRecommend is "true" become items, so the list can
						// be empty.
						if (isRecommend != null && isRecommend.equals("true")) {
							item.catalogID = catalog
									.get("catalogID").get(0).getValue();
							item.catalogName = catalog
									.get("catalogName").get(0).getValue();

							ClassifyRecommendList.add(item);
						}
					}
					break;
				}

			}
		} catch (Exception e) {
			// On any exception the list built so far is returned, or null if the channel was not
			// reached.
			e.printStackTrace();
		}

		return ClassifyRecommendList;
	}

	/**
	 * Clickable span for the "20068" purchase message. Tapping it opens a fixed web address in a
	 * browser.
	 */
	private class MyURLSpan extends ClickableSpan {

		MyURLSpan(String url) {

		}

		public void onClick(View widget) {
			Intent it = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://wap.reader.example/pb"));
			// Targets the stock browser by class name. If it is not installed, any activity that
			// can view the link is used instead.
			it.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			try {
				// The intent targets a named browser class first. If that fails it falls back to
				// any viewer, and if that also fails the click does nothing.
				mContext.startActivity(it);
			} catch (ActivityNotFoundException e) {
				it.setComponent(null);
				try {
					mContext.startActivity(it);
				} catch (ActivityNotFoundException e2) {
				}
			}
		}
	}
	
	/**
	 * The icon is hidden and only the message text shows.
	 */
	private void showUserMsgAlertDialog(SpannableStringBuilder strMsg) {
		LayoutInflater factory = LayoutInflater.from(this.mContext);
		final View view = factory.inflate(R.layout.alert_dialog_no_title, null);

		TextView txtView = (TextView) view.findViewById(R.id.alert_text);
		ImageView imgView = (ImageView) view.findViewById(R.id.alert_icon);
		imgView.setVisibility(View.GONE);
		txtView.setText(strMsg);
		// LinkMovementMethod lets the clickable span in the message react to taps.
		txtView.setMovementMethod(LinkMovementMethod.getInstance());

		// The dialog cannot be cancelled with back; its only button simply closes it.
		new AlertDialog.Builder(this)
		.setTitle(this.getString(R.string.check_user_auth_message_title_20068))
		.setIcon(R.drawable.cmcc_dialog_information)
		.setView(view)

		.setPositiveButton(
				this.getString(R.string.paperbookprice_dialog_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				}).setCancelable(false)

				.show();
	}
}
