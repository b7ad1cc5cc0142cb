/*
 * Shows a comic catalog page for the id given in the data map: it sends a request of type 17,
 * parses the returned XML into blocks and stacks their views inside a scroll view. sendRequest
 * issues the GET through CM_Utility and queues the id in a static list. handleResult polls that
 * list so that only a reply for this page's id is applied. mFlag is true while no request is
 * pending or after the user cancels, and while it is set results are dropped. When no data has
 * loaded, a cancel view stands in for the content.
 */
package com.renvilia.reader.ui;

import android.view.ViewGroup;
import android.content.Context;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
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
import com.renvilia.reader.ui.block.SearchBlock;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ComicMainPage extends AbstractContentView
{
	private ComicMainActivity mParent;
	private LinearLayout mLinearLayout;
	private ScrollView mContentScrollView;

	private FrameLayout mParentContent;
	/**
	 * Static handle to the most recently constructed page; it is returned by Instance() and set
	 * only in the constructor.
	 */
	private static ComicMainPage mSelf;

	/**
	 * FIFO of page ids, one per type-17 request sent by any instance. handleResult and
	 * pollRequestOrderList each remove one entry from its head.
	 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();

	private ProgressAlertDialog mProgressDialog;
	private String mId;
	private String mPageId;
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
	private int mPhotoCount = 0;
	public final int MODE_DEF_CLASSIC = 1;
	private int mMode;
	private String mClassicName;

	/**
	 * The cache flag of the latest request, held until its reply reaches loadingData.
	 */
	private boolean mIsPageCache;

	private final String Tag = "ComicMainPage";
	private int status = 0;

	private LayoutInflater mInflater2;

	private LayoutInflater mCancelInflater;
	/** loading_data_cancel_view: its root is the app's LoadingCancelView (a RelativeLayout) */
	private ViewGroup mCancelLinearLayout;

	/**
	 * Set after a successful parse. The next type-17 reply with no document skips the error toast
	 * once and clears the flag.
	 */
	private boolean DFlag = false;
	

	/**
	 * Once true, the airplane-mode and cancel paths leave the loaded content on screen instead of
	 * swapping in the cancel view.
	 */
	private boolean mGetDataSuccess=false;
	
	private TextView mCancelViewText = null;
	public boolean isRefresh = false;

	protected boolean mFlag;

	/**
	 * The order of steps matters: both layouts are inflated before initView looks inside the
	 * scroll view, and mId is read before initData uses it in the saved last-view key. status
	 * becomes 1 only after all of this has run.
	 */
	public ComicMainPage(ComicMainActivity parent, HashMap<String, String> dataMap)
	{
		super(parent, dataMap);

		mParent = parent;
		mParentContent = this;

		mCancelInflater = (LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCancelLinearLayout = (ViewGroup) mCancelInflater.inflate(R.layout.loading_data_cancel_view, null);
		mCancelViewText = (TextView) mCancelLinearLayout.findViewById(R.id.loading_data_cancel_view2);
		
		mInflater2 = LayoutInflater.from(mParent);
		mContentScrollView = (ScrollView) mInflater2.inflate(R.layout.comic_main_page, null);
		mContentScrollView.setBackgroundResource(R.color.new_background_color);

		mId = dataMap.get("id");
		mSelf = this;

		mFlag = true;

		initData();

		initView();
		status = 1;
	}

	/**
	 * While CM_Utility.isScreenOn is false, it relayouts and, if no request is pending, swaps in
	 * the cancel view and sends a request that may use the cache. When the flag is true, it only
	 * clears it, so the next resume runs the refresh.
	 */
	protected void onResume()
	{
		if (!CM_Utility.isScreenOn)
		{

			if (mLinearLayout != null)
			{
				mLinearLayout.requestLayout();
			}
			if (mFlag)
			{
				removeAllViews();			
				showCancelView();
				sendRequest(true);
			}
		}
		if (CM_Utility.isScreenOn)
		{
			CM_Utility.isScreenOn = false;
		}
	}

	/**
	 * Hides the soft keyboard and makes each search block's edit text unfocusable, so the field
	 * does not take focus back while paused.
	 */
	protected void onPause()
	{
		InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromInputMethod(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if (mBlocks != null)
		{
			for (int i = 0; i < mBlocks.size(); i++)
			{
				if (mBlocks.get(i) != null && mBlocks.get(i) instanceof SearchBlock)
				{
					if (((SearchBlock) mBlocks.get(i)).getEdittext() == null)
					{
						continue;
					}
					((SearchBlock) mBlocks.get(i)).getEdittext().setFocusable(false);
				}
			}
		}
	}

	/**
	 * Drops view references and dismisses the dialog. mBlocks becomes null only when it held
	 * entries; an empty list is kept.
	 */
	protected void onDestroy()
	{
		status = 0;

		mInflater2 = null;

		mCancelInflater = null;
		mParentContent = null;
		mContentScrollView = null;
		mLinearLayout = null;
		mCancelLinearLayout = null;
		if (mBlocks != null && !mBlocks.isEmpty())
		{
			mBlocks.clear();
			mBlocks = null;
		}

		if (mProgressDialog != null)
		{
			if (mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	public void sendRequest()
	{
		sendRequest(false);
	}

	/**
	 * A file-existence check decides whether cached data exists. The dialog opens if it is hidden
	 * and there is no cache, or if it is hidden and this is not a cache request. For example, with
	 * a cache present and isPageCache true, no dialog appears. This method needs mProgressDialog,
	 * which initData creates and onDestroy clears.
	 */
	private void sendRequest(boolean isPageCache)
	{
		final boolean exists = CM_Utility.isFileExist(17, CM_ActivityList.COMIC_MAIN_PAGE, mId);

		final boolean showing = mProgressDialog.isShowing();

		mIsPageCache = isPageCache;

		// In airplane mode it returns early: it does not queue an id and does not change mFlag, so
		// no reply is expected.
		if (AirplaneMode.isAirplaneModeOn(mParent))
		{
			android.widget.Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"), android.widget.Toast.LENGTH_SHORT).show();
			
			if (mProgressDialog != null && mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
			
			if (!mGetDataSuccess)
			{
				removeAllViews();
				showCancelView();
			}
			
			return;
		}
		if (!showing && !exists)
		{
			mProgressDialog.show();
		}
		else if (!isPageCache && !showing)
		{
			mProgressDialog.show();
		}

		// Clearing mFlag marks a request as pending, so that handleResult accepts its reply.
		mFlag = false;
		CM_Utility.Get(17, CM_Utility.buildGetCatalogInfoParam(mId, mPageId), CM_ActivityList.COMIC_MAIN_PAGE, isPageCache, mId);
		// The id is queued in send order so that handleResult can match replies in the same order.
		mRequestOrderList.add(mId);
	}

	public static ComicMainPage Instance()
	{
		return mSelf;
	}

	private void initData()
	{
		mProgressDialog = new ProgressAlertDialog(mParent);
		mProgressDialog.initDialog();
		// In classic mode, cancelling closes the activity. Otherwise it sets mFlag so a late reply
		// is ignored, and it shows the cancel view only when nothing has loaded yet.
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction()
		{

			public void cacel()
			{

				if (MODE_DEF_CLASSIC == mMode)
				{
					mParent.finish();
				}
				else
				{
					mFlag = true;
					
					
					if (!mGetDataSuccess)
					{
						mParentContent.removeAllViews();
						showCancelView();
					}
				}

			}

		});

		// Stores the last view as "id&classicName&comic" in the reader preferences.
		if (mMode == MODE_DEF_CLASSIC && mId != null && mId.length() > 0)
		{
			ReaderPreferences.load(mParent);
			ReaderPreferences.setLastView(mId + "&" + mClassicName + "&comic");
			ReaderPreferences.save();
		}

	}

	private void loadingData(XML.Doc doc, Boolean isPageCache)
	{
		BlockListParser blp = new BlockListParser(mParent, doc, CM_ActivityList.COMIC_MAIN_PAGE, mId, "2");
		mBlocks = blp.getBaseBlockList("ComicMainPage", isPageCache);
	}

	private void initView()
	{
		mLinearLayout = (LinearLayout) mContentScrollView.findViewById(R.id.comic_main_page_layout);
	}

	/**
	 * Finds the layout again, appends each non-null block's view in list order, and then replaces
	 * this view's children, including any cancel view, with the scroll view.
	 */
	private void refreshView()
	{
		initView();
		mLinearLayout.removeAllViews();

		if (mBlocks != null)
		{
			for (int i = 0; i < mBlocks.size(); i++)
			{
				if (mBlocks.get(i) == null)
				{
					continue;
				}
				mLinearLayout.addView(mBlocks.get(i).getBlockView());
			}
		}

		super.removeAllViews();
		super.addView(mContentScrollView);
	}

	/**
	 * Returns true on every path. While a request is pending, codes "-1" or "7071" open the
	 * disconnect dialog unless one is already showing, "-2" shows a toast, and any other result is
	 * treated as data.
	 */
	public synchronized boolean handleResult(int request)
	{
		if (mFlag && request != 17)
		{
			return true;
		}
		if (request == 0)
		{
			return true;
		}
		if (request == 17)
		{
			// The head is polled even when the reply is then dropped, which keeps the queue
			// aligned with later replies. An empty queue yields null, which equalsIgnoreCase
			// treats as a mismatch.
			String reqID = mRequestOrderList.poll();
			if (!mId.equalsIgnoreCase(reqID))
			{
				return true;
			}

			if (mFlag)
			{
				return true;
			}
		}
		String errorCode = CM_Utility.getResponseCode(request);
		if (errorCode != null && (errorCode.equalsIgnoreCase("-1") || errorCode.equalsIgnoreCase("7071")))
		{
			if (mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}

			if (ErrorDialog.isDisconnectDialogShowing() == false)
			{
				ErrorDialog dialog = new ErrorDialog(getContext());
				dialog.showDisconnectDialog(true, errorCode, new ErrorDialogCallback()
				{

					public void resendRequest(boolean setNet)
					{
						// Retrying resends only the catalog request, and only when the dialog
						// reports the network was set.
						if (setNet && request == 17)
						{
							sendRequest();
						}
					}
				});
			}
		}
		else if (errorCode != null && errorCode.equals("-2"))
		{
			if (mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
			android.widget.Toast.makeText(mParent, CM_Utility.getResponseInfo(errorCode), android.widget.Toast.LENGTH_SHORT).show();
		}
		else
		{
			if (request == 17)
			{
				XML.Doc doc = CM_Utility.getSaxData(request, mId);
				if (doc == null)
				{
					if (mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}

					if (!DFlag)
					{
						android.widget.Toast.makeText(mParent, mParent.getText(R.string.client_tip_message_1), android.widget.Toast.LENGTH_LONG).show();
					}
					DFlag = false;
					return true;
				}
				
				loadingData(doc, mIsPageCache);
				DFlag = true;
				
				refreshView();
				
				mGetDataSuccess = true;
				if (mProgressDialog.isShowing())
				{
					mProgressDialog.dismiss();
				}

				if (mContentScrollView != null)
				{
					mContentScrollView.scrollTo(0, 0);
				}
			}
			// An image result (type 30) redraws every block's view.
			if (request == 30)
			{
				if (mBlocks != null)
				{
					for (int i = 0; i < mBlocks.size(); i++)
					{
						if (mBlocks.get(i) == null)
						{
							continue;
						}
						mBlocks.get(i).refreshBolckView();
					}
				}
				mPhotoCount--;
			}
		}
		return true;
	}

	/**
	 * Blocks before the first SearchBlock get setListLastPo, and blocks after it get
	 * setListFirstPo. For example, [A, Search, B] calls last on A and first on B; the SearchBlock
	 * itself gets neither call.
	 */
	public void clearComicListView()
	{
		boolean setListFirstPo = false;
		for (int i = 0; i < mBlocks.size(); i++)
		{
			if (mBlocks.get(i) != null && mBlocks.get(i) instanceof SearchBlock)
			{
				setListFirstPo = true;
			}
			else if (mBlocks.get(i) != null)
			{
				if (setListFirstPo)
				{
					mBlocks.get(i).setListFirstPo();
				}
				else
				{
					mBlocks.get(i).setListLastPo();
				}
			}
		}
	}

	/**
	 * Every key goes to the scroll view and is always consumed. D-pad up while a CMGallery has
	 * focus first requests a relayout.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (mParent.getCurrentFocus() instanceof CMGallery)
		{
			int Action = event.getKeyCode();
			if (Action == KeyEvent.KEYCODE_DPAD_UP)
			{
				mLinearLayout.requestLayout();
			}
		}

		mContentScrollView.dispatchKeyEvent(event);
		return true;
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
	}

	@Override
	protected void changeVersion(String oldVersion, String newVersion)
	{

	}

	@Override
	protected void onConfigurationChanged()
	{

	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		return false;
	}

	/**
	 * Returns 1 once construction finishes and 0 after onDestroy.
	 */
	public int status()
	{
		return status;
	}

	/**
	 * Removes the oldest queued id without handling it; does nothing when the queue is empty.
	 */
	public static void pollRequestOrderList()
	{
		if (mRequestOrderList != null && mRequestOrderList.size() > 0)
		{
			mRequestOrderList.poll();
		}
	}
	
	/**
	 * Adds the cancel layout. Its secondary text is hidden on the WIFI or NET proxy types and
	 * shown for any other type.
	 */
	private  void showCancelView(){
		addView(mCancelLinearLayout);
		if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI
				|| CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET)
		{
			mCancelViewText.setVisibility(View.GONE);
        }
		else
		{
			mCancelViewText.setVisibility(View.VISIBLE);
		}
	}
}
