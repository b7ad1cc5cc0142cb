/*
 * Shows a paged list of serial content entries for one content id, fetching 20 records per request
 * through CM_Utility.Get with code 24 and taking the reply in handleResult. onCreate reads the
 * intent extras, builds the progress dialog, wires the list listeners and sends the first request.
 * handleResult turns the XML into Content rows through parseData, then sets or refreshes the
 * adapter, or swaps in an empty layout. Later pages are requested by tapping the "more" footer row
 * or by an upward swipe while the list is at its bottom. mIsDoubleClick, mIsTurnPage, mIsRefresh
 * and mIsCancel are shared by these paths to block overlapping requests and to decide whether a
 * cancel or failure rolls mPageID back or closes the screen.
 */
package com.renvilia.reader.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;

public  class SerialMain extends ScreenManager
{
	public final String Tag = "SerialMain";

	/**
	 * Set by every constructor call, so it points at the most recently created instance until that
	 * instance is destroyed.
	 */
	private static SerialMain mself; //SerialMain 的引用

	/**
	 * One list row; contentID is used to skip duplicates in parseData and is passed on by
	 * viewContent.
	 */
	private static class Content
	{

		public String contentID;

		public String contentName; //节点名称

		public boolean isLastest; //是否最新

	}

	
	LinearLayout mLinearLayout;
	
	private  int mResourceCount; //资源计数

	/**
	 * Page size: sendRequest asks for records starting at mPageID * 20 + 1, so page 2 starts at
	 * record 41.
	 */
	private final static int DEFAULT_RECORD_NUM = 20; //每页请求记录数

	/**
	 * Taken from totalRecordCount; while the list holds fewer rows than this, the adapter adds a
	 * "more" footer row.
	 */
	private int mTotalRecordCount; //记录总条目数

	private int mTotalPages = 0; //总页面数

	/**
	 * 1 from onCreate until onDestroy, read through status().
	 */
	private int status = 0;

	/**
	 * The first non-empty reply attaches the adapter with setAdapter; later replies only call
	 * notifyDataSetChanged.
	 */
	private boolean mIsSetAdapter = true;//是否第一次设置适配器

	/**
	 * When true, parseData clears the list before adding rows, and cancel or failure leaves
	 * mPageID unchanged.
	 */
	private boolean mIsRefresh = false; //是否正在刷新

	/**
	 * Blocks sendRequest while a request is outstanding; cleared by a code 24 reply, a connection
	 * failure or a dialog cancel.
	 */
	private boolean mIsDoubleClick = false;//连续点击两次

	/**
	 * Set by the dialog's cancel action so that handleResult ignores any reply that arrives
	 * afterwards.
	 */
	private boolean mIsCancel = false;

	/**
	 * True once a later page has been requested; it decides whether cancel or failure closes the
	 * screen or only rolls the page back.
	 */
	private boolean mIsTurnPage = false;

	private TextView mCancelViewText = null;

	private ArrayList<Content> mAdapterList = null;

	private SerialAdapter adapter = null;

	private ProgressAlertDialog dialog = null;

	/**
	 * Zero-based page index, starting at 0.
	 */
	private int mPageID; //当前页面

	private String mBlockId; //块的id值

	private String mPageId; //页面id

	private String mContentId; //内容id值

	private ListView mListView;

	public SerialMain()
	{
		mself = this;
	}

	public static SerialMain Instance()
	{
		return mself;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		status = 1;
		
		getWindow().setBackgroundDrawableResource(R.color.gravy);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.serial_main_page);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.book_abstract_title); 
		
		getIntentData();
		
		TextView mTitle = (TextView) findViewById(R.id.book_abstract_title_id);
		mTitle.setText(R.string.abstract_serialcontentlist);
		
		ViewGroup mViewGroup = (ViewGroup)findViewById(R.id.block_inner_list).getParent();
		mViewGroup.setBackgroundColor(getResources().getColor(R.color.new_background_color));
		
		dialog = new ProgressAlertDialog(this);
		dialog.initDialog();
		// Cancelling the first load closes the screen; cancelling a page turn decrements mPageID
		// so the next request asks for the same page again.
		dialog.setCancelAction(new ProgressAlertDialog.CancelAction()
		{
			@Override
			public void cacel()
			{
				mIsCancel = true;
				mIsDoubleClick = false;
				if (mIsTurnPage == false)
				{
					finish();
				}
				else
				{
					if (!mIsRefresh)
					{
						mPageID--;
					}
					mIsRefresh = false;
				}

			}
		});

		// 判断是否是飞行模式
		if (isAirplaneMode())
		{
			finish();
			return;
		}

		initAction();
		sendRequest();

		mAdapterList = new ArrayList<Content>();
		
		adapter = new SerialAdapter(this, mAdapterList);
		
		mLinearLayout = (LinearLayout) findViewById(R.id.single_list_relativelayout);
		
		mContext = this;
		
	}

	// 销毁
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		status = 0;
		// Clears the static reference only if it still points here, so a newer instance keeps its
		// own.
		if (mself == this)
		{
			mself = null;
		}
		if (null != mAdapterList)
		{
			// The list is set to null only when it held rows; an empty list is kept.
			if (!mAdapterList.isEmpty())
			{
				mAdapterList.clear();
				mAdapterList = null;
			}
		}
		if (null != dialog)
		{
			if (dialog.isShowing())
			{
				dialog.dismiss();
			}

			dialog = null;
		}

		mPageId = null;
		mBlockId = null;
	}

	private void getIntentData()
	{
		Intent intent = getIntent();
		mContentId = intent.getStringExtra("CONTENT_ID_TAG");
		mPageId = intent.getStringExtra("PAGE_ID_TAG");
		// These defaults are forwarded unchanged to BookAbstract by viewContent.
		if (mPageId == null || mPageId.equals(""))
		{
			mPageId = "-99";//连载页面的页面id值
		}
		mBlockId = intent.getStringExtra("BLOCK_ID_TAG");
		if (mBlockId == null || mBlockId.equals(""))
		{
			mBlockId = "-1";
		}

	}

	private void initAction()
	{
		mListView = (ListView) findViewById(R.id.block_inner_list);
		
		mListView.setFocusable(false);
		
		mListView.setOnScrollListener( touchPageNextListener);
		//点击列表项
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position one past the last row is the adapter's "more" footer; tapping it
				// requests the next page, any other position opens that entry.
				if (position == mAdapterList.size() && mAdapterList.size() < mTotalRecordCount)
				{
					NLog.e("na", "nextListPageListener");

					if (!isAirplaneMode())
					{
						mIsTurnPage = true;
						mIsCancel = false;
						mPageID++;
						sendRequest();
					}
				}
				else
				{
					Content ct = mAdapterList.get(position);
					viewContent(ct.contentID);
				}

			}

		});

		// 点击列表项弹出menu
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			        long id)
			{
				// Returns false, so the long press is not consumed and the list's own long-press
				// handling, including the context menu, still runs.
				registerForContextMenu(mListView);

				return false;
			}

		});

		mListView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
				}
				// Returning false leaves every touch to the list's own scrolling and click
				// handling.
				return false;
			}

		});

	}

	/**
	 * Reads the same ArrayList the activity fills, so notifyDataSetChanged is enough after
	 * parseData adds rows.
	 */
	private class SerialAdapter extends BaseAdapter
	{

		protected Context mContext;

		protected LayoutInflater mInflater;

		private ArrayList<Content> mItems;

		public SerialAdapter(Context context, ArrayList<Content> items)
		{
			mContext = context;
			mInflater = (LayoutInflater) mContext
			                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
		}

		class ViewCache
		{
			public TextView bookName;

			public ImageView icon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Footer row, tagged "more" so a recycled footer can be recognised below.
			if (position == mItems.size() && mItems.size() < mTotalRecordCount)
			{
				LinearLayout view = (LinearLayout) mInflater.inflate(
				        R.layout.bookmark_item_more, parent, false);
				TextView more = (TextView) view.findViewById(R.id.more);
				more.setText(R.string.more_content);
				view.setTag("more");
				return view;
			}
			else
			{

				View view = null;
				ViewCache cache = null;
				if (convertView == null)
				{
					cache = new ViewCache();
					view = mInflater.inflate(R.layout.serial_main, parent, false);
				}
				else
				{
					view = convertView;
					// A recycled footer has a different layout and no ViewCache tag, so a fresh
					// row view is inflated instead of reusing it.
					if (convertView.getTag() instanceof String
					        && ((String) convertView.getTag()).equals("more"))
					{
						cache = new ViewCache();
						view = mInflater.inflate(R.layout.serial_main,
						        parent, false);
					}
					else
					{
						cache = (ViewCache) convertView.getTag();
					}
				}
				cache.bookName = (TextView) view.findViewById(R.id.TextView01);
				cache.icon = (ImageView) view.findViewById(R.id.ImageView02);
				if (mItems.get(position).isLastest)
				{
					cache.icon.setVisibility(View.VISIBLE);
					cache.icon.setImageResource(R.drawable.cmcc_reader_icon_new);
				}
				else
					cache.icon.setVisibility(View.GONE);
				cache.bookName.setText(mItems.get(position).contentName);
				view.setBackgroundResource(R.drawable.list_item_bg);
				view.setTag(cache);
				return view;
			}
		}

		@Override
		public int getCount()
		{
			// For example, 20 rows loaded of 45 total gives 21 rows, the last being the footer;
			// once all 45 are loaded the footer disappears.
			if (mItems.size() < mTotalRecordCount)
			{
				return mItems.size() + 1;
			}
			else
				return mItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

	}


	public void sendRequest()
	{
		if (!mIsDoubleClick) // 防止重复发送请求
		{
			mIsCancel = false;
			dialog.show();
			// Page 0 asks for records 1 to 20, page 1 for 21 to 40.
			int int_startIndex = mPageID * DEFAULT_RECORD_NUM + 1;
			int int_fetchCount = DEFAULT_RECORD_NUM;
			String mPostRequest = CM_Utility.buildGetSerialContentInfoParam(
			        mContentId, int_startIndex, int_fetchCount);
			// Code 24 is the case handleResult parses into list rows.
			CM_Utility.Get(24, mPostRequest,
			        CM_ActivityList.SERIALMAIN);
			mIsDoubleClick = true;
		}
	}

	// 读取数据提示框
	public static ProgressDialog getProgressDialog(Context context)
	{
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog
		        .setMessage(context
		                .getString(R.string.boutique_reserve_progress_info));
		progressDialog.setIndeterminate(true);
		return progressDialog;

	}

	/**
	 * Replaces the whole layout; the cancel text is hidden when the proxy type is wifi or net and
	 * shown otherwise.
	 */
	private void setEmptyView()
	{
		setContentView(R.layout.bookstore_history_empty);
		mCancelViewText = (TextView) findViewById(R.id.loading_data_cancel_view2);
		if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI
		        || CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET)
			mCancelViewText.setVisibility(View.GONE);
		else
			mCancelViewText.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("static-access")
	public void handleResult(int ProcessCode)
	{
		// After a cancel every reply is dropped, including failures.
		if (!mIsCancel)
		{
			String status = CM_Utility.getResponseCode(ProcessCode);
			// "-1" and "7071" are treated as connection failures: the dialog is closed, requests
			// are unlocked, a page turn rolls mPageID back, and the disconnect dialog is shown
			// only if one is not already open.
			if (status != null
			        && (status.equalsIgnoreCase("-1") || status
			                .equalsIgnoreCase("7071")))
			{
				dialog.dismiss();
				mIsDoubleClick = false;
				if (mIsTurnPage && !mIsRefresh)
				{
					mPageID--;
				}

				if (!ErrorDialog.isDisconnectDialogShowing())
				{
					new ErrorDialog(this).showDisconnectDialog(true, status, new ErrorDialogCallback()
					{
						@Override
						public void resendRequest(boolean bol)
						{
							// Retrying re-sends only for the first load or a refresh; declining
							// closes the screen only when no page turn is in progress.
							if (bol)
							{
								if (!mIsTurnPage || mIsRefresh)
								{
									mIsDoubleClick = false;
									sendRequest();
								}
							}
							else
							{
								if (!mIsTurnPage)
									finish();
							}
						}

					});
				}
				return;
			}

			// After finish() the method still falls through into the switch below.
			if (status != null && status.equals("-2"))
			{
				dialog.dismiss();
				Toast toast = Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT);
				toast.show();
				finish();
			}

			switch (ProcessCode)
			{
			case 24:
			{
				mIsDoubleClick = false;
				// A null document skips parsing, but the empty-list check still runs, so a failed
				// first load shows the empty view.
				XML.Doc doc = CM_Utility.getSaxData(ProcessCode,
				        "null");
				if (null != doc)
				{
					parseData(doc);
				}

				if (mAdapterList.isEmpty())
				{
					setEmptyView();
				}
				else
				{
					if (mIsSetAdapter)
					{
						mListView.setAdapter(adapter);
						mIsSetAdapter = false;
					}
					else
					{
						adapter.notifyDataSetChanged();
					}
				}

				if (null != dialog && dialog.isShowing())
				{
					dialog.dismiss();
				}
				break;
			}

			// Code 30 only counts a resource and redraws the rows.
			case 30:
			{
				mResourceCount++;
				adapter.notifyDataSetChanged();
				break;
			}

			default:
				break;

			}
		}
	}

	/**
	 * 解析连载章节列表的xml数据
	 * 
	 * @param doc
	 *                响应数据
	 * @return 列表存在或记录总数为0时返回true
	 */
	public boolean parseData(XML.Doc doc)
	{
		if (mIsRefresh)
		{
			if (null != mAdapterList)
			{
				if (!mAdapterList.isEmpty())
				{
					mAdapterList.clear();
				}
			}
			mIsRefresh = false;
		}

		try
		{
			XML.Doc.Element ele;
			String recordcount = doc
			        .get("Response.GetSerialContentInfoRsp").get(0).get("totalRecordCount").get(0)
			        .getValue();
			mTotalRecordCount = Integer.parseInt(recordcount);

			// Rounds up: 45 records give 2 full pages plus a remainder, so 3 pages.
			mTotalPages = mTotalRecordCount / DEFAULT_RECORD_NUM;
			
			if (mTotalRecordCount % DEFAULT_RECORD_NUM != 0)
				mTotalPages++;
			// A zero total returns before any rows are added, leaving handleResult to show the
			// empty view when the list is empty.
			if (mTotalRecordCount == 0)
			{
				return true;
			}
			else
			{
				mResourceCount = 0;
				ArrayList<XML.Doc.Element> list = doc
				        .get("Response.GetSerialContentInfoRsp.ContentInfoList.ContentInfo");
				if (null != list)
				{
					for (int i = 0; i < list.size(); i++)
					{
						Boolean isLastest = false;
						String contentName = null;
						String contentID = null;
						ele = list.get(i);
						if (null != ele)
						{
							if (null != ele.get("contentName"))
							{
								contentName = ele.get("contentName").get(0)
								        .getValue();
							}
							else
								contentName = "";
							// contentID stays null when the node is absent; such rows never match
							// the duplicate check, so each one is added.
							if (null != ele.get("contentID"))
							{
								contentID = ele.get("contentID").get(0)
								        .getValue();
								NLog.d(Tag, "contentid" + contentID);
							}

							if (null != ele.get("isLastest"))
							{
								isLastest = Boolean
								        .parseBoolean(ele.get("isLastest").get(0)
								                .getValue());
							}
							// Linear scan that skips entries whose id is already listed, so a
							// repeated page adds no duplicates.
							boolean have = false;
							for (int h = 0; h < mAdapterList.size(); h++)
							{
								Content tempProduct = mAdapterList.get(h);
								if (tempProduct.contentID != null
								        && tempProduct.contentID.equals(contentID))
								{
									have = true;
									break;
								}
							}
							if (!have)
							{
								Content temp = new Content();
								temp.contentID = contentID;
								temp.contentName = contentName;
								temp.isLastest = isLastest;
								mAdapterList.add(temp);
							}
						}

					}
					return true;
				}
				else
				{
					return false;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}

		return false;
	}

	/**
	 * 根据内容ID跳转到内容简介页面，并关闭当前页面
	 * 
	 * @param contentID
	 *                内容ID
	 */
	public void viewContent(String contentID)
	{
		// Page and block ids, including the "-99" and "-1" defaults, are forwarded, and this
		// screen then closes.
		Intent intent = new Intent(SerialMain.this, BookAbstract.class);
		intent.putExtra("CONTENT_ID_TAG", contentID);
		intent.putExtra("PAGE_ID_TAG", mPageId);
		intent.putExtra("BLOCK_ID_TAG", mBlockId);
		startActivity(intent);

		// Closes this SerialMain.
		finish();
	}

	public int status()
	{
		return status;
	}

	 /**
	  * Y position recorded at ACTION_DOWN while the list is at its bottom.
	  */
	 private float savedY = 0;
	 
	 /**
	  * Set by touchPageNextListener whenever the last item is visible.
	  */
	 private boolean touchBottom = false;
		
		 @Override
		 public boolean dispatchTouchEvent(MotionEvent ev) {
			 if (touchBottom)
			 {
				 if (ev.getAction() == MotionEvent.ACTION_DOWN)
				 {
					 savedY = ev.getY();
	
				 }else if(ev.getAction() == MotionEvent.ACTION_UP)
				 {
					// An upward swipe longer than 1/20 of the screen height, for example 96 px on
					// a 1920 px screen, loads the next page, but only once at least one full page
					// is loaded and records remain.
					if (savedY - ev.getY() > (getResources().getDisplayMetrics().heightPixels / 20) && !isAirplaneMode())
					{
						int size = mAdapterList.size();
						if (size < mTotalRecordCount && size >= DEFAULT_RECORD_NUM)
						{
							mIsTurnPage = true;
							mIsCancel = false;
							mPageID++;

							sendRequest();
						}
					}
	
				 }
			
			 }
			 // Reset on every release so a stale start point is never reused.
			 if (ev.getAction() == MotionEvent.ACTION_UP) {
				 savedY = 0;

			 }
			return super.dispatchTouchEvent(ev);
		}
			       
		 
		 private AbsListView.OnScrollListener touchPageNextListener = new AbsListView.OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
	
					// True when the last row, footer included, is on screen, which enables the
					// swipe check in dispatchTouchEvent.
					if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
						touchBottom = true;
					} else {
						touchBottom = false;
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
			};
			
		/**
		 * Shows the "-2" response message as a toast and returns true when airplane mode is on.
		 */
		private boolean isAirplaneMode()
		{
			// 判断是否是飞行模式
			if (AirplaneMode.isAirplaneModeOn(this))
			{
				Toast toast = Toast.makeText(this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT);
				toast.show();
				return true;
			}
			return false;

		}  		
}
