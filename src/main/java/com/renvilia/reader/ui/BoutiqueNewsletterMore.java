/*
 * Shows one catalog's newsletter items as a paged list, loading each page over the network and
 * rebuilding or updating the list when a response arrives. onCreate reads the catalog and content
 * ids from the intent, sends request 19 for the first page and shows a progress dialog.
 * handleResult takes the message code, parses the XML into a CatalogContent, and either builds the
 * block and views on the first success or refills the existing block. The flags isOncreat,
 * isCancel and isRefresh are shared between the dialog's cancel action, the retry callback and the
 * menu's refresh item, and decide whether a reply is dropped, retried or closes the screen. The
 * menu key toggles a floating CenterMenuPanel added straight to the WindowManager, whose items go
 * home, search, refresh, reload, open help or quit.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.NewsLetterListOneTextImplBlock;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.content.CatalogContent;
import com.renvilia.reader.ui.content.CatalogContent_ContentInfo;
import com.renvilia.reader.ui.content.CatalogContent_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;

public class BoutiqueNewsletterMore extends ScreenManager {
	/**
	 * 数据
	 */
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
	/**
	 * Page size: it is the record count sent with every request and the divisor for the total page
	 * count.
	 */
	private int DEFAULT_RECORD_NUM = 20;
	/**
	 * 当前页号
	 */
	private int mCurrPageIndex = -1;
	private int mTotalPageNum = 1;
	/**
	 * Set to 1 once onCreate has sent its request and back to 0 in onDestroy; read through
	 * status().
	 */
	private int status = 0;
	/**
	 * UI
	 */
	private ScrollView mScrollVeiw;
	private LinearLayout mLinearLayout;

	/**
	 * 是否是主动刷新
	 */
	private boolean isRefresh = false;
	/**
	 * 请求返回的数据内容
	 */
	private CatalogContent mCatalogContent;
	/**
	 * 请求是否已经取消 TRUE:取消 FALSE:没有取消
	 */
	private boolean isCancel = false;
	/**
	 * mTitle:标题
	 */
	private String mTitle;
	private String mCatalogID;
	private String mContentID;

	/**
	 * 该Activity是不是刚刚创建
	 */
	private boolean isOncreat = true;
	/**
	 * 进度条
	 */
	private ProgressAlertDialog dialog;
	private Context mContext;
	private NewsLetterListOneTextImplBlock mNewsLetterListOneTextImplBlock;
	private WindowManager wm;
	private WindowManager.LayoutParams lp;
	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;
	/**
	 * Set in onCreate and cleared in onDestroy, so Instance() returns null once the screen is
	 * destroyed.
	 */
	private static BoutiqueNewsletterMore mSelf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 设置Title 样式 */
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// 使用自定义标题
		setContentView(R.layout.book_main_page);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.book_abstract_title);
		mContext = this;
		getIntentData();
		// 设置title样式
		TextView title = (TextView) findViewById(R.id.book_abstract_title_id);
		title.setText(mTitle);
		mSelf = this;
		// Falls back to fixed ids when the intent carries no extras, so the request always has a
		// catalog and a content id.
		if (mCatalogID == null) {
			mCatalogID = "301";
		}
		if (mContentID == null) {
			mContentID = "750";
		}

		NLog.e("BoutiqueNewsletterMore", "mCatalogID: " + mCatalogID
				+ " mContentID: " + mContentID);
		// Request 19 with start -1 and DEFAULT_RECORD_NUM records; the first-page button, the
		// refresh item and the retry callback send this same first-page request.
		CM_Utility.Get(19, CM_Utility
				.buildGetCatalogContentParam(mCatalogID, mContentID, -1,
						DEFAULT_RECORD_NUM), CM_ActivityList.BOUTIQUE_NEWS_MORE);
		dialog = new ProgressAlertDialog(this);
		dialog.initDialog();
		// During the first load there is nothing to show, so cancelling closes the screen; later
		// it only sets isCancel, which makes handleResult drop the next reply.
		dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			public void cacel() {
				if (isOncreat) {
					finish();
				} else
					isCancel = true;
			}

		});
		dialog.show();
		status = 1;
	}

	/**
	 * 方法说明 : 生成列表数据并计算总页数
	 */

	private void initData() {
		// The page count below sits outside this null check and dereferences mCatalogContent
		// directly; handleResult calls this only after checking it is not null.
		if (mCatalogContent != null) {
			ArrayList<CatalogContent_ContentInfo> contentInfoList = mCatalogContent
					.getContentInfoList();
			if (contentInfoList != null) {
				int number = contentInfoList.size();
				ArrayList<String> mDataList = new ArrayList<String>();
				for (int i = 0; i < number; i++) {
					mDataList.add(contentInfoList.get(i).getContentName());
				}
				// An empty list adds no block and leaves mNewsLetterListOneTextImplBlock null, so
				// the next successful reply runs initData and initView again.
				if (number > 0) {
					mNewsLetterListOneTextImplBlock = new NewsLetterListOneTextImplBlock(
							this, mDataList, mCatalogID, contentInfoList);
					mBlocks.add(mNewsLetterListOneTextImplBlock);
				}
			}
		}
		// 获总页号
		mTotalPageNum = mCatalogContent.getTotalRecordCount()
				/ DEFAULT_RECORD_NUM;
		// Ceiling division: 45 records gives 45 / 20 = 2 with remainder 5, so 3 pages; 40 records
		// gives exactly 2.
		if (mCatalogContent.getTotalRecordCount() % DEFAULT_RECORD_NUM != 0)
			mTotalPageNum++;
		// 当前页号
		mCurrPageIndex = 1;
	}

	/**
	 * 方法说明 :scrollview,显示列表
	 */
	private void initView() {
		/**
		 * scrollview UI: TextView,LinearLayout , and then add them into
		 * scrollview
		 */
		mLinearLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
		mScrollVeiw = (ScrollView) findViewById(R.id.book_main_page_scrollview);
		mScrollVeiw
				.setBackgroundColor(getResources().getColor(R.color.new_background_color));
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.boutiquesubdetail_text, null);
		TextView mTextView = (TextView) view
				.findViewById(R.id.boutiquesubdetail_textview);
		mTextView.setText(mCatalogContent.getDescription());
		String description = mCatalogContent.getDescription();

		// The inflated description view is attached only when the description is non-empty.
		if (description != null && description.length() > 0) {
			mLinearLayout.addView(mTextView);
		}
		for (int i = 0; i < mBlocks.size(); i++) {
			if (mBlocks.get(i) != null)
				mLinearLayout.addView(mBlocks.get(i).getBlockView());
		}

		// After a user refresh, jump back to the top unless that request was cancelled.
		if (isRefresh && !isCancel) {
			mScrollVeiw.scrollTo(0, 0);
			isRefresh = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases views, blocks, parsed data, menu objects and the dialog, then clears the static
		// instance.
		status = 0;
		mLinearLayout = null;
		if (mBlocks != null && !mBlocks.isEmpty()) {
			for (int i = 0; i < mBlocks.size(); i++) {
				if (mBlocks.get(i) != null)
					mBlocks.get(i).clearDump();
			}
			// mBlocks becomes null only if it held entries; the msg 30 branch of handleResult
			// checks for null before looping.
			mBlocks = null;
		}
		if (mCatalogContent != null)
			mCatalogContent.clear();
		mCatalogContent = null;
		mScrollVeiw = null;

		mCatalogID = null;
		mContentID = null;
		mTitle = null;
		if (mNewsLetterListOneTextImplBlock != null)
			mNewsLetterListOneTextImplBlock.clearDump();
		mNewsLetterListOneTextImplBlock = null;
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel.removeAllViews();
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if (mCenterMenuItem != null) {
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
		mContext = null;
		wm = null;
		lp = null;
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.clear();
			dialog = null;
		}
		mSelf = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 翻页
	 */

	protected View.OnClickListener mFirstPageListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Jumps straight to page 1 and requests it with the same start -1 as the first load.
			mCurrPageIndex = 1;
			CM_Utility.Get(19, CM_Utility
					.buildGetCatalogContentParam(mCatalogID, mContentID, -1,
							DEFAULT_RECORD_NUM),
					CM_ActivityList.BOUTIQUE_NEWS_MORE);
			dialog.show();
		}

	};

	protected View.OnClickListener mPrevPageListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Decrements first, then computes start = 20 * (page - 1) + 1; going from page 3 to
			// page 2 requests records from 21.
			mCurrPageIndex--;
			CM_Utility.Get(19, CM_Utility
					.buildGetCatalogContentParam(mCatalogID, mContentID,
							DEFAULT_RECORD_NUM * (mCurrPageIndex - 1) + 1,
							DEFAULT_RECORD_NUM),
					CM_ActivityList.BOUTIQUE_NEWS_MORE);
			dialog.show();
		}

	};

	protected View.OnClickListener mNextPageListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Start is computed from the current page before the increment: on page 1 this asks
			// for records from 21, then the index becomes 2.
			CM_Utility.Get(19, CM_Utility
					.buildGetCatalogContentParam(mCatalogID, mContentID,
							DEFAULT_RECORD_NUM * (mCurrPageIndex) + 1,
							DEFAULT_RECORD_NUM),
					CM_ActivityList.BOUTIQUE_NEWS_MORE);
			dialog.show();
			mCurrPageIndex++;
		}
	};

	protected View.OnClickListener mLastPageListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The last page starts at 20 * (total - 1) + 1; with 3 pages that is record 41.
			CM_Utility.Get(19, CM_Utility
					.buildGetCatalogContentParam(mCatalogID, mContentID,
							DEFAULT_RECORD_NUM * (mTotalPageNum - 1) + 1,
							DEFAULT_RECORD_NUM),
					CM_ActivityList.BOUTIQUE_NEWS_MORE);
			dialog.show();
			mCurrPageIndex = mTotalPageNum;
		}

	};

	public boolean handleResult(int msg) {
		// Message 0 carries nothing to handle and is ignored.
		if (msg == 0) {
			return true;
		}
		// A cancelled request's reply is swallowed once and the flag is reset, so the following
		// reply is processed.
		if (isCancel) {
			isCancel = false;
			return true;
		}

		String retCode = CM_Utility.getResponseCode(msg);
		// Codes -1 and 7071 are treated as a lost connection: the loading dialog closes and a
		// single disconnect dialog offers a retry.
		if (retCode != null
				&& (retCode.equalsIgnoreCase("-1") || retCode
						.equalsIgnoreCase("7071"))) {
			dialog.dismiss();
			if (!ErrorDialog.isDisconnectDialogShowing()) {
				(new ErrorDialog(this)).showDisconnectDialog(
						true,
						retCode,
						new ErrorDialogCallback() {

							public void resendRequest(boolean isConnect) {
								if (isConnect) {
									// 弹出loading
									if (isOncreat || isRefresh) {
										dialog.show();
										CM_Utility
												.Get(
														19,
														CM_Utility
																.buildGetCatalogContentParam(
																		mCatalogID,
																		mContentID,
																		-1,
																		DEFAULT_RECORD_NUM),
														CM_ActivityList.BOUTIQUE_NEWS_MORE);

									}
								} else {

									// If the user declines reconnecting while nothing has loaded
									// yet, the screen closes.
									if (isOncreat) {
										finish();
									}
								}
							}
						});
			}
			return true;
		}

		// Code -2 shows its message, closes the loading dialog and closes the screen.
		if (retCode != null && retCode.equals("-2")) {
			dialog.dismiss();
			Toast.makeText(this, CM_Utility.getResponseInfo(retCode),
					Toast.LENGTH_SHORT).show();
			finish();
			return true;
		}

		if (msg == 19) {
			if (retCode == null || retCode.equalsIgnoreCase("0")) {
				CatalogContent_XMLDataParser xmlParser = new CatalogContent_XMLDataParser(
						CM_Utility.getSaxData(msg, "null"));
				mCatalogContent = xmlParser.getCatalogContent();

				// The parser found no catalog content, so an error dialog is shown and the screen
				// closes.
				if (mCatalogContent == null) {
					dialog.dismiss();
					// no this node
					(new ErrorDialog(this)).showErrorDialog(false);
					finish();
					return true;
				}

				// The first success builds data and views; later replies refill the existing block
				// in place and scroll back to the top.
				if (mNewsLetterListOneTextImplBlock == null) {
					initData();
					initView();
				} else {
					mNewsLetterListOneTextImplBlock
							.updateNewsLetterList(mCatalogContent
									.getContentInfoList());
					isRefresh = false;
					if (mLinearLayout != null) {

						mLinearLayout.scrollTo(0, 0);
						mScrollVeiw.scrollTo(0, 0);
					}
				}
				dialog.dismiss();
				// From here on, cancelling the dialog no longer closes the screen.
				isOncreat = false;
				return true;
			} else {
				// Any other code shows its text, when there is any, and closes the screen,
				// returning false.
				dialog.dismiss();
				String errorStr = CM_Utility.getResponseInfo(retCode);
				if (errorStr != null && errorStr.length() > 0) {
					Toast.makeText(this, errorStr, Toast.LENGTH_SHORT).show();
				}
				finish();
				return false;
			}
		}

		// Message 30 asks every block to redraw its view.
		if (msg == 30) {
			if (mBlocks != null)
				for (int i = 0; i < mBlocks.size(); i++) {
					if (mBlocks.get(i) != null)
						mBlocks.get(i).refreshBolckView();
				}
		}
		return true;
	}

	public static BoutiqueNewsletterMore Instance() {
		return mSelf;
	}

	/** 获取intent数据 */
	private void getIntentData() {
		Intent intent = getIntent();
		mCatalogID = intent.getStringExtra("CATALOG_ID_TAG");
		mContentID = intent.getStringExtra("CONTENT_ID_TAG");
		mTitle = intent.getStringExtra("TITLE_TAG");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The panel is built on first use; after that each menu press adds it to the window if it
		// is detached and removes it if it is shown.
		if (mCenterMenuPanel == null)
			setCenterMenuPanel();
		if (mCenterMenuPanel.getParent() != null)
			wm.removeView(mCenterMenuPanel);
		else
			wm.addView(mCenterMenuPanel, lp);
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	};

	public int status() {
		return status;
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The view tag must be a numeric string, or parseInt throws.
			switch (Integer.parseInt(v.getTag().toString())) {
			// Closes this screen and shows the home page, starting NewMainScreen if it has no live
			// instance, otherwise asking it to open the book page.
			case 14:
				mCenterMenuPanel.hidePopMenu();
				finish();
				//用于刷新主页面
				if (NewMainScreen.Instance_2() == null) {
					Intent intent = new Intent(mContext, NewMainScreen.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					NewMainScreen.Instance_2().startHomePage("book");
				}
				break;

			// Opens search with catalog id "0".
			case 1:
				mCenterMenuPanel.hidePopMenu();
				Intent intent = new Intent(mContext, SearchMainPage.class);
				intent.putExtra("CATALOGID", "0");
				startActivity(intent);
				break;
			case 0:
				mCenterMenuPanel.hidePopMenu();
				// 弹出等待对话框
				if (AirplaneMode.isAirplaneModeOn(BoutiqueNewsletterMore.this)) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					Toast.makeText(
							BoutiqueNewsletterMore.this,
							CM_Utility.getResponseInfo("-2"),
							Toast.LENGTH_SHORT).show();
					break;
				}
				// isRefresh makes the reply scroll to the top and lets the retry callback resend
				// the request.
				isRefresh = true;
				dialog.show();
				CM_Utility.Get(19, CM_Utility
						.buildGetCatalogContentParam(mCatalogID, mContentID,
								-1, DEFAULT_RECORD_NUM),
						CM_ActivityList.BOUTIQUE_NEWS_MORE);

				break;
			// Closes this screen and brings Loading to the front with firstLogin set to false.
			case 15:
				mCenterMenuPanel.hidePopMenu();
				finish();
				Intent intent1 = new Intent(mContext, Loading.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent1.putExtra("firstLogin", false);
				startActivity(intent1);
				break;

			case 5:
				mCenterMenuPanel.hidePopMenu();
				Intent intent0 = new Intent(mContext, HelpMainPage.class);
				mContext.startActivity(intent0);
				break;
			case 6:
				mCenterMenuPanel.hidePopMenu();
				showQuitAlert_ScreenManger();
				break;
			}
		}
	};

	/**
	 * The panel gets a fresh CenterMenuItem, the activity's WindowManager and a click listener,
	 * and is stored together with its layout params for onPrepareOptionsMenu.
	 */
	private void setCenterMenuPanel() {
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel = null;
		}
		if (mCenterMenuPanel == null) {
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem
					.initMenuItem(22);
			mCenterMenuPanel = new CenterMenuPanel(mContext, mCenterMenuItem
					.getCenterMenuImageIds(), mCenterMenuItem
					.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			wm = this.getWindowManager();
			mCenterMenuPanel.setWM(wm);
			// The panel is as wide as it reports for this context and as tall as its content,
			// centred, as an application panel window with a transparent format.
			lp = new WindowManager.LayoutParams(mCenterMenuPanel
					.getCenterMenuAdapterWidth(mContext),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}

}
