/*
 * Shows one of six recent months of consumption records, chosen from a spinner, and loads more
 * records a page at a time. initData derives the six month ranges from a server time string and
 * sets up the progress dialog; that dialog's cancel action undoes page and selection changes.
 * initView wires the spinner, a next-page button and a swipe-up gesture. Each request goes through
 * sendRequest to CM_Utility.Get, and its response reaches handleResult, which parses the XML into
 * a ConsumeRecord and calls refreshView to rebuild the text. The flags isFirst, isHandSelect,
 * mIsTurnPage, mIsRefresh, noCancel and the cancel counter are shared by these paths and must stay
 * in step.
 */
package com.renvilia.reader.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.NMSScrollView;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的空间消费记录视图
 * 
 */
public class MySpaceConsume extends AbstractContentView
	implements AdapterView.OnItemSelectedListener {
	/**
	 * Charge-mode codes compared with each record's chargeMode in getConsumeTypeText; codes 1, 2
	 * and 4 share one label, 3 and 15 each have their own, and any other code gives an empty type.
	 */
	public	final	int	PAY_BOOK			= 1;	//单本计费
	public	final	int	PAY_CHAPTER			= 2;	//按章计费
	public	final	int	PAY_MONTHLY			= 3;	//包月计费
	public	final	int	PAY_SALE_PROMOTION	= 4;	//特价促销
	public	final	int PAY_PRESENT			= 15;	//赠送消费
	/**
	 * Set when a load could not show data before any success, either with no network or after a
	 * cancel, so that onResume retries; cleared by refreshView.
	 */
	private	boolean	needRequestWhenOnResume	= false;
	/**
	 * True until the first successful response. While it is true, a cancel or failure hides the
	 * content instead of rolling back to an earlier month or page.
	 */
	private boolean isFirst = false;

	/**
	 * Set to 1 at the end of the constructor and back to 0 by onDestroy; read through status().
	 */
	private int status = 0;					//当前类存在的状态 0不存在 1被打开
	
	/**
	 * Window manager and layout params for the popup menu; setCenterMenuPanel fills them lazily
	 * and dispatchKeyEvent uses them to attach the panel.
	 */
	private WindowManager wm;
	private WindowManager.LayoutParams lp;
	//当前实例
	private static MySpaceConsume mSelf;

	/**
	 * Returns the most recently constructed instance, or null after onDestroy.
	 */
	static public MySpaceConsume Instance() {
		return mSelf;
	}

	//用于返回消费记录
	public static class ConsumeRecord {
		private double totalPaid;	//消费
		private double totalCoupon;	//优惠金额
		//消费详单
		private ArrayList<ConsumeRecordItem> details;
		/**
		 * Blanks the string fields of every item but leaves the list and its size as they are;
		 * called from onDestroy.
		 */
		public void clear() {
			if (details != null && !details.isEmpty()) {
				int size = details.size();
				for(int i = 0; i < size; i++) {
					details.get(i).catalog = null;
					details.get(i).type = null;
					details.get(i).date = null;
				}
			}
		}
		/**
		 * The default constructor gives a non-null empty list, so addConsumRecordItem can append
		 * at once; both totals start at zero.
		 */
		public ConsumeRecord() {
			details = new ArrayList<ConsumeRecordItem>();
		}
		public void addConsumRecordItem(ConsumeRecordItem item) {
			details.add(item);
		}
		
		public double getTotalConpon() {
			return totalCoupon;
		}

		public void setTotalConpon(double money) {
			this.totalCoupon = money;
		}
		
		/**
		 * Stores the caller's list as given, so a null list here would make getDetails() return
		 * null.
		 */
		public ConsumeRecord(double totalPaid, ArrayList<ConsumeRecordItem> details) {
			this.totalPaid = totalPaid;
			this.details = details;
		}

		public double getTotalPaid() {
			return totalPaid;
		}

		public void setTotalPaid(double totalPaid) {
			this.totalPaid = totalPaid;
		}

		public ArrayList<ConsumeRecordItem> getDetails() {
			return details;
		}

		public void setDetails(ArrayList<ConsumeRecordItem> details) {
			this.details = details;
		}

	}
	
	//一笔消费记录
	public static class ConsumeRecordItem {
		/**
		 * Filled by pareRecordItemFromXml. The string fields may be null, and refreshView skips
		 * them; pay and couponFee are already in yuan, that is, server fen divided by 100.
		 */
		public String type; 	//付费方式
		public String catalog; 	//消费内容
		public double pay;		//付款(元)
		public String date;		//消费日期
		public double couponFee;//优惠金额 
	}
	//定义选择日期的时候，每个日期对应的开始时间和结束时间.
	public static class RecordDate {
		/**
		 * Eight-character strings built by getConsumeRecordList: the year, then a two-digit month,
		 * then a two-digit day. For a July that is not the current month, the start ends in 0701
		 * and the end ends in 0731.
		 */
		String start;
		String end;
	}
	
	//用于显示的文字
	private String mTime;
	/**
	 * Year, month and day text cut out of mTime in initData; getConsumeRecordList and getEndDate
	 * parse them back into integers.
	 */
	private String mYear;
	private String mMonth;
	private String mDay;
	private Spinner mSpinner;
	private TextView mText;
	private Button mButton;
	private TextView mEmpty;
	private TextView mVolumeText;
	/**
	 * Spinner labels, one per month, with index 0 being the current month; each index matches the
	 * same index in mRecordDate.
	 */
	private String[] mRecordList;
	private LinearLayout mVolumeView;
	LayoutInflater mInflater2;
	private LinearLayout mLinearLayout;
	private NMSScrollView mScrollView;
	private View consumeView;
	private View blankView;
	String mVolume;
	private CenterMenuPanel mCenterMenuPanel = null;
	private TextView mCancelViewText = null;
	/**
	 * Range of the currently selected month. Both stay null until onItemSelected runs, which is
	 * why refresh and onResume fall back to the mRecordDate entries when both are null.
	 */
	private String mStartTime;
	private String mEndTime;
	/**
	 * Pages are cumulative: sendRequest asks for mPageNum * 20 records, so each later page reloads
	 * all earlier records as well.
	 */
	private int mPageNum;		//当前页数
	private boolean mIsTurnPage = false;	//是否是换页
	private boolean mIsRefresh = false;		//刷新时当前浏览页面重回顶部标记
	private boolean mGetDataSuccess = false;//获取消费记录成功标记
	private ProgressDialog mLoadingDialog;
	private ProgressAlertDialog mProgressDialog;
	
	/**
	 * Spinner position of the last successful load; cancel and disconnect handling reselect it if
	 * the user has moved to another month in the meantime.
	 */
	private	int	mLatestPossition = 0;	//最近一次加载成功的月份选择项的position
	private int	mCurrentPossition= 0;	//当前月份选择项的position
	/**
	 * True while handleResult processes a response, so the progress dialog's cancel action does
	 * nothing during that time.
	 */
	private	boolean	noCancel = false;	// true: 不可以取消下载
	/**
	 * Cleared before a programmatic setSelection, so that the onItemSelected call that follows
	 * only sets this flag back to true and sends no request.
	 */
	private	boolean	isHandSelect = true;//当前为手动选择
	//已取消但尚未响应的请求数
	private	int	mCancelCount = 0;
	private static final int RECORD_COUNT = 6;//消费记录月份数
	private static final int DEFAULT_RECORD_NUM = 20;//每页返回的消费记录条数
	/**
	 * Server amounts are integers in fen; dividing by 100.0 gives yuan, so 1250 becomes 12.5.
	 */
	private static final double DIVER = 100.0;		//将分换算到元
	/**
	 * Touch Y saved on ACTION_DOWN only when the scroll view is already at its bottom; 0 means
	 * swipe-up paging is not armed.
	 */
	private	float	savedY = 0;
	//总共消费笔数
	private int mTotalRecordCount;
	//消费记录总集
	private ConsumeRecord mRecord;
	//存放要显示的查询消费记录的日期，各Item
	private ArrayList<RecordDate> mRecordDate;

	private MySpaceActivity mParent;

	private	boolean	mFlag;

	/**
	 * 消费记录视图构造方法
	 * (1)加载XML布局		myspace_consume
	 * (2)初始化数据		initData()
	 * (3)初始化控件		initView()
	 * (4)发送请求			sendRequest(mRecordDate.get(0).start,mRecordDate.get(0).end)
	 * @param activity 父Activity
	 * @param info 数据
	 */
	public MySpaceConsume(MySpaceActivity activity, HashMap<String, String> info) {
		// Builds the view in a fixed order: inflate the layout, run initData for the month ranges
		// and dialogs, run initView (which needs mRecordList from initData to fill the spinner),
		// then send the first request for the current month, index 0.
		super(activity, info);
		mParent = activity;
		mSelf = this;
		mInflater2 = LayoutInflater.from(mParent);
		mLinearLayout = (LinearLayout) mInflater2.inflate(R.layout.myspace_consume, null);
		mLinearLayout.setBackgroundResource(R.color.new_background_color);
		mScrollView = (NMSScrollView)mLinearLayout.findViewById(R.id.myspace_consume_scorl);
		// isFirst true marks that nothing has been loaded yet, which changes how a cancel or
		// failure is handled.
		isFirst = true;
		mFlag = false;
		initData();
		initView();
		status = 1;
		// mRecordDate is null only when parsing mTime failed before getConsumeRecordList ran; in
		// that case no request is sent.
		if (mRecordDate != null) {
			sendRequest(mRecordDate.get(0).start,
					mRecordDate.get(0).end);
		}
		//移除所有子视图
		removeAllViews();
		//添加消费记录界面布局
		addView(mLinearLayout);
		// Until a response is shown, the content is hidden and the cancel background is shown
		// instead; refreshView reverses this.
		mVolumeView.setVisibility(View.GONE);
		consumeView.setVisibility(View.GONE);
		showCancelView();
		mScrollView.setVisibility(View.GONE);
		
	}

	//横竖屏切换
	@Override
	protected void onConfigurationChanged() {
		// Reapplies the current scroll offset after a rotation.
		int y = mScrollView.getScrollY();
		mScrollView.setScrollY(y);
	}

	/**
	 * Version changes and the context menu are not used by this view.
	 */
	@Override
	protected void changeVersion(String oldVersion, String newVersion) {
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}
	
	public int status(){ 
		return status;
	}

	/**
	 * 被重启
	 */
	@Override
	protected void onResume() {
		// Retries a load that failed or was cancelled before any data arrived. If no month was
		// ever chosen, the current spinner position's range is sent as a plain request. Otherwise
		// the selected range is sent with isPageCache true, which shows the dialog only when it is
		// not already showing and no cache file exists.
		if (needRequestWhenOnResume) {
			if (mRecordDate != null && mStartTime == null && mEndTime == null) {
				sendRequest(mRecordDate.get(mCurrentPossition).start,
						mRecordDate.get(mCurrentPossition).end);
			} else {
				sendRequest(mStartTime, mEndTime, true);
			}
		}
		if (CM_Utility.isScreenOn) {
			CM_Utility.isScreenOn = false;
		}
	}

	/**
	 * Nothing happens on pause; retries are handled in onResume.
	 */
	@Override
	protected void onPause() {
	}

	/**
	 * 销毁视图，释放资源
	 */
	@Override
	public void onDestroy() {
		// Drops references to views, dialogs and data. After this the instance cannot be used, and
		// Instance() returns null.
		status = 0;
		mLinearLayout = null;
		mSpinner = null;
		mText = null;
		mButton = null;
		mEmpty = null;
		if(mRecordList != null) {
			for(int i = 0; i < mRecordList.length; i++) {
				mRecordList[i] = null;
			}
		}
		mRecordList = null;
		mTime = null;
		mMonth = null;
		mYear = null;
		mDay = null;
		mScrollView = null;
		mVolumeView = null;
		mVolumeText = null;
		mVolume = null;
		mStartTime = null;
		mEndTime = null;
		mLoadingDialog = null;
		wm = null;
		lp = null;
		consumeView = null;
		blankView = null;
		// Blanks the item strings before the record itself is dropped.
		if (mRecord != null) {
			mRecord.clear(); 
		}
		mRecord = null;
		if (mRecordDate != null && !mRecordDate.isEmpty()) {
			mRecordDate.clear(); 
			mRecordDate = null;
		}
		// The progress dialog is dismissed if it is showing, then its own clear is called.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			mProgressDialog.clear();			
			mProgressDialog = null;
		}
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if (mCenterMenuItem != null) {
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
		mCenterMenuItem = null;
		mSelf = null;
	}
	
	/**
	 * 消费记录数据初始化
	 * 创建加载框dialog
	 * 取得当前时间
	 * 计算各月份的开始结束时间
	 */
	private void initData() {
		// The progress dialog is the one sendRequest shows; the cancel action set below undoes the
		// state changes made by the request being cancelled.
		mLoadingDialog = com.renvilia.reader.ui.CommonAlertDialog.getLoadingProgressDialog(mParent);
		
		mProgressDialog = new ProgressAlertDialog(mParent);		//ProgressAlertDialog 处理进度呈现
		mProgressDialog.initDialog();
		//实现接口: 取消业务
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction(){
			@Override
			public void cacel() {	//确认取消
				// Ignored while handleResult is processing a response. Otherwise the cancelled
				// request's response is still expected, and raising the counter here makes
				// handleResult discard it.
				if(!noCancel) {
					mCancelCount ++;
					// Before the first success there is nothing to fall back to, so the content is
					// hidden and onResume is told to retry. With earlier data, the spinner goes
					// back to the last loaded month without a new request, keeping the scroll
					// offset.
					if(isFirst) {
						if(!mGetDataSuccess) {
							mVolumeView.setVisibility(View.GONE);
							consumeView.setVisibility(View.GONE);
							showCancelView();
							mScrollView.setVisibility(View.GONE);
							needRequestWhenOnResume = true;
						} else {
							int y = mScrollView.getScrollY();
							isHandSelect = false;
							mSpinner.setSelection(mLatestPossition);
							mScrollView.setScrollY(y);
						}
					} else {
						// After a first load, a cancelled refresh just clears its flags. A
						// cancelled page turn steps mPageNum back, so page 3 returns to 2 and the
						// next page request asks for the same count again.
						int y = mScrollView.getScrollY();
						if(mIsRefresh) {
							mIsRefresh = false;
							mIsTurnPage = false;
						} else {
							if(mIsTurnPage) {	//如果是换页
								mPageNum --;	//页码-1
								mScrollView.setScrollY(y);
							}
							mIsTurnPage = false;
							// isHandSelect is cleared first, so the onItemSelected call caused by
							// setSelection does not send a new request.
							if(mLatestPossition != mSpinner.getSelectedItemPosition()) {	//当前选择的月份与最近加载成功的月份不同时恢复选择
								isHandSelect = false;
								mSpinner.setSelection(mLatestPossition);
							}
						}
					}
				}
			}
		});
		
		
		//根据当前时间计算之前六个月份的范围
		mTime = CM_Utility.getResponeTime(90);
		try {
			int index = mTime.indexOf('-');
			int index2 = mTime.lastIndexOf('-');
			int index3 = mTime.indexOf(' ');
			
			mYear = mTime.substring(0, index);
			mMonth = mTime.substring(index + 1, index2);
			mDay = mTime.substring(index2 + 1, index3);
			//固定6个月的消费记录
			getConsumeRecordList();
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(mParent, mParent.getString(R.string.client_tip_message_1), Toast.LENGTH_LONG).show();
		}
		
		//当前请求为第1页
		mPageNum = 1;
		mVolume = null;
		
	}

	
	/**
	 * 初始化控件
	 */
	private void initView() {
		// The adapter and the selection listener are attached only when the month list was built.
		mSpinner = (Spinner)mLinearLayout.findViewById(R.id.consume_record);//月度消费情况下拉
		mSpinner.setFocusable(false); 
		if (mRecordList != null && mRecordList.length > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mParent, R.layout.simple_spinner_item, mRecordList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinner.setAdapter(adapter);
			mSpinner.setOnItemSelectedListener(this);
		}
		mText = (TextView)mLinearLayout.findViewById(R.id.consume_details);//消费文字详细
		mButton = (Button)mLinearLayout.findViewById(R.id.consume_button);
		mButton.setFocusable(false); 
		// Next-page button: it raises the page number and re-requests the same month range.
		// refreshView shows it only while fewer records are loaded than the server total.
		mButton.setOnClickListener(new View.OnClickListener(){
			//按钮事件监听 : 翻页
			@Override
			public void onClick(View v) {
				mIsTurnPage = true;
				mPageNum ++;
				isHandSelect = true;
				sendRequest(mStartTime, mEndTime);
			}
		});
		
		
		
		mEmpty = (TextView)mLinearLayout.findViewById(R.id.consume_empty);
		mEmpty.setVisibility(View.GONE);
		mVolumeView = (LinearLayout)mLinearLayout.findViewById(R.id.consume_shujuan_layout);
		consumeView = mLinearLayout.findViewById(R.id.consume_layout);
		blankView = mLinearLayout.findViewById(R.id.loading_data_cancel_view_layout);
		mCancelViewText = (TextView)blankView.findViewById(R.id.loading_data_cancel_view2);
		
		mVolumeText = (TextView)mLinearLayout.findViewById(R.id.cousume_shujuan_text);
		mVolumeView.setVisibility(View.GONE);

		// 触摸事件：滚动到底部后上滑翻页	
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					LinearLayout layout = (LinearLayout) mLinearLayout
							.findViewById(R.id.consume_layout);

					if (mVolumeView != null && layout != null) {
						int height = mScrollView.getHeight();
						int y = mScrollView.getScrollY();

						// 判断是不是滚动到底部了
						if ((y+height) >= 
								(mVolumeView.getHeight() + layout.getHeight())) {
							savedY = event.getY();
						} else {	//未到底部
							savedY = 0;
						}
					}
					
				} else if (event.getAction() == MotionEvent.ACTION_UP) {	//手指抬起
					// The threshold is a twentieth of the screen height, so 96 pixels on a display
					// 1920 pixels tall. Paging also needs a loaded record, fewer loaded items than
					// mTotalRecordCount, and an available network.
					if (savedY != 0) {
						//上滑距离超过屏幕高度的1/20
						if (savedY - event.getY() > mSelf
								.getResources().getDisplayMetrics().heightPixels
								/ 20
								&& mRecord != null
								&& mRecord.getDetails().size() < mTotalRecordCount) {//已加载条数还小于总共的消费笔数
							if (AirplaneMode.isNetworkAvailable(mParent)) {
								//翻页：页码+1,时间不变，重新发送请求
								mIsTurnPage = true;
								mPageNum ++;
								isHandSelect = true;
								sendRequest(mStartTime, mEndTime);			
							}
						}
					} else {
						savedY = 0;
					}
				}
				
				// Returning false lets the scroll view still receive the event and scroll
				// normally.
				return false;
			}
		});
	}
	
	/**
	 * The parent's no-argument form does nothing here; every request needs a date range.
	 */
	@Override
	protected void sendRequest() {}
	
	/**
	 * 消费记录请求发送
	 * @param start 起始时间
	 * @param end 结束时间
	 */
	public void sendRequest(String start, String end) {
		// A plain request shows the progress dialog whenever it is not already showing.
		sendRequest(start, end, false);
	}
	
	/**
	 *  消费记录请求发送
	 * @param start 起始时间
	 * @param end 结束时间
	 * @param isPageCache 是否页面缓存
	 */
	private void sendRequest(String start, String end, boolean isPageCache) {
		
		// Without a network only a toast appears. If nothing was ever loaded, the view returns to
		// its first-load state and onResume will retry.
		if(!AirplaneMode.isNetworkAvailable(mParent)) {
			Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
			if(!mGetDataSuccess) {	//当前还未成功获取过消费记录，网络未连接，不显示内容
				isFirst = true;
				mVolumeView.setVisibility(View.GONE);
				consumeView.setVisibility(View.GONE);
				showCancelView();
				mScrollView.setVisibility(View.GONE);
				needRequestWhenOnResume = true;
				
			}
		} else {
			// 是否存在本地缓存文件
			boolean fileExit = CM_Utility.isFileExist(
						55,
						CM_ActivityList.MYSPACE_CONSUME_RECORD, null);
			// Dialog rules: with no cache file, the dialog always appears. With a cache file, it
			// appears only for requests that are not page-cache requests. A dialog already showing
			// is left alone.
			boolean dialogExit = mProgressDialog.isShowing();
			if (!dialogExit && !fileExit) {	//不存在缓存且未显示进度提示框
				mProgressDialog.show();		//显示进度提示框
			} else if(!isPageCache && !dialogExit) { //非页面缓存时显示进度框
				mProgressDialog.show();
			} 
			// The count passed grows with the page, so page 3 passes 3 * 20 = 60. Each response is
			// parsed into a fresh ConsumeRecord that replaces mRecord.
			CM_Utility.Get(55,
					CM_Utility.buildGetConsumeHistoryListParam(start, end, 1,
							mPageNum * DEFAULT_RECORD_NUM),
					CM_ActivityList.MYSPACE_CONSUME_RECORD, isPageCache);
		}
	}
	
	/**
	 * 菜单键弹出菜单，其余按键交给滚动视图
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event is consumed, since the method returns true. A MENU key-down builds the
		// popup once and attaches it only if it has no parent. Other keys go to the scroll view
		// only while the layout is attached.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				setCenterMenuPanel();	//内部初始化 菜单 的数据
				if (mCenterMenuPanel.getParent() == null) {
					mCenterMenuPanel.setParentKeyDown(true);
					wm.addView(mCenterMenuPanel, lp);
				}
			}
		}else{
			//布局已显示时，按键交给滚动视图
			if(mLinearLayout.getParent()!= null){
				mScrollView.dispatchKeyEvent(event);
			}
		}
		return true;
	}
	/**
	 * 关闭加载框
	 */	
	public void dissmisDialog(){
		// Closes whichever dialog is showing; the null checks let it run after onDestroy.
		if(mLoadingDialog!=null && mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
		if(mProgressDialog!=null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/** 
	 * 保留两位小数，末尾不足补0
	 */  
	private String formatDouble(double d){    
		// Fixes two decimals using the default locale, so 12.5 becomes 12.50 and 3 becomes 3.00
		// where the locale uses a dot.
		NumberFormat formater = NumberFormat.getInstance(); 
		formater.setMaximumFractionDigits(2);    
		formater.setMinimumFractionDigits(2);    
		return formater.format(d);  
	}
	
	/**
	 * 组织下拉框的月份列表及各月份的开始结束时间
	 * 从当前月份起向前共六个月
	 */
	private void getConsumeRecordList() {
		// Builds six entries walking back from the current month. Each entry gets a spinner label
		// and a range from the first of the month to getEndDate. Month 1 wraps to month 12 of the
		// previous year, so starting from month 2 the months are 2, 1, 12, 11, 10 and 9.
		ArrayList<RecordDate> dates = new ArrayList<RecordDate>();
		String[] records = new String[RECORD_COUNT];
		int year, month;
		String StrYear = mParent.getString(R.string.util_year);
		String StrMonth = mParent.getString(R.string.util_month);
		try {
			year = Integer.parseInt(mYear);
			month = Integer.parseInt(mMonth);
			for(int i = 0; i < RECORD_COUNT; i++) {
				String end;
				RecordDate date = new RecordDate();
				// Months below 10 get a leading zero so the range strings keep their width: month
				// 7 gives a start of year + 0701.
				if(month < 10) {
					records[i] = year + StrYear + "0" + month + StrMonth;
					date.start = year + "0" + month + "01";
					int day = getEndDate(month);
					if(day < 10) {
						end = "0" + day;
					} else {
						end = "" + day;
					}
					date.end = year + "0" + month + end;
				} else {
					records[i] = year + StrYear + month + StrMonth;
					date.start = "" + year + month + "01";
					int day = getEndDate(month);
					if(day < 10) {
						end = "0" + day;
					} else {
						end = "" + day;
					}
					date.end = "" + year + month + end;
				}
				dates.add(date);
				month--;
				if(month < 1) {
					month = 12;
					year--;
				}
			}
		} catch(Exception e) {
			// On a parse failure, the lists keep only the entries built so far.
			e.printStackTrace();
			Toast.makeText(mParent, mParent.getString(R.string.client_tip_message_2), Toast.LENGTH_LONG).show();
		}
		
		String [] tmpRecords = new String[records.length - 1];
		for(int i = 0; i < tmpRecords.length; i++) {
			tmpRecords[i] = records[i + 1];
		}
		
		// Labels and ranges are stored side by side, so one spinner position indexes both lists.
		mRecordList = records;	//下拉框要显示的月份范围
		mRecordDate = dates;	//不同的月份范围对应的一个开始结束时间
		
	}
	
	/**
	 * 取指定月份的截止日期
	 * @param month 月份
	 * @return 当前月份返回当天，其他月份返回月末日期(30,31,28,29)，出错返回-1
	 */
	private int getEndDate(int month) {
		// Only the month number is compared with the current month. Within six consecutive months
		// it can match only at index 0, and that entry ends at today's day instead of the month's
		// last day.
		try {
			int year = Integer.parseInt(mYear);
			int mcurrent = Integer.parseInt(mMonth);
			int day = Integer.parseInt(mDay);

			//非当前月份时取该月最后一天
			if(mcurrent != month) {
				switch (month) {
				case 12:
				case 10:
				case 8:
				case 7:
				case 5:
				case 3:
				case 1:
					return 31;
				case 11:
				case 9:
				case 6:
				case 4:
					return 30;
				case 2:
					// Gregorian rule: a year divisible by 4 but not by 100, or divisible by 400,
					// is a leap year.
					boolean r = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;	//闰年
					if (r) {
						return 29;
					}else {
						return 28;
					}
				// A month outside 1 to 12 gives -1.
				default:
					return -1;
				}
			}
			return day;
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(mParent, mParent.getString(R.string.system_time_error), Toast.LENGTH_LONG).show();
		}
		return -1;
	}
	/**
	 * 刷新数据展示到UI上
	 */
	private void refreshView() {
		// Runs only after a successful parse: it shows the content, hides the cancel view and
		// stops onResume from retrying.
		this.consumeView.setVisibility(View.VISIBLE);
		this.blankView.setVisibility(View.GONE);
		this.mScrollView.setVisibility(View.VISIBLE);
		this.needRequestWhenOnResume = false;
		
		int y = mScrollView.getScrollY();
		
		// A page turn keeps the current scroll offset so the user stays near the new records; a
		// first page or a refresh jumps to the top.
		if(mPageNum >= 2) {
			mScrollView.setScrollY(y);
			mScrollView.requestLayout();
		} else {
			mScrollView.setScrollY(0);
			mScrollView.requestLayout();
		}
		
		if(mIsRefresh) {
			mScrollView.setScrollY(0);
			mScrollView.requestLayout();
		}
		
		// Shown only when the response carried a coupon description.
		if(mVolume != null && mVolume.length() > 0) {
			mVolumeView.setVisibility(View.VISIBLE);
			mVolumeText.setText(mVolume);
		}
		// The empty cases (no record, or a server total of zero) show the empty notice and hide
		// the paging button. They still store the selected month as the last loaded one and reset
		// the cancel counter.
		if(mRecord == null) {
			mEmpty.setVisibility(View.VISIBLE);
			mText.setText("");
			mButton.setVisibility(View.GONE);
			mLatestPossition = mSpinner.getSelectedItemPosition();
			if(isFirst) {
				isHandSelect = false;
			}
			mCancelCount = 0;
		} else {
			if(mTotalRecordCount == 0) {
				mEmpty.setVisibility(View.VISIBLE);
				mText.setText("");
				mButton.setVisibility(View.GONE);
				mLatestPossition = mSpinner.getSelectedItemPosition();
				if(isFirst) {
					isHandSelect = false;
				}
				mCancelCount = 0;
			} else {
				mEmpty.setVisibility(View.GONE);
				// Paging stays available while fewer items are loaded than the server's total
				// count.
				if(mRecord.getDetails().size() < mTotalRecordCount) {
					mButton.setVisibility(View.VISIBLE);
				} else {
					mButton.setVisibility(View.GONE);
				}
				String end = "\n";
				String profileTotal = mParent.getString(R.string.util_consume_total);
				String profileTime = mParent.getString(R.string.util_consume_time);
				String profileType = mParent.getString(R.string.util_consume_type);
				String profilePaid = mParent.getString(R.string.util_consume_pay);
				String pay_backward = mParent.getString(R.string.util_pay_backward);
				String coupon_profile = mParent.getString(R.string.util_consume_coupon_profile);
				String coupon_backward = mParent.getString(R.string.util_consume_coupon_backward);
				
				// Header line: total paid, followed by the coupon total only when it is above
				// zero.
				String text = profileTotal;
				if(mRecord.getTotalPaid() >= 0) {
					text += " "+ formatDouble(mRecord.getTotalPaid()) + pay_backward;
				}
				if(mRecord.getTotalConpon() > 0) {
					text += coupon_profile + formatDouble(mRecord.getTotalConpon()) + coupon_backward;
				}
				text += end;
				
				mText.setText(text);	//第一行: 消费总额 + 优惠金额
				mText.append(end); 		//空行
				if(mRecord.getDetails() != null) {
					// Each item is printed as the bracketed content name, then type, amount with
					// an optional coupon, and time, followed by a blank line. Null strings are
					// skipped, but the type and time labels and the amount label are always
					// written.
					for(int i = 0; i < mRecord.getDetails().size(); i++) {
						ConsumeRecordItem item = mRecord.getDetails().get(i);
						if(item.catalog != null)
							mText.append("["+ item.catalog + "]" + end);
						mText.append(profileType);
						if(item.type != null)
							mText.append(" "+ item.type + end);
						mText.append(profilePaid);
						if(item.pay >= 0) {
							mText.append(" "+ formatDouble(item.pay) + pay_backward);
						}
						if(mRecord.getDetails().get(i).couponFee > 0) {
							mText.append(coupon_profile + formatDouble(mRecord.getDetails().get(i).couponFee) + coupon_backward);
						}
						mText.append(end);
						mText.append(profileTime);
						if(item.date != null)
							mText.append(" "+ item.date + end + end);
					}
					mIsRefresh = false;
					// Page turns keep their position; any other load returns to the top.
					if(!mIsTurnPage) {
						mScrollView.setScrollY(0);
						mScrollView.requestFocus();
					}
					mLatestPossition = mSpinner.getSelectedItemPosition();	//已经选择的当前 日期项 的 position
					if(isFirst) {
						isHandSelect = false;
					}
					mCancelCount = 0;
				} else {	
					mLatestPossition = mSpinner.getSelectedItemPosition();  //已经选择的当前 日期项 的 position
					if(isFirst) {
						isHandSelect = false;
					}
					mCancelCount = 0;
				}
			}
		}
	}

	/**
	 * 消费记录下拉菜单选择回调
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Every selection, programmatic or manual, updates the stored range. Only a manual
		// selection resets paging and flags and requests page 1 of the new month.
		mCurrentPossition = position;
		//一个选择的月份对应一个时间范围
		RecordDate date = mRecordDate.get(position);
		mStartTime = date.start;
		mEndTime = date.end;
		if(!isHandSelect) {	//由代码设置的选择，不发送请求
			isHandSelect = true;
		} else { // 手动选择月份时重新请求第一页
			mCancelCount = 0;	//重置取消请求累积数
			mIsRefresh = false;	//重置是否刷新
			mIsTurnPage = false;	//重置是否翻页
			mText.setVisibility(View.VISIBLE);	
			
			mPageNum = 1;
			mVolume = null;
			mScrollView.setScrollY(0);
			mScrollView.requestLayout();
			sendRequest(date.start, date.end);	//用该月份的开始结束时间请求
		}
	}

	/**
	 * No action is needed when the selection becomes empty.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * 加载消费记录数据: 把XML解析成消费记录对象
	 * @param info
	 */
	private void loadingData(XML.Doc info) {
		// Replaces mRecord; the parse also sets mTotalRecordCount and mVolume.
		mRecord = parseTotalFeeFromXml(info);
		
	}
	
	/**
	 * 将报文信息解析成 我的空间消费记录对象
	 * @param doc 报文解析对象
	 * @return 我的空间消费记录对象
	 */
	private ConsumeRecord parseTotalFeeFromXml(XML.Doc doc) {
		// Reads each total from the first element found on its path; a missing total becomes 0 or
		// null. Fen values are divided by 100. Any exception shows a toast and returns the partly
		// filled record, not null.
		ConsumeRecord consumRecord = null;
		try {

			consumRecord = new ConsumeRecord();
			ArrayList<XML.Doc.Element> totalPaid = doc
					.get("Response.GetConsumeHistoryListRsp.totalFee");
			// 消费总金额
			if (totalPaid != null && totalPaid.size() > 0) {
				XML.Doc.Element element = totalPaid.get(0);
				// Totals are parsed as int, so a non-integer value goes straight to the catch.
				int totalpraise_assemble_fee = Integer.parseInt(element
						.getValue());
				double s2 = totalpraise_assemble_fee / DIVER;
				consumRecord.setTotalPaid(s2);
				
			} else
				consumRecord.setTotalPaid(0);
			/*消费总条数 */
			ArrayList<XML.Doc.Element> totalRecordCount = doc.get("Response.GetConsumeHistoryListRsp.totalRecordCount");
			if (totalRecordCount != null && totalRecordCount.size() > 0) {
				XML.Doc.Element element = totalRecordCount.get(0);
				int totalcount = Integer.parseInt(element.getValue());
				mTotalRecordCount = totalcount;
			} else
				mTotalRecordCount = 0;

			ArrayList<XML.Doc.Element> totalCouponFee = doc.get("Response.GetConsumeHistoryListRsp.totalCouponFee");
			// 消费总优惠金额
			if (totalCouponFee != null && totalCouponFee.size() > 0) {
				XML.Doc.Element element = totalCouponFee.get(0);
				int totalcoupon = Integer.parseInt(element.getValue());
				double s2 = totalcoupon / DIVER;
				consumRecord.setTotalConpon(s2);
			} else
				consumRecord.setTotalConpon(0);
			
			ArrayList<XML.Doc.Element> couponInfo = doc.get("Response.GetConsumeHistoryListRsp.couponInfo");
			//优惠信息描述
			if (couponInfo != null && couponInfo.size() > 0) {
				XML.Doc.Element element = couponInfo.get(0);
				String information = element.getValue();
				mVolume = information;
			} else {
				mVolume = null;
			}
			
			// Items come from the ConsumeRecord children of the first ConsumeRecordList element,
			// in document order, and null items are skipped.
			ArrayList<XML.Doc.Element> responseList = doc.get("Response.GetConsumeHistoryListRsp.ConsumeRecordList");
			//如果有消费记录详情的话
			if (responseList != null && responseList.size() > 0) {
				XML.Doc.Element element = responseList.get(0);
				ArrayList<XML.Doc.Element> record = element.get("ConsumeRecord");
				if (record != null && record.size() > 0) {
					for (int i = 0; i < record.size(); i++) {
						XML.Doc.Element e = record.get(i);
						ConsumeRecordItem item = pareRecordItemFromXml(e);
						if (item != null) {
							consumRecord.addConsumRecordItem(item);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mParent, mParent.getString(R.string.client_tip_message_1), Toast.LENGTH_LONG).show();
		}
		return consumRecord;
	}
	
	/**
	 * 判断元素下指定tag是否不存在
	 * @param e 报文中的元素
	 * @param str 被测试的tag
	 * @return true: 值不存在
	 */
	private boolean isNull(XML.Doc.Element e, String str){
		// True when the element has no child with that tag; an empty list also counts as absent.
		ArrayList<XML.Doc.Element> chargeModes = e.get(str);
		if(chargeModes != null && chargeModes.size() > 0) {
			return false;
		} 
		return true;
	}
	
	/**
	 * 
	 * @param recordE 报文中的指定元素<ConsumeRecord>
	 * @return 消费记录详情	<catalog: 消费内容  pay: 付款 date: 消费日期 couponFee: 优惠金额  type: 付款方式 >
	 */
	private ConsumeRecordItem pareRecordItemFromXml(XML.Doc.Element recordE) {
		// Returns null only for a null element. A missing tag gives null text or a zero amount. A
		// value that fails to parse shows a toast and returns the item with the fields set so far.
		ConsumeRecordItem item = null;
		if (recordE != null) {
			try {
				item = new ConsumeRecordItem();
				String s1 = null;
				if(!isNull(recordE, "chargeMode")) {
					XML.Doc.Element e = recordE.get("chargeMode").get(0);
					s1 = e.getValue();
				}
				if (s1 != null && s1.length() > 0) {
					int chargeMode = Integer.parseInt(s1);
					item.type = getConsumeTypeText(chargeMode);
				} else
					item.type = null;

				//如果存在消费内容的信息
				if(!isNull(recordE, "contentName")) {
					XML.Doc.Element e = recordE.get("contentName").get(0);
					item.catalog = e.getValue();
				} else {
					item.catalog = null;
				}
				//付款金额
				if(!isNull(recordE, "fee")) {
					XML.Doc.Element e = recordE.get("fee").get(0);
					int fee = Integer.parseInt(e.getValue());
					double s2 = fee / DIVER;
					item.pay = s2;
				} else {
					item.pay = 0;
				}
				//消费时间
				if(!isNull(recordE, "time")) {
					XML.Doc.Element e = recordE.get("time").get(0);
					item.date =e.getValue();
				} else {
					item.date = null;
				}
				
				// couponFee defaults to 0, and an empty value leaves it at 0.
				item.couponFee = 0;
				ArrayList<XML.Doc.Element> couponE4Cur = recordE
						.get("couponFee");
				if (couponE4Cur == null || couponE4Cur.size() <= 0) {
					item.couponFee = 0;
					return item;
				}
				String strcoupon = couponE4Cur.get(0).getValue();
				if (strcoupon != null && strcoupon.length() > 0) {
					double couponvalue = 0;
					int coupon = Integer.parseInt(strcoupon);
					couponvalue = coupon / DIVER;
					item.couponFee = couponvalue;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mParent, mParent.getString(R.string.client_tip_message_1), Toast.LENGTH_LONG).show();
			}
		}

		return item;
	}
	
	/**
	 * 取决于XML解析属性chargeMode
	 * @param mode 支付方式
	 * @return 支付方式的名称
	 */
	private String getConsumeTypeText(int mode) {
		// Unknown modes give an empty string, which refreshView still prints after the type label.
		String text = "";
		switch(mode) {
			case PAY_BOOK:
			case PAY_CHAPTER:
			case PAY_SALE_PROMOTION:
				text = mParent.getString(R.string.consume_type_not_month);
				break;
			case PAY_MONTHLY:
				text = mParent.getString(R.string.consume_type_pay_month);
				break;
			case PAY_PRESENT:
				text = mParent.getString(R.string.consume_type_present);
				break;
			default:
				break;
		}
		return text;
	}
	
	/**
	 * 初始化弹出式菜单面板
	 */
	private CenterMenuItem mCenterMenuItem;	//菜单面板选项数据
	private void setCenterMenuPanel() {	
		// Built once and reused; it is rebuilt only after a menu refresh sets the panel to null.
		if (mCenterMenuPanel == null) {
			mCenterMenuItem = new CenterMenuItem();
			//拿数据
			mCenterMenuItem.initMenuItem(11);
			
			//使用View层使用数据
			mCenterMenuPanel = new CenterMenuPanel(
					mParent,
					mCenterMenuItem.getCenterMenuImageIds(),
					mCenterMenuItem.getCenterMenuNameIds(),
					mCenterMenuItem.getMenuTag());
			
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			// The panel takes its width from itself and wraps its content in height. It is added
			// as an application panel window centred over the activity.
			wm = mParent.getWindowManager();
			mCenterMenuPanel.setWM(wm);
			//窗口显示参数
			lp = new WindowManager.LayoutParams(
					mCenterMenuPanel.getCenterMenuAdapterWidth(mParent),
					WindowManager.LayoutParams.WRAP_CONTENT,
					0,
					0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel
				.setOnMenuItemListener(mPopupMenuClickListener);
		}

	}
	//弹出菜单项点击监听
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 从弹出菜单中选中不同选项时，跳转到相应窗口
			switch (Integer.parseInt(v.getTag().toString())) {

			// Refresh hides the menu and drops the panel, so the next MENU press builds a new one.
			// With a network, it reloads page 1 of the selected month, or of the current month if
			// none was chosen, and sets mIsRefresh so the view returns to the top.
			case 0: //刷新
				mCenterMenuPanel.hidePopMenu();
				if (mCenterMenuPanel != null) {
					mCenterMenuPanel = null;
				}
				
				if (!AirplaneMode.isNetworkAvailable(mParent)) {
					Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"),	//根据响应返回码提示内容
							Toast.LENGTH_SHORT).show();
				} else {
					mIsTurnPage = false;
					mIsRefresh = true;
					isHandSelect = true;
					mPageNum = 1;
					if(mRecordDate != null && mStartTime == null && mEndTime == null) {
						sendRequest(mRecordDate.get(0).start, mRecordDate.get(0).end);
					} else
						sendRequest(mStartTime, mEndTime);
				}
				break;

			// The remaining options hide the menu and then open another screen or ask the main
			// screen for its quit prompt.
			case 3: { // 意见
				mCenterMenuPanel.hidePopMenu();
				Intent intent = new Intent(mParent, CommentIssue.class);
				mParent.startActivity(intent);
				break;
			}
			case 4: // 设置
				mCenterMenuPanel.hidePopMenu();
				Intent objSettingIntent = new Intent(mParent,
						SettingCustomer.class);
				mParent.startActivity(objSettingIntent);
				break;

			case 5: // 帮助
				mCenterMenuPanel.hidePopMenu();
				Intent helpIntent = new Intent(mParent, HelpMainPage.class);
				mParent.startActivity(helpIntent);
				break;

			case 6: { // 退出
				mCenterMenuPanel.hidePopMenu();
				
				// If there is no main screen instance, only an error is logged.
				if(NewMainScreen.Instance_2() != null)
					NewMainScreen.Instance_2().showQuitAlert();
				else 
					NLog.e("MySpaceConsume", "case CenterMenuItem.MENU_EXIT: NewMainScreen.Instance() is null");
				break;
			}
			}
		}
	};
	/**
	 * 处理消费记录请求的响应
	 * @param request 请求id
	 * @return 总是返回true
	 */
	public synchronized boolean handleResult(int request) {
		
		// When mFlag is set, one response is discarded and the flag is cleared. Otherwise each
		// pending cancel discards one response and lowers the counter, so a cancelled request
		// never updates the view. Request id 0 is ignored.
		if(mFlag)
			mFlag = false;
		else
			if(mCancelCount > 0)
				mCancelCount--;
			else{	
				if(request == 0){
					return true;
				}
				
				// Blocks the progress dialog's cancel action while this response is processed;
				// every path below sets it back to false.
				noCancel = true;
				// Only the id that sendRequest passes to CM_Utility.Get is handled; any other id
				// just resets noCancel.
				if(request == 55){
					String result = CM_Utility.getResponseCode(request);	//服务器返回编码[0:成功]  
					XML.Doc saxDocData = null;
					
					//断网时
					if (result != null
							&& (result.equalsIgnoreCase("-1") || result
									.equalsIgnoreCase("7071"))) {
						
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						noCancel = false;
						// With earlier data, a failed request is undone like a cancel: a refresh
						// clears its flags, a page turn steps mPageNum back, and the spinner
						// returns to the last loaded month.
						if (!isFirst) { // true: 刚进我的空间时 false: 已加载过数据
							int y = this.mScrollView.getScrollY();
							if (mIsRefresh) {
								mIsRefresh = false;
								mIsTurnPage = false;
							} else {
								if (mIsTurnPage) { // 如果是换页
									mPageNum--;
									mScrollView.setScrollY(y);
								}
								mIsTurnPage = false;
								//当前选择的月份与最近加载成功的月份不同时恢复选择
								if (mLatestPossition != mSpinner
										.getSelectedItemPosition()) {
									isHandSelect = false;
									mSpinner.setSelection(mLatestPossition);
								}
							}
						}
						// Only one disconnect dialog is shown at a time. Its resend retries the
						// current month only while nothing has been loaded yet.
						if (!ErrorDialog.isDisconnectDialogShowing()) {
							new ErrorDialog(getContext()).showDisconnectDialog(true, result, new ErrorDialogCallback() {
								@Override
								public void resendRequest(boolean is) {
									if (is) {
										if(isFirst && mRecordDate != null) {
											sendRequest(mRecordDate.get(0).start,
													mRecordDate.get(0).end);	
										}
									}
									
								}});
						}
						return true;
					} else if (result != null && result.length() > 0) {
						//0: 响应成功
						if (!result.equals("0") && !result.equals("3114") 
								 && (CM_Utility.getResponseInfo(result) != null)) {
							//有响应码，但不是0 且有对应提示
							if (mLoadingDialog.isShowing()) {
								mLoadingDialog.dismiss();
							}
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							
			                //根据服务器响应码提示
							Toast.makeText(mParent, CM_Utility.getResponseInfo(result), Toast.LENGTH_SHORT).show();
							noCancel = false;
							return true;
						} else if (!result.equals("0")) {
							// Non-zero codes without a known message, and 3114, only close the
							// dialogs and return; every code except 3114 also shows a generic wait
							// message.
							if (mLoadingDialog.isShowing()) {
								mLoadingDialog.dismiss();
							}
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							//3114 不提示任何内容，其他无对应提示的响应码提示稍候
							if (!result.equals("3114")) {
								Toast.makeText(mParent, R.string.bookstore_service_wait, Toast.LENGTH_LONG).show();
							}
							noCancel = false;
							return true;
						} else if(result.equals("0")) {
							//响应成功，获取当前报文内容
							saxDocData = CM_Utility.getSaxData(request, "null");
							// A success code without a readable document counts as a failed load.
							if (saxDocData == null) {	//未取得报文数据
								mGetDataSuccess = false;
								noCancel = false;
								Toast.makeText(mParent, mParent.getString(R.string.client_tip_message_3), Toast.LENGTH_LONG).show();
								if (mLoadingDialog.isShowing()) {
									mLoadingDialog.dismiss();
								}
								if (mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								return true;
							} else {
								// Parse first, then close the dialogs, then redraw. isFirst
								// becomes false only after refreshView, so its isFirst-dependent
								// reset of isHandSelect still applies on this first load.
								this.loadingData(saxDocData);
								
								if (mLoadingDialog.isShowing()) {
									mLoadingDialog.dismiss();
								}
								if (mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								refreshView();
								mGetDataSuccess = true;
								isFirst = false;
							}
						}
					} else {	//无响应码
						// A null or empty response code is reported with the generic wait message.
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						Toast.makeText(mParent, R.string.bookstore_service_wait,  Toast.LENGTH_LONG).show();
					}

				}
				noCancel = false;
				
			}
		return true;
	}

	/**
	 * 显示取消加载后的背景界面
	 */
	private void showCancelView() {
		// The hint under the cancel background is hidden for the WLAN and NET proxy types and
		// shown for any other type.
		blankView.setVisibility(View.VISIBLE);
		
		if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI
				|| CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET) { //WLAN 或 NET 方式时隐藏提示
			mCancelViewText.setVisibility(View.GONE);
		} else {
			mCancelViewText.setVisibility(View.VISIBLE);
		}
	}
	
	
}
