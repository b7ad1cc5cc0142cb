/*
 * Shows the detail screen for one news article. onCreate reads catalog and content IDs and a title
 * suffix from the launching intent, sends request 31 for the article and shows a cancellable
 * progress dialog. Results come back through handleResult by action ID: 31 parses the XML into a
 * NewsInfoRsp, builds or refreshes a single detail block in the scroll view and, if the article
 * has an image, sends request 30. 30 tells the block to refresh its image. The static mSelf and
 * dialog fields let outside code reach the live screen, and status is 1 after onCreate and 0 after
 * onDestroy.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.NewsLetterDetailBlock;
import com.renvilia.reader.ui.content.NewsInfoRsp;
import com.renvilia.reader.ui.content.NewsInfoRsp_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;

public class BoutiqueNewsletterDetail extends ScreenManager {

	private LinearLayout mLinearLayout;
	private ScrollView mScrollVeiw;

	private NewsInfoRsp mNewsInfo;
	private NewsLetterDetailBlock mNewsLetterDetailBlock;
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();

	/**
	 * Set in onCreate and cleared in onDestroy, so Instance() returns null when no screen is
	 * alive.
	 */
	private static BoutiqueNewsletterDetail mSelf;
	public static ProgressAlertDialog dialog;
	
	private String mCatalogID;
	private String mContentID;
	/**
	 * 1 once the request has been sent and the dialog shown, and 0 before that and after
	 * onDestroy; it is read through status().
	 */
	private int status = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_boutique_month_datail);
		// This must follow setContentView, because it looks up the title TextView in the inflated
		// layout.
		getIntentData();
		mSelf = this;
		// 获得新闻详情数据
		CM_Utility.Get(31, CM_Utility
				.buildGetNewsInfoParam(mCatalogID, mContentID),
				CM_ActivityList.BOUTIQUE_NEWSLETTER_DETAIL);
		dialog = new ProgressAlertDialog(this);
		dialog.initDialog();
		dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {

			@Override
			public void cacel() {
				finish();
			}
		});
		dialog.show();
		status = 1;
	}

	/**
	 * Must run after mNewsInfo is set and before initView, which adds the view of each block in
	 * mBlocks to the layout.
	 */
	private void initData() {
		mNewsLetterDetailBlock = new NewsLetterDetailBlock(
				BoutiqueNewsletterDetail.this, mNewsInfo,mCatalogID);
		mBlocks.add(mNewsLetterDetailBlock);
	}

	private void initView() {
		mLinearLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
		mScrollVeiw = (ScrollView) findViewById(R.id.scrollview);
		mScrollVeiw.setBackgroundColor(getResources().getColor(
				R.color.new_background_color));

		// Null entries are skipped, so only built blocks add views.
		for (int i = 0; i < mBlocks.size(); i++) {
			if (mBlocks.get(i) != null) {
				mLinearLayout.addView(mBlocks.get(i).getBlockView());
			}
		}

		mScrollVeiw.scrollTo(0, 0);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		String mTitle = getString(R.string.boutiques_title);
		mTitle = mTitle + intent.getStringExtra("BOUTIQUE_NEWS_TAG");
		this.setTitle(mTitle);
		TextView title = (TextView) findViewById(R.id.new_more_view_title);
		title.setText(mTitle);
		mCatalogID = intent
				.getStringExtra("NEWS_CATALOGID_TAG");
		mContentID = intent
				.getStringExtra("NEWS_CONTENTID_TAG");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mSelf = null;
		status = 0;
		mLinearLayout = null;
		if (mNewsInfo != null) {
			mNewsInfo.clear();
		}
		mNewsInfo = null;
		mScrollVeiw = null;
		if (mNewsLetterDetailBlock != null) {
			mNewsLetterDetailBlock.clearDump();
		}
		mNewsLetterDetailBlock = null;
		mContentID = null;
		mCatalogID = null;
		// mBlocks also holds the detail block handled just above, and the list is set to null only
		// when it is not empty.
		if (mBlocks != null && !mBlocks.isEmpty()) {
			for (int i = 0; i < mBlocks.size(); i++) {
				if (mBlocks.get(i) != null) {
					mBlocks.get(i).clearDump();
				}
			}
			mBlocks = null;
		}

		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns true for every case except the general non-zero error code, which closes the screen
	 * and returns false.
	 */
	public boolean handleResult(int actionID) {
		if (actionID == 0) {
			return true;
		
		} else if (actionID == 31) {
			String code = CM_Utility.getResponseCode(actionID);
			// Codes -1 and 7071 bring up the disconnect dialog, unless one is already showing, and
			// offer a resend instead of closing.
			if (code != null && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071"))) {

				if (dialog != null) {
					dialog.dismiss();
				}

				if (!ErrorDialog.isDisconnectDialogShowing()) {
					new ErrorDialog(BoutiqueNewsletterDetail.this)
							.showDisconnectDialog(true, code,
									new ErrorDialogCallback() {

										@Override
										public void resendRequest(
												boolean isConnected) {
											if (isConnected) {
												// A resend happens only when no block has been built
												// yet, so an article already on screen is not
												// requested again.
												if (mNewsLetterDetailBlock == null) {
													dialog.show();
													CM_Utility
															.Get(
																	31,
																	CM_Utility
																			.buildGetNewsInfoParam(
																					mCatalogID,
																					mContentID),
																	CM_ActivityList.BOUTIQUE_NEWSLETTER_DETAIL);
												}
											} else {
												finish();
											}
										}
									});
				}
				return true;
			} else if (code != null && code.equals("-2")) {

				if (dialog != null) {
					dialog.dismiss();
				}

				String errorStr = CM_Utility.getResponseInfo(code);
				Toast.makeText(
						BoutiqueNewsletterDetail.this,
						errorStr, Toast.LENGTH_SHORT).show();
				finish();
				return true;
			} else if (code != null && !code.equalsIgnoreCase("0")) {

				if (dialog != null) {
					dialog.dismiss();
				}

				String errorStr = CM_Utility.getResponseInfo(code);
				if (errorStr != null && errorStr.length() > 0) {
					Toast.makeText(
							BoutiqueNewsletterDetail.this,
							errorStr, Toast.LENGTH_SHORT)
							.show();
				}
				finish();
				return false;
			}
			// 获得新闻详情内容
			XML.Doc xmlData = CM_Utility.getSaxData(actionID, "null");
			NewsInfoRsp_XMLDataParser xmlParse = new NewsInfoRsp_XMLDataParser(
					xmlData);
			mNewsInfo = xmlParse.getNewsInfoRsp();
			// A parse that yields no article shows an error dialog and closes the screen.
			if (mNewsInfo == null) {
				if (dialog != null) {
					dialog.dismiss();
				}

				new ErrorDialog(BoutiqueNewsletterDetail.this)
						.showErrorDialog(false);
				finish();
				return true;
			}
			// 获得新闻详情图片
			if (mNewsInfo != null && mNewsInfo.getImage() != null)
				CM_Utility.Post(30,
						CM_Utility.buildGetResourcesParam(mNewsInfo.getImage()),
						CM_ActivityList.BOUTIQUE_NEWSLETTER_DETAIL);

			if (dialog != null) {
				dialog.dismiss();
			}

			// The first successful response builds the view. A later one updates the existing
			// block in place and scrolls back to the top.
			if (mNewsLetterDetailBlock == null) {
				initData();
				initView();
				if (dialog != null) {
					dialog.dismiss();
				}
			} else {
				mNewsLetterDetailBlock.updateDataInfo(mNewsInfo);
				mScrollVeiw.scrollTo(0, 0);
			}
		} else if (actionID == 30) {
			if (mNewsLetterDetailBlock != null) {
				mNewsLetterDetailBlock.updateNewsInfoImg();
			}

		}
		return true;
	}

	/**
	 * 提供实例对象
	 * @return
	 */
	public static BoutiqueNewsletterDetail Instance(){
		return mSelf;
	}
	
	/**
	 * 屏蔽菜单键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A menu key press is consumed here, so no menu opens, while every other key goes to the
		// superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public int status(){
		return status;
	}

	
}
