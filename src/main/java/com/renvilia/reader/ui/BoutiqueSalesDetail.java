/*
 * Shows a catalog's list of content blocks on one screen, loading it over the network and
 * rebuilding the list in a scrolling vertical layout. onCreate reads the intent extras, registers
 * a refresh broadcast receiver and sets mFlag, so the first onResume sends the load request.
 * Results arrive in handleResult by request code: 17 is the catalog load, 52 is a purchase, and 30
 * redraws the existing blocks. A broadcast sets mNeedRefresh so that the next onResume reloads the
 * list. Pressing the options menu attaches a floating center panel through the WindowManager, and
 * its items navigate, refresh or quit.
 */
package com.renvilia.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.OneButtonTextImplBlock;
import com.renvilia.reader.ui.block.TwoButtonTextImplBlock;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;

/**
 * 精品特卖详细页
 *
 */
public class BoutiqueSalesDetail extends ScreenManager {
	/**
	 * Passed to getBaseBlockList as the key for building the blocks, and set to null in onDestroy.
	 */
	private String Tag = "BoutiqueSalesDetail";
	//上个界面传进来的包月类别ID，用于获取下级栏目信息
	private String mCatalogID = null;
	//上个界面传递进来的标题
	private String mBlockName = null;
	
	//布局控件
	//整体布局
	private ScrollView mScrollView;
	//根布局
	private LinearLayout mLinearLayout;
	//标题
	private TextView mTitleTextView;
	/**
	 * Set in onCreate and cleared in onDestroy, then returned by Instance(); a later onCreate
	 * overwrites it, so only the newest screen is reachable.
	 */
	private static BoutiqueSalesDetail mSelf;
	
	/**
	 * Built in setCenterMenuPanel and used by onPrepareOptionsMenu when it adds the panel to the
	 * window.
	 */
	private WindowManager.LayoutParams lp;
	
	//进度条
	private ProgressAlertDialog mProgressDialog;
	//上个界面传来的channelID信息
	private String mChannelID = null;
	
	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;
	private WindowManager wm;
	private Context mContext;
	//为true时在onResume中发送请求，刚进入该界面时为true
	private boolean mFlag = false;
	/**
	 * Set by the broadcast receiver and read by onResume, which clears it before sending, so each
	 * broadcast causes at most one reload.
	 */
	private boolean mNeedRefresh = false;
	/**
	 * Holds the blocks from the last parsed response; loadingData replaces the whole list and
	 * onDestroy sets it to null, which is why the readers check for null.
	 */
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
	/**
	 * 1 from onCreate until onDestroy and 0 otherwise; other code reads it through status().
	 */
	private int status = 0;
	
	/** 是否已成功获取数据 **/
	private boolean mGetDataSuccess = false;
	/**
	 * Set by the menu refresh. refreshView scrolls back to the top and clears it, and while it is
	 * true the reconnect callback may resend a load even after data was shown.
	 */
	private boolean isRefresh = false;
	//用于判断进度栏被点击取消键------用于取消网络请求时处理返回的XML数据
	private boolean isCancel = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//自定义标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.gravy);
		setContentView(R.layout.new_boutique_month_datail);
		
		mContext = this;
		mSelf = this;
		mNeedRefresh = false;
		// Makes onResume send the first request; sendRequest clears it once the request is issued.
		mFlag = true;
		status = 1;
		
		// Must run before initView, because initView sets the title from mBlockName, which
		// initData reads from the intent.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mFlag covers the first display and mNeedRefresh covers broadcasts received while the
		// screen was in the background; a resume with neither flag set sends nothing.
		if( mFlag == true){
			sendRequest();
		}
		if( mNeedRefresh == true){
			mNeedRefresh = false;
			sendRequest();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		status = 0;
		if(mProgressDialog!=null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		//注销广播接收
		unregisterReceiver(mNeedRefreshBroadcastReceiver);
		mNeedRefreshBroadcastReceiver = null;
		
		// Each block releases its own resources before the list is dropped.
		if( mBlocks != null && !mBlocks.isEmpty() ){
			for (int i = 0; i < mBlocks.size(); i++) {
				if( mBlocks.get(i) != null ){
					mBlocks.get(i).clearDump();
				}
			}
			mBlocks = null;
		}
		
		if(mProgressDialog!=null){
			mProgressDialog.clear();
		}
		mProgressDialog = null;
		mLinearLayout = null;
		mTitleTextView = null;
		if(mCenterMenuPanel != null){
			mCenterMenuPanel.removeAllViews();
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if(mCenterMenuItem != null){
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
		
		mContext = null;
		wm = null;
		lp = null;
		mSelf = null;
		Tag = null;
		mCatalogID = null;
		mBlockName = null;
		mChannelID = null;
	}
	
	/**
	 * 定义广播接收者
	 */
	private BroadcastReceiver mNeedRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only records the request; the reload waits until the screen resumes.
			if (action.equals("com.renvilia.reader.ui.BOUTIQUEMONTHDETAIL_NEW") ) {
				mNeedRefresh = true;
			}
		}
	};

	/**
	 * 初始化数据及设置程序启动广播接收者
	 * 包括：
	 * 上个界面传过来的包月类别ID
	 */
	private void initData() {
		//初始化进度条
		mProgressDialog = new ProgressAlertDialog(this);
		// Cancelling marks isCancel so that handleResult ignores the next response; if nothing has
		// loaded yet, the screen closes because it has nothing to show.
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			public void cacel() {
				isCancel = true;
				if( mGetDataSuccess == false ){
					mFlag = true;
					finish();
				}
			}
		});
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.renvilia.reader.ui.BOUTIQUEMONTHDETAIL_NEW");
		registerReceiver(mNeedRefreshBroadcastReceiver, mFilter);
		
		mCatalogID = getIntent().getStringExtra("CATALOGID_TAG");
		mBlockName = getIntent().getStringExtra("TITLE_TAG");
		String channelID = getIntent().getStringExtra("CATALOGID");
		// An empty or absent extra leaves mChannelID as null.
		if( channelID != null && channelID.length() != 0 ){
			mChannelID = channelID;
		}
	}
	
	/** 初始化UI，包括ScrollView、LinearLayout及标题 **/
	private void initView() {
		//初始化scroll与滚动条
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		//初始化中间布局
		mLinearLayout = (LinearLayout)findViewById(R.id.book_main_page_layout);
		//点击标题后跳转到的页面显示的标题
		mTitleTextView = (TextView) findViewById(R.id.new_more_view_title);
		//设置标题
		mTitleTextView.setText(mBlockName);
	}
	
	/**
	 * 刷新界面，将中间布局界面清空，并重新将所有Block布局添加进去
	 */
	private void refreshView(){
		// Adds each non-null block's view back in list order, so the layout always matches
		// mBlocks.
		mLinearLayout.removeAllViews();
		if( mBlocks != null ){
			for (int i = 0; i < mBlocks.size(); i++) {
				if( mBlocks.get(i) != null ){
					mLinearLayout.addView(mBlocks.get(i).getBlockView());
				}
			}
		}
		// The screen scrolls to the top only after a menu refresh that was not cancelled.
		if( isRefresh == true && isCancel == false ){
			mScrollView.scrollTo(0, 0);
			isRefresh = false;
		}
	}
	
	/** 发送网络请求 **/
	private void sendRequest() {
		// With no network the screen closes without showing the progress dialog.
		if(!AirplaneMode.isNetworkAvailable(this)){
			finish();
			return;
		}
		mProgressDialog.show();
		mFlag = false;
		String param = CM_Utility.buildGetCatalogInfoParam(mCatalogID,null);
		// Sends request code 17 tagged with this screen's ID; the reply comes back through
		// handleResult with the same code.
		CM_Utility.Get(17, param, CM_ActivityList.BOUTIQUE_SALES_DETAIL);
	}
	
	/**
	 * 解析网络数据，将数据分Block按JAVA显示及业务逻辑组织起来
	 */
	private void loadingData(XML.Doc doc) {
		BlockListParser blockParser = new BlockListParser(this, doc,
				CM_ActivityList.BOUTIQUE_SALES_DETAIL, mCatalogID,
				mChannelID);
		// Replaces the previous block list instead of merging into it.
		mBlocks = blockParser.getBaseBlockList(Tag);
	}

	/**
	 * 处理网络请求结果
	 * @param request 请求类型
	 */
	public boolean handleResult(int request) {
		// The checks run in a fixed order: code 0 is ignored, then a pending cancellation uses up
		// exactly one result, then 30 redraws, and only after that is the response code read. For
		// example, if the user cancels during a load, the following result 17 returns true without
		// parsing and isCancel goes back to false.
		if( request == 0 ){
			return true;
		}else if(isCancel == true){
			//请求已被取消，不做处理，直接返回
			isCancel = false;
			return true;
		}else if(request == 30){
			//刷新界面
			if( mBlocks != null ){
				for (int i = 0; i < mBlocks.size(); i++) {
					if( mBlocks.get(i) != null ){
						mBlocks.get(i).refreshBolckView();
					}
				}
			}
			return true;
		}else{
			String status = CM_Utility.getResponseCode(request);
			//无网络
			if (status == null) {
				DismissProgressDialog();
				new ErrorDialog(this).showErrorDialog(false);
				finish();
				return false;
				//其他错误，如网络中断
			}else if( status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071")) ){
				mProgressDialog.dismiss();
				if( !ErrorDialog.isDisconnectDialogShowing() ){
					new ErrorDialog(BoutiqueSalesDetail.this).showDisconnectDialog(true, status, new ErrorDialogCallback() {
						@Override
						public void resendRequest(boolean isConnected) {
							if( isConnected ){
								if( request == 17){
									//第一次打开页面时，或 父界面通知 需刷新时
									if( mGetDataSuccess == false || isRefresh == true  ){
										sendRequest();
									}
								}
							}else{
								if(request == 17){
									if( mGetDataSuccess == false ){
										finish();
									}
								}
							}
						}
					});
				}
				return true;
			}else if(status.equals("-2")){//无法连接网络
				DismissProgressDialog();
				Toast.makeText(BoutiqueSalesDetail.this,
						CM_Utility.getResponseInfo(status),
						Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}
			if (request == 17) {
				// A good load is parsed into blocks; an empty result shows a toast and closes,
				// otherwise the layout is rebuilt before the dialog is dismissed.
				if( status.equalsIgnoreCase("0") ){
					XML.Doc doc = CM_Utility.getSaxData(request,"null");
					if(doc != null){
						mGetDataSuccess = true;
						loadingData(doc);
						if( mBlocks.size() == 0 ){
							mProgressDialog.dismiss();
							Toast.makeText(BoutiqueSalesDetail.this,
									getString(R.string.boutiqueMonthDetail_listEmpty),
									Toast.LENGTH_SHORT).show();
							finish();
							return true;
						}
						//刷新view
						refreshView();
						mProgressDialog.dismiss();
					}else {
						//未获取到数据
						mProgressDialog.dismiss();
						// A missing document keeps the screen open with mGetDataSuccess false, so
						// a later reconnect retries the load.
						mGetDataSuccess = false;
					}		
				}else{
					// Any other load code shows its message and closes the screen.
					mProgressDialog.dismiss();
					Toast.makeText(this, CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
					finish();
					return true;
				}	
			} else if (request == 52) {
				//立即购买
				//是否已购买
				TwoButtonTextImplBlock.dismissDialog();
				OneButtonTextImplBlock.dismissDialog();
	    		String errorStr = CM_Utility.getResponseInfo(status);
				if (status.equalsIgnoreCase("0")) {
					Toast.makeText(BoutiqueSalesDetail.this, getString(R.string.boutique_sales_success), Toast.LENGTH_SHORT).show();
					// After a successful purchase the catalog is requested again, so the blocks
					// are rebuilt from fresh data.
					sendRequest();
				}else if(status != null && status.equalsIgnoreCase("2049")){
					Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
				}else if( !status.equalsIgnoreCase("-1") && (errorStr != null && errorStr.length() > 0) ){
					Toast.makeText(this, errorStr, Toast.LENGTH_SHORT).show();
				}else{
					// 操作失败
					Toast.makeText(BoutiqueSalesDetail.this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
				}
			}
				
			// Unknown request codes are accepted without any action.
			return true;
		}
	}
	
	private void DismissProgressDialog(){
		// Checks for null and for showing, so it can be called when the dialog is absent or
		// already closed.
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	
	public static BoutiqueSalesDetail Instance() {
		// Returns null before onCreate or after onDestroy.
		return mSelf;
	}
	
	public int status() {
		return status;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	private void setCenterMenuPanel(){
		if(mCenterMenuPanel != null){
			// Each call drops the current panel reference and builds a fresh panel and item set.
			mCenterMenuPanel = null;
		}
		
		if(mCenterMenuPanel == null){
			//menu页面
			mCenterMenuItem = new CenterMenuItem ();
			mCenterMenuItem.initMenuItem(22);
			mCenterMenuPanel = new CenterMenuPanel(mContext, mCenterMenuItem.getCenterMenuImageIds(),mCenterMenuItem.getCenterMenuNameIds(),
					mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			wm = getWindowManager();
			mCenterMenuPanel.setWM(wm);
			// The width comes from the panel's adapter, the height wraps the content, and the
			// panel sits as a transparent sub-window centered on the screen.
			lp = new WindowManager.LayoutParams(
					mCenterMenuPanel.getCenterMenuAdapterWidth(mContext),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
					WindowManager.LayoutParams.FIRST_SUB_WINDOW,
					WindowManager.LayoutParams.FLAG_DITHER
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					PixelFormat.TRANSPARENT);
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		setCenterMenuPanel();
		// A panel with no parent is not yet attached, so it is added only in that case.
		if (mCenterMenuPanel.getParent() == null) {
			wm.addView(mCenterMenuPanel, lp);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	// CenterMenuPanel's listener
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view's tag is parsed as an integer to pick the action; every case hides
			// the panel first.
			switch (Integer.parseInt(v.getTag().toString())) {
				// 加载顺序依次与标示符对应
				case 14: //首页
					mCenterMenuPanel.hidePopMenu();
					finish();
					// If no home screen exists, one is started and brought to the front; otherwise
					// the existing one switches to its "book" page.
					if ( NewMainScreen.Instance_2() == null ) {
						//首页不存在时重新启动，flag为FLAG_ACTIVITY_REORDER_TO_FRONT
						Intent intent = new Intent(mContext,NewMainScreen.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}else{
						//首页已存在，直接切换到书城首页
						NewMainScreen.Instance_2().startHomePage("book");
					}
					break;
				case 1: //搜索
					mCenterMenuPanel.hidePopMenu();
					Intent intent = new Intent(mContext,SearchMainPage.class);
					intent.putExtra("CATALOGID", "0");
					startActivity(intent);
					break;
				case 5: //帮助
					mCenterMenuPanel.hidePopMenu();
					Intent intent1 = new Intent(mContext,HelpMainPage.class);
					mContext.startActivity(intent1);
					break;
				case 0: //刷新
					mCenterMenuPanel.hidePopMenu();
					// In airplane mode the current blocks stay as they are and only the "-2"
					// message is shown.
					if (AirplaneMode.isAirplaneModeOn(BoutiqueSalesDetail.this)){//不能连接网络提示
						if(mProgressDialog!=null && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						Toast.makeText(BoutiqueSalesDetail.this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
						return;
					}else{
						isRefresh = true;
						sendRequest();
					}	
					break;
			case 6: // 退出
				mCenterMenuPanel.hidePopMenu();
				showQuitAlert_ScreenManger();
				break;
			case 15:
				mCenterMenuPanel.hidePopMenu();
				finish();
				 // Closes this screen and brings the Loading screen to the front with firstLogin
				 // set to false.
				 Intent intent2= new Intent(mContext,Loading.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent2.putExtra("firstLogin", false);
					startActivity(intent2);
				break;
			default:
				break;
			}
			}
		};
		
}
