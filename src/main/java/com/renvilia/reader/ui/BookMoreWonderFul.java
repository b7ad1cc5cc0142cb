/*
 * Shows a screen of recommended content blocks for one book, identified by the ContentId extra,
 * and keeps a static reference to the newest instance so only one stays open. onCreate builds the
 * views and progress dialog, and onResume sends request 84 until a reply has been parsed.
 * handleResult turns the reply document into blocks through BlockListParser and adds their views
 * to the linear layout. mFlag gates handleResult: it is true until sendRequest clears it, and true
 * again when the user cancels the dialog after content has loaded. Request 48 replies are also
 * handled here and mark the book's cached abstract as updated.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.BookMoreWonderFulBlock;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;

/**
 * 书籍更多精彩内容页面
 * 
 */
public class BookMoreWonderFul extends ScreenManager {
	/**
	 * "CONTENTID"屏幕传参key
	 */
	public static final String CONTENTID = "ContentId";
	/**
	 * "ISFINISH"屏幕传参key
	 */
	public static final String BOOKMOREWONDERFULISFINISH = "ISFINISH";
	/**
	 * "TITLE"屏幕传参key
	 */
	public static final String BOOKMOREWONDERFULTITLE = "TITLE";

	/**
	 * 模块
	 */
	private String mId;
	/**
	 * 书籍ID
	 */
	private String mContentId;
	/**
	 * 书籍是否完结，0:未完结，1:已完结
	 */
	private String mIsFinish;
	/**
	 * 模块集合
	 */
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
	public static final String MODE = "mode";
	/**
	 * 普通风格模式
	 */
	public static final int MODE_DEF_CLASSIC = 1;

	/**
	 * 主页
	 */
	public static final int MODE_MAIN_PAGE = 0;
	/**
	 * 屏幕视图
	 */
	private LinearLayout mLinearLayout;
	/**
	 * ScrollView
	 */
	private ScrollView mScrollView;
	/**
	 * 是否首次进入
	 */
	private boolean mIsFirstIn = true;
	/**
	 * 中央菜单面板类
	 */
	private CenterMenuPanel mCenterMenuPanel;
	/**
	 * 中央菜单实体类
	 */
	private CenterMenuItem mCenterMenuItem;
	/**
	 * 中央菜单管理
	 */
	private WindowManager wm;
	/**
	 * 中央菜单布局参数
	 */
	private WindowManager.LayoutParams lp;
	/**
	 * 当前状态
	 */
	private int status = 0;
	/**
	 * 组件统一父窗口
	 */
	protected ViewGroup mViewGroup;
	/**
	 * onCreate设置
	 */
	protected boolean mOnCreateSet;
	/**
	 * 为true时不处理请求结果
	 */
	private boolean mFlag;
	/**
	 * 请求数据对话框
	 */
	private ProgressAlertDialog mProgressDialog;
	
	/**
	 * 更多书籍页面的实例
	 */
	private static BookMoreWonderFul  mSelf;

	/**
	 * 获得更多书籍页面的实例
	 * @return
	 */
	public static BookMoreWonderFul Instance() {
		// Null until some instance runs initData, and null again once the registered instance is
		// destroyed; a newer instance finishes and replaces an older one in initData.
		return mSelf;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and the title layout
		// can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.book_more_wonderful);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.search_result_title);
		// status() reports 1 while the screen is built; onDestroy sets it back to 0.
		status = 1;
		mOnCreateSet = true;
		// Starts true so any reply arriving before sendRequest is ignored by handleResult.
		mFlag = true;
		// initData creates mProgressDialog, which sendRequest dereferences when onResume runs
		// right after onCreate.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the load on every resume until a request 84 reply has been parsed; after that,
		// resuming keeps the blocks already shown.
		if (mIsFirstIn) {
			setContentView(R.layout.book_more_wonderful);
			sendRequest();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		status = 0;
		// Clears the static reference only if it still points here, so destroying an older,
		// replaced instance cannot drop the newer one's registration.
		if (mSelf == this) {
			mSelf = null;
		}
		if (mBlocks != null && !mBlocks.isEmpty()) {
			mBlocks.clear();
			mBlocks = null;
		}

		if (mCenterMenuPanel != null) {
			mCenterMenuPanel.removeAllViews();
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if (mCenterMenuItem != null) {
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * 当前状态0：销毁 1：构建
	 * 
	 * @return int
	 */
	public int status() {
		return status;
	}

	/**
	 * 发送请求
	 */
	public void sendRequest() {
		// Clearing mFlag makes handleResult process the next reply; the second parameter pairs the
		// fixed "-99" with this book's content id.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		mFlag = false;
		CM_Utility.Get(84,
				CM_Utility.buildGetBookRecommendInfoParam("-99", mContentId),
				CM_ActivityList.BOOKMOREWONDERFUL);
	}

	private void initData() {
		mScrollView = ((ScrollView)findViewById(R.id.book_more_wonderful_scrollview));
		mViewGroup = (ViewGroup) mScrollView.getParent();
		mViewGroup.setBackgroundColor(getResources().getColor(
				R.color.new_background_color));
		
		mProgressDialog = new ProgressAlertDialog(this);
		mProgressDialog.initDialog();
		
		// Cancelling before any content has loaded closes the screen; after that it only sets
		// mFlag, so the pending reply is dropped and the blocks on screen stay.
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			
			public void cacel() {					
					if(mIsFirstIn){
						finish();	
					}else{
						mFlag=true;
					}        
			}
		});
		
		// Keeps a single live instance by finishing any earlier one before registering this one.
		if(mSelf!=null&&mSelf!=this){
			mSelf.finish();
			mSelf = null;
		}
		mSelf = this;
	

		Intent intent = getIntent();
		mContentId = intent.getStringExtra(CONTENTID);
		mIsFinish = intent.getStringExtra(BOOKMOREWONDERFULISFINISH);
		TextView test = (TextView)findViewById(R.id.search_result_title);
		// "1" (any case) shows the more-wonderful title and "0" the new-chapter title; a missing
		// or other value keeps the layout's default title text.
		if (mIsFinish != null&&mIsFinish.equalsIgnoreCase("1")) {
			test.setText(R.string.book_more_wonderful_text);
		}else if(mIsFinish != null&&mIsFinish.equalsIgnoreCase("0")){
			test.setText(R.string.book_new_chapter_text);
		}
	}

	private void initView() {
		mLinearLayout = ((LinearLayout) findViewById(R.id.book_more_wonderful_layout));
		mViewGroup = (ViewGroup) mLinearLayout.getParent();
		mViewGroup.setBackgroundColor(getResources().getColor(
				R.color.new_background_color));

	}

	/**
	 * Replaces mBlocks with the list parsed for mContentId, discarding earlier blocks; refreshView
	 * accepts a null result.
	 */
	private void loadingData(XML.Doc doc) {
		BlockListParser blockParse = new BlockListParser(this, doc,
				CM_ActivityList.BOOK_MAIN_PAGE, mId, "1");
		mBlocks = blockParse.getBaseBlockListFromBookRecommendInfo(mContentId);
	}

	private void refreshView() {
		// The first refresh after onCreate reuses the layout set there and consumes mOnCreateSet;
		// later refreshes reset the content view, so initView must look the layout up again.
		if (!mOnCreateSet) {
			setContentView(R.layout.book_more_wonderful);
		} else {
			mOnCreateSet = false;
		}
		initView();
		mLinearLayout.removeAllViews();
		// Null blocks and null entries are skipped, so a reply with no usable blocks leaves an
		// empty layout.
		if (mBlocks != null) {
			for (int i = 0; i < mBlocks.size(); i++) {
				if (mBlocks.get(i)!=null) {
					mLinearLayout.addView(mBlocks.get(i).getBlockView());
				}
			}
		}
	}

	/**
	 * 接受到信息
	 * 
	 * @param request
	 * @return boolean
	 */
	public synchronized boolean handleResult(final int request) {
		// Every path returns true; replies are dropped while mFlag is set or when the request id
		// is 0.
		if (mFlag||request==0) {
			return true;
		}
		String status = CM_Utility.getResponseCode(request);
		// Status "-1" or "7071" shows the disconnect dialog unless one is already open; its
		// callback retries or closes the screen only for request 84 and only before the first
		// successful load.
		if (status != null
				&& (status.equalsIgnoreCase("-1") || status
						.equalsIgnoreCase("7071"))) {
			mProgressDialog.dismiss();
			if (!ErrorDialog.isDisconnectDialogShowing()) {
				new ErrorDialog(this).showDisconnectDialog(true,
						status, new ErrorDialogCallback() {

							public void resendRequest(boolean isConnected) {
								if (isConnected) {
									if (request == 84
											&& mIsFirstIn) {
										sendRequest();
									}
								} else {
									if (request == 84
											&& mIsFirstIn) {
										finish();
									}
								}
							}
						});
			}
			return true;
		} else if (status != null && status.equals("-2")) {
			mProgressDialog.dismiss();
			Toast.makeText(this,
					CM_Utility.getResponseInfo(status),
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			if (request == 84) {
				XML.Doc doc = CM_Utility.getSaxData(
						84, "null");
				// An unparsable reply keeps the screen and its current blocks and shows a generic
				// tip.
				if (doc == null) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Toast.makeText(this,
							R.string.client_tip_message_1,
							Toast.LENGTH_LONG).show();
					return true;
				}
				loadingData(doc);
				refreshView();
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// After the first parsed reply, onResume stops reloading and cancelling the dialog
				// no longer finishes the screen.
				if (mIsFirstIn) {
					mIsFirstIn = false;
				}
			}

			if (request == 48) {
				if(BookMoreWonderFulBlock.Instance()!=null){
					BookMoreWonderFulBlock.Instance().dismissDialog();
				}
				// A null status or "0" takes the success branch. It reads the first message under
				// Response.BookUpdateRsp, marks the cache, then shows the message, which stays
				// empty if no such element exists. A missing message child or any other exception
				// shows the generic tip instead.
				if (status != null && !status.equalsIgnoreCase("0")) {
					Toast.makeText(this,
							CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						String strMessage = "";
						XML.Doc doc = CM_Utility.getSaxData(48, "null");
						ArrayList<XML.Doc.Element> paramters = doc.get("Response.BookUpdateRsp");				
						if (paramters != null && paramters.size() > 0) {
							XML.Doc.Element paramE = paramters.get(0);
							if (paramE != null) {
								strMessage = paramE.get("message").get(0).getValue();
							}
						}	
						setCacheInfo();
						Toast.makeText(this, strMessage,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this,
								R.string.client_tip_message_1,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return true;
	}

	// 创建，更新中央菜单

	/**
	 * mPopupMenuClickListener
	 */
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each tag must be an integer string. 0 resends the request, 1 opens search with
			// catalog "0", 5 opens help, 6 asks to quit, and 14 and 15 finish this screen and go
			// to the home page or Loading. Any other tag does nothing, and the panel stays up.
			switch (Integer.parseInt(v.getTag().toString())) {
			case 6: // 退出
				mCenterMenuPanel.hidePopMenu();
				showQuitAlert_ScreenManger();
				break;
			case 5: // 帮助
				mCenterMenuPanel.hidePopMenu();
				Intent helpActivity = new Intent(
						mContext,
						HelpMainPage.class);
				startActivity(helpActivity);
				break;
			case 1: // 搜索
				mCenterMenuPanel.hidePopMenu();
				Intent searchActivity = new Intent(
						mContext,
						SearchMainPage.class);
				searchActivity.putExtra("CATALOGID",
						"0");
				startActivity(searchActivity);
				break;
			case 0: // 刷新
				mCenterMenuPanel.hidePopMenu();
				sendRequest();
				break;
			case 15:
				mCenterMenuPanel.hidePopMenu();
				BookMoreWonderFul.this.finish();
				Intent intentLoading = new Intent(mContext, Loading.class);
				intentLoading.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intentLoading.putExtra("firstLogin", false);
				startActivity(intentLoading);
				break;
			case 14:
				mCenterMenuPanel.hidePopMenu();
				BookMoreWonderFul.this.finish();
				// Starts NewMainScreen if it has no registered instance; otherwise asks the
				// existing one to show its "book" home page.
				if (NewMainScreen.Instance_2() == null) {
					Intent intent = new Intent(mContext, NewMainScreen.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					NewMainScreen.Instance_2().startHomePage("book");
				}
				break;
			}
		}
	};

	/**
	 * 设置菜单
	 */
	private void setCenterMenuPanel() {
		// Builds a fresh panel on every call, first removing an attached old panel from the window
		// manager, then sizing the new one to the adapter width and centering it;
		// onPrepareOptionsMenu attaches it.
		if (mCenterMenuPanel != null) {
			if (mCenterMenuPanel.getParent() != null && wm != null) {
				wm.removeView(mCenterMenuPanel);
			}
			mCenterMenuPanel = null;
		}
		if (mCenterMenuPanel == null) {
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem
					.initMenuItem(22);
			mCenterMenuPanel = new CenterMenuPanel(
					mContext,
					mCenterMenuItem.getCenterMenuImageIds(),
					mCenterMenuItem.getCenterMenuNameIds(),
					mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			wm = getWindowManager();
			mCenterMenuPanel.setWM(wm);
			lp = new WindowManager.LayoutParams(mCenterMenuPanel
					.getCenterMenuAdapterWidth(mContext),
					WindowManager.LayoutParams.WRAP_CONTENT,
					0,
					0,
					WindowManager.LayoutParams.FIRST_SUB_WINDOW,
					135168,
					-2);
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel
					.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Shows the center panel as a window each time the options menu is prepared, instead of
		// relying only on the default menu.
		setCenterMenuPanel();
		if (mCenterMenuPanel.getParent() == null) {
			wm.addView(mCenterMenuPanel, lp);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	// 更新书籍详情的信息
	public void setCacheInfo() {
		// Loads the stored abstracts before writing. The key joins content id, user id and
		// "isupdate"; for example, content "123" and user "u9" give "123_u9_isupdate", which is
		// set to "1" and saved.
		ReaderPreferences.loadBookAbstract(mContext);
		String userId = CM_Utility.getUserID();
		String id = mContentId + "_" + userId;
				
		ReaderPreferences.setAbstractValue(id + "_" + "isupdate", "1");
		ReaderPreferences.saveBookAbstract();
	}
}
