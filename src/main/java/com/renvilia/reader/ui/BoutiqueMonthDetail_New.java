/*
 * Shows one catalog's list of content blocks and keeps it in step with server replies. onCreate
 * reads the catalog ID and title from the intent, registers a refresh broadcast receiver and
 * builds the progress dialog. onResume then sends a catalog request through sendRequest, which
 * also pushes the ID onto a static queue. Replies reach handleResult, which pairs code-17 replies
 * with that queue, parses the XML into blocks with BlockListParser and rebuilds the layout. The
 * options key opens a floating CenterMenuPanel that is added straight to the window manager.
 */
package com.renvilia.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.renvilia.reader.ui.block.SearchBlock;
import com.renvilia.reader.ui.block.TwoButtonTextImplBlock;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.LinkedList;

public class BoutiqueMonthDetail_New extends ScreenManager
{
	private ScrollView mScrollView;
	/**
	 * Catalog ID from the intent; each request sends it, and handleResult compares it with the
	 * queued ID of each code-17 reply.
	 */
	private String mId;
	private String mBlockName;
	/**
	 * Defaults to true when the CHANGE_TITLE extra is absent.
	 */
	private boolean mChangeTitle;

	private LinearLayout mLinearLayout;
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
	/**
	 * Set by the broadcast receiver and consumed by the next onResume, which sends one more
	 * request.
	 */
	private boolean mNeedRefresh = false;
	private String Tag = "BoutiqueMonthDetail_New";
	private Context mContext;
	private ProgressAlertDialog mProgressDialog;
	private String mSearchCatalogID = null;
	/**
	 * True before the first request and again after a cancel; onResume sends a request while it is
	 * true, and handleResult ignores code-17 replies while it is true.
	 */
	private boolean mFlag;
	/**
	 * 0 until onCreate finishes and again after onDestroy, 1 in between; read through status().
	 */
	private int status = 0;
	/**
	 * Once blocks are shown, failures keep the current content instead of closing the screen.
	 */
	private boolean mGetDataSuccess = false;
	/**
	 * Set by the refresh menu item; refreshView then scrolls to the top, and a reconnect retry
	 * resends even though data is already shown.
	 */
	private boolean isRefresh = false;
	/**
	 * Set when the progress dialog is cancelled; the next handleResult call clears it and drops
	 * one queued ID without handling the reply.
	 */
	private boolean isCancel = false;
	/**
	 * FIFO of catalog IDs, one pushed per request and one popped per code-17 reply or cancel, so
	 * replies pair with requests in order. It is static, so every instance shares it.
	 */
	private final static LinkedList<String> mRequestOrderList = new LinkedList<String>();
	/**
	 * Set in onResume and cleared in onDestroy, so Instance() returns null before the first resume
	 * and after destroy.
	 */
	private static BoutiqueMonthDetail_New mSelf;
	
	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;
	private WindowManager wm;
	private WindowManager.LayoutParams lp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// continue to do the onCreate method.
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.new_boutique_month_datail);
		// Makes the first onResume send the initial request.
		mFlag = true;
		// initData must run before initView, because initView reads mChangeTitle and mBlockName,
		// which initData loads from the intent.
		initData();
		initView();
		status = 1;
	}

	@Override
	public void finish()
	{

		super.finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (mBlocks != null)
		{
			for (int i = 0; i < mBlocks.size(); i++)
			{
				// 有搜索框的界面，按返回键，直接执行pause函数，此时焦点还在搜索框，则搜索框的光标会一直闪烁
				if (mBlocks.get(i) != null && mBlocks.get(i) instanceof SearchBlock)
				{
					if (((SearchBlock) mBlocks.get(i)).getEdittext() != null)
					{
						((SearchBlock) mBlocks.get(i)).getEdittext().setFocusable(false);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Stops Instance() from handing out a destroyed activity.
		mSelf = null;
		
		mLinearLayout = null;
		Tag = null;
		mId = null;
		mBlockName = null;
		status = 0;
		mSearchCatalogID = null;
		
		if( mCenterMenuPanel != null )
		{
			mCenterMenuPanel.removeAllViews();
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if( mCenterMenuItem != null )
		{
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
		mContext = null;
		wm = null;
		lp = null;
		if( mBlocks != null && !mBlocks.isEmpty() )
		{
			for( int i = 0; i < mBlocks.size(); i++ )
			{
				if( mBlocks.get(i) != null )
					mBlocks.get(i).clearDump();
			}
			mBlocks = null;
		}
		if( mProgressDialog != null )
		{
			if( mProgressDialog.isShowing() )
				mProgressDialog.dismiss();
			mProgressDialog.clear();
			mProgressDialog = null;
		}	
		
		// Matches the registerReceiver in initData, which each onCreate runs.
		unregisterReceiver(mNeedRefreshBroadcastReceiver);
		mNeedRefreshBroadcastReceiver = null;
	}

	private BroadcastReceiver mNeedRefreshBroadcastReceiver = new BroadcastReceiver()
	{

		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Other actions are ignored; the reload waits for the next onResume instead of running
			// here.
			if (action.equals("com.renvilia.reader.ui.BOUTIQUEMONTHDETAIL_NEW"))
			{
				mNeedRefresh = true;
			}
		}
	};

	/**
	 * In airplane mode no request goes out: the dialog is dismissed, a toast is shown, and the
	 * screen closes only if nothing has loaded yet.
	 */
	private void sendRequest()
	{
		if (AirplaneMode.isAirplaneModeOn(this))
		{
			if (mProgressDialog != null)
			{
				if (mProgressDialog.isShowing())
				{
					mProgressDialog.dismiss();
				}
			}
			Toast.makeText(this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();

			if (!mGetDataSuccess)
			{
				finish();
			}
		}
		else
		{
			mProgressDialog.show();
			mFlag = false;
			CM_Utility.Get(17, CM_Utility.buildGetCatalogInfoParam(mId, null),
					CM_ActivityList.BOUTIQUE_MONTH_DETAIL_NEW);
			// The push order must follow the request order, because handleResult pairs replies
			// with the queue head.
			mRequestOrderList.add(mId);
		}
	}

	@Override
	protected void onResume()
	{
		if (mFlag)
		{
			sendRequest();
		}
		// If both flags are set, two requests go out and mId is queued twice.
		if (mNeedRefresh)
		{
			mNeedRefresh = false;
			sendRequest();
		}

		mSelf = this;
		super.onResume();

	}

	private void initView()
	{
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		mLinearLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
		TextView title = (TextView) findViewById(R.id.new_more_view_title);
		if (title != null)
		{
			if (mChangeTitle)
			{ // 自定义专区页面标题保持黑色
				title.setBackgroundResource(R.drawable.new_boutique_title);
				title.setTextColor(Color.BLACK);

				// getDimension returns a float, which is cut to whole pixels for the left padding.
				title.setPadding(((int) getResources().getDimension(R.dimen.Common_PaddingLeft)), 0, 0, 0);
			}
			title.setText(mBlockName);
		}
	}

	private void initData()
	{
		mProgressDialog = new ProgressAlertDialog(this);
		mProgressDialog.initDialog();
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction()
		{
			// Once data has loaded, a cancel keeps the screen with its old content; before that,
			// it restores mFlag and closes.
			public void cacel()
			{
				isCancel = true;
				if (!mGetDataSuccess)
				{
					mFlag = true;
					finish();
				}
			}
		});

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.renvilia.reader.ui.BOUTIQUEMONTHDETAIL_NEW");
		registerReceiver(mNeedRefreshBroadcastReceiver, mFilter);

		Intent intent = getIntent();
		String searchCatalogID = intent.getStringExtra("CATALOGID");
		// An empty extra counts as absent and leaves mSearchCatalogID null.
		if (searchCatalogID != null && !"".equals(searchCatalogID))
		{
			mSearchCatalogID = searchCatalogID;
		}
		mId = intent.getStringExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG");
		mBlockName = intent.getStringExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG");
		mChangeTitle = intent.getBooleanExtra("CHANGE_TITLE", true);

	}

	private void loadingData(XML.Doc configDoc)
	{
		BlockListParser blockParse = new BlockListParser(this, configDoc, CM_ActivityList.BOUTIQUE_MONTH_DETAIL_NEW,
				mId, mSearchCatalogID);
		// Replaces mBlocks with the list parsed from the reply; the old block objects are not
		// cleared here.
		mBlocks = blockParse.getBaseBlockList(Tag);
	}

	private void refreshView()
	{
		// Clearing first stops repeated refreshes from stacking duplicate block views; null
		// entries are skipped.
		mLinearLayout.removeAllViews();
		if (mBlocks != null)
		{
			for (int i = 0; i < mBlocks.size(); i++)
			{
				if (mBlocks.get(i) != null)
				{
					mLinearLayout.addView(mBlocks.get(i).getBlockView());
				}
			}
		}
		mLinearLayout.requestFocus();

		// 界面滚至最顶部
		if (isRefresh && !isCancel)
		{
			mScrollView.scrollTo(0, 0);
			isRefresh = false;
		}
	}

	public synchronized boolean handleResult(int result)
	{
		// Checked before anything else, so a cancelled reply of any code is dropped and pops one
		// queued ID.
		if (isCancel)
		{
			isCancel = false;
			mRequestOrderList.poll();
			return true;
		}

		// Code 30 redraws each existing block and returns before any status lookup.
		if (result == 30)
		{
			if (mBlocks != null)
			{
				for (int i = 0; i < mBlocks.size(); i++)
				{
					if (mBlocks.get(i) != null)
					{
						mBlocks.get(i).refreshBolckView();
					}
				}
			}
			return true;
		}
		if (result == 17)
		{
			// The head is popped for every code-17 reply, even one that is then ignored. Example:
			// another instance queues A and this one queues B, giving [A, B]; the first reply pops
			// A and is ignored here because mId is B, and the second pops B and is handled.
			String str = mRequestOrderList.poll();
			if (mId == null)
			{
				Toast.makeText(this, getString(R.string.format_error), Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}

			// ignore responses for another catalog or after the request was cancelled
			if (!mId.equalsIgnoreCase(str) || mFlag)
			{
				return true;
			}
		}

		// Result 0 skips all handling; any other code is mapped to a status string by
		// getResponseCode, and that string picks the branch.
		if (result != 0)
		{
			String status = CM_Utility.getResponseCode(result);

			// Closes the progress and block dialogs and shows one disconnect dialog, unless one is
			// already showing.
			if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071")))
			{
				mProgressDialog.dismiss();
				TwoButtonTextImplBlock.dismissDialog();
				OneButtonTextImplBlock.dismissDialog();
				if (!ErrorDialog.isDisconnectDialogShowing())
				{
					new ErrorDialog(this).showDisconnectDialog(true, status, new ErrorDialogCallback()
					{
						public void resendRequest(boolean wasConnect)
						{
							// On reconnect a code-17 request is resent if nothing has loaded yet
							// or a menu refresh is pending; without a connection the screen closes
							// only if nothing has loaded.
							if (wasConnect)
							{
								if ((result == 17))
								{
									if (!mGetDataSuccess)
									{
										sendRequest();
									}
									else if (isRefresh)
									{
										sendRequest();
									}
								}
							}
							else
							{
								if ((result == 17))
								{
									if (!mGetDataSuccess)
									{
										finish();
									}
								}
							}
						}
					});
				}
			}
			else if (status != null && status.equals("-2"))
			{
				// 设定飞行模式，需要提示用户并退出
				mProgressDialog.dismiss();
				Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
				finish();
			}
			else if (result == 17)
			{
				// A non-"0" status shows the mapped message when it is non-empty, then closes the
				// screen.
				if ((status != null) && !status.equalsIgnoreCase("0"))
				{
					String error = null;
					mProgressDialog.dismiss();
					error = CM_Utility.getResponseInfo(status);
					if (null != error && error.length() > 0)
					{
						Toast.makeText(this, error, Toast.LENGTH_SHORT).show();

					}
					finish();
				}
				else
				{
					// Reached when the status is "0" or null; a null document shows the error
					// dialog and closes the screen.
					XML.Doc configDoc = CM_Utility.getSaxData(result, "null");
					if (configDoc == null)
					{
						mGetDataSuccess = false;
						mProgressDialog.dismiss();
						new ErrorDialog(this).showErrorDialog(false);
						finish();
						return true;
					}

					loadingData(configDoc);
					int size = mBlocks.size();
					// An empty block list closes the screen with a toast instead of showing a
					// blank page.
					if (size == 0)
					{
						mProgressDialog.dismiss();
						Toast.makeText(this, getString(R.string.boutiqueMonthDetail_listEmpty), Toast.LENGTH_SHORT)
								.show();
						finish();
					}
					else
					{
						refreshView();
						mGetDataSuccess = true;
						if (mProgressDialog != null)
						{
							if (mProgressDialog.isShowing())
							{
								mProgressDialog.dismiss();
							}
						}
					}
				}
			}
			else if (result == 52)
			{
				TwoButtonTextImplBlock.dismissDialog();
				OneButtonTextImplBlock.dismissDialog();

				String error = CM_Utility.getResponseInfo(status);
				// On success the toast embeds mBlockName, and the catalog is requested again so
				// the blocks show the change.
				if ((status != null) && status.equalsIgnoreCase("0"))
				{
					Toast.makeText(
							this,
							(new StringBuilder(String.valueOf(getString(R.string.boutique_reserve_success1))))
									.append(mBlockName).append(getString(R.string.boutique_reserve_success2)).toString(),
							Toast.LENGTH_SHORT).show();
					sendRequest();
				}
				else if ((status != null) && status.equalsIgnoreCase("2049"))
				{
					Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
				}
				else if (status != null && status.equalsIgnoreCase("-1"))
				{
					Toast.makeText(this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
				}
				else if (status != null && null != error && error.length() > 0)
				{
					Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
				}
			}
			else if (result == 51)
			{
				// Only shows a toast and does not reload the catalog, unlike code 52.
				if ((status != null) && status.equalsIgnoreCase("0"))
				{
					Toast.makeText(mContext, mContext.getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT)
							.show();
				}
				else if ((status != null) && status.equalsIgnoreCase("2049"))
				{
					Toast.makeText(mContext, mContext.getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(mContext, mContext.getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT)
							.show();
				}
			}
			else if (result == 30)
			{
				if (mBlocks != null)
				{
					for (int i = 0; i < mBlocks.size(); i++)
					{
						if (mBlocks.get(i) != null)
						{
							mBlocks.get(i).refreshBolckView();
						}
					}
				}
			}
		}
		return true;
	}

	public static BoutiqueMonthDetail_New Instance()
	{
		return mSelf;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public int status()
	{
		return this.status;
	}
	
	public static void pollRequestOrderList() {
		if (mRequestOrderList != null && mRequestOrderList.size() > 0) {
			mRequestOrderList.poll();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Each call throws away the previous panel reference and builds a new CenterMenuItem and
	 * CenterMenuPanel; it also sets wm and lp, which onPrepareOptionsMenu needs.
	 */
	private void setCenterMenuPanel() {
		if( mCenterMenuPanel != null)
		{
			mCenterMenuPanel = null;
		}
		if (mCenterMenuPanel == null) {
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem.initMenuItem(22);
			mCenterMenuPanel = new CenterMenuPanel(mContext, mCenterMenuItem.getCenterMenuImageIds(),
					mCenterMenuItem.getCenterMenuNameIds(),
					mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			wm = getWindowManager();
			mCenterMenuPanel.setWM(wm);
			// popup menu window: adapter width, wrap content height, panel type, centered
			lp = new WindowManager.LayoutParams(mCenterMenuPanel.getCenterMenuAdapterWidth(mContext),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
					135168,
					-2);
			lp.gravity = Gravity.CENTER; 

			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}

	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each menu view's tag holds an integer ID as text, which picks the case below.
			int tag = Integer.parseInt(v.getTag().toString());
			switch (tag) {
			case 14:
				mCenterMenuPanel.hidePopMenu();
				finish();
				// Reuses the running main screen when one exists; otherwise it starts one and
				// brings it to the front.
				if (null == NewMainScreen.Instance_2()) {
					Intent intent = new Intent(mContext, NewMainScreen.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					NewMainScreen.Instance_2().startHomePage("book");
				}
				break;

			case 15:
				mCenterMenuPanel.hidePopMenu();
				finish();
				Intent mIntent = new Intent(mContext, Loading.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mIntent.putExtra("firstLogin", false);
				startActivity(mIntent);
				break;

			case 0:
				mCenterMenuPanel.hidePopMenu();
				if (AirplaneMode.isAirplaneModeOn(BoutiqueMonthDetail_New.this)) {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
					Toast.makeText(BoutiqueMonthDetail_New.this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT)
							.show();
				} else {
					// isRefresh makes the reload scroll back to the top once it finishes.
					isRefresh = true;
					sendRequest();
				}
				break;

			case 1:
				mCenterMenuPanel.hidePopMenu();
				Intent comIntent = null;
				comIntent = new Intent(mContext, SearchMainPage.class);
				comIntent.putExtra("CATALOGID", "0");
				startActivity(comIntent);
				break;

			case 5:
				mCenterMenuPanel.hidePopMenu();
				Intent intent = new Intent(mContext, HelpMainPage.class);
				mContext.startActivity(intent);
				break;

			case 6:
				mCenterMenuPanel.hidePopMenu();
				showQuitAlert_ScreenManger();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		setCenterMenuPanel();
		// Adds the panel to the window only when it has no parent, using the wm and lp set just
		// above.
		if (mCenterMenuPanel.getParent() == null) {
			wm.addView(mCenterMenuPanel, lp);
		}
		return super.onPrepareOptionsMenu(menu);
	}
}
