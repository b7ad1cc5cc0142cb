/*
 * Shows the shopping cart as a view inside its parent activity: it requests the cart list (request
 * 105), parses the reply into CardContentInfo items, sorts them by cpId and builds one
 * ShoppingCartContent row per item in a scroll view, or shows an empty-cart page when there are
 * none. Replies to the list request and to the clear-cart request (126) come back through
 * handleResult, which closes the progress dialogs and picks the error, empty or refresh path by
 * response code. Static fields hold the latest instance, the row map, the saved scroll offset and
 * the in-cart status, so each new instance overwrites them.
 */
package com.renvilia.reader.ui;

import android.view.ViewGroup;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.content.ShoppingCartXMLParse;
import com.renvilia.reader.ui.content.ShoppingCartXMLParse.CardContentInfo;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class ShoppingCart extends AbstractContentView {

	 /** 每商家的小计 */
	protected static float mPerMercantPrice;
	private ShoppingCartXMLParse sp;
	/** VIEW布局元素 */
	private RelativeLayout m_RelativeLayout;
	private LinearLayout m_Content;
	/** loading_data_cancel_view: its root is the app's LoadingCancelView (a RelativeLayout) */
	private ViewGroup mCancelView;
	private ScrollView mScrollView;
	private TextView mCancelViewText;
	/** 列表元素 */
	private ArrayList<CardContentInfo> m_Beans = null;
	private LayoutInflater m_inflater;
	/** 对象*/
	public static HashMap<String, ShoppingCartContent> mObject;
	/** 加载框 */
	private ProgressAlertDialog mProgressDialog;
	/**
	 * Set by the progress dialog's cancel action; the next handleResult call with a non-zero id
	 * then only closes the dialog, clears this flag and drops that reply.
	 */
	private boolean mCancelFlag = false;
	/** 快速滑动时标识状态数值，用于重新加载列表时恢复快速滑动状态*/
	public static int mScrollY = 0;
	/** 横竖屏切换标识*/
	private static boolean mScreenChange = false;
	/** 购物车的静态单例对象*/
	private static ShoppingCart m_self;
	private SuperAbstractActivity m_Parent;
	/**
	 * The row most recently built by setContent, so after a rebuild it is the last row; lifecycle
	 * and context-menu calls go to this one row only, while key events reach every row through
	 * mObject.
	 */
	private AbstractContentView m_CurrentView;
	private View mCountinueView;
	private TextView mContinue;
	/** 购物车空时显示页面*/
	private View mEmptyView;
	private LinearLayout mEmptyViewLiner, mLinerView2;
	private ImageView mImageView;
	private Button mEmptybutton;
	private View mEmptyViewScroll;
	/** 购物车弹出菜单*/
	private PopupWindow mPw;
	private WindowManager wm;
	private CenterMenuPanel m_CenterMenuPanel;
	private CenterMenuItem m_CenterMenuItem;
	private WindowManager.LayoutParams lp;
	/** 用来表示当前状态，如果为1就是在购物车中，如果为0就说明退出购物车*/
	private static int status = 0;
	/**
	 * Built against the current BookstoreActivity each time clear-cart request 126 is sent.
	 * Every cart instance shares this dialog, and it is used only for that request.
	 */
	private static ProgressDialog mLoadingDialog = null;
	/** ALERTDIALOG*/
	public static int i = 0;
	public static boolean mAlertDialogDismiss = false;
	protected final WindowManager windowManager;
	/**
	 * Set by onPause when the cart is on screen and mCancelOnPauseFlag is true; the next onResume
	 * consumes it and skips its refresh.
	 */
	public static boolean mCancelResumeFlag = false;
	/**
	 * Reset to true by every onPause, so setting it false suppresses the skip-next-resume
	 * behaviour for one pause only.
	 */
	public static boolean mCancelOnPauseFlag = true;
	
	/**
	 * ALERTDIALOG显示后下次进入此语义
	 * @param flag
	 */
	static public void setAlertDialogFlag(boolean flag){
		mAlertDialogDismiss = flag;
	}
	static public boolean getAlertDialogFlag(){
		return mAlertDialogDismiss;
	}
	public static int status() {
        return status;
    }
	/**
	 * 返回单例购物车对象
	 * @return
	 */
	public static ShoppingCart Instance() {
		return m_self;
	}
	/**
	 * Registers itself as the static instance, marks the cart as entered (status 1), replaces the
	 * shared row map and builds all views once; the cart list itself is requested from onResume,
	 * not here.
	 */
	public ShoppingCart(SuperAbstractActivity superActivity, HashMap<String, String> params) {
		super(superActivity, params);
		m_Parent = superActivity;
		m_self = this;
		m_CurrentView = null;
		status = 1;
		mObject = new HashMap<String, ShoppingCartContent>();
		/** 弹框的window*/
		windowManager = (WindowManager) m_Parent
				.getSystemService(Context.WINDOW_SERVICE);
		m_inflater = LayoutInflater.from(superActivity);
		mProgressDialog = new ProgressAlertDialog(m_Parent);
		mProgressDialog.initDialog();
		// Cancelling the dialog does not stop the request; it only sets mCancelFlag so
		// handleResult discards the reply that follows.
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			public void cacel() {
				Log.d("wzx", "mProgressDialog cacel in..");
				mCancelFlag = true;
			}
		});
		/***
		 *  生成布局*/
		setUpView();
	}
	
	/**
	 * 如果条目发生变化的处理，初始化页面。
	 */
	public void refreshViews() {
		Log.d("wzx", "refreshViews in..");
		if (m_Beans == null || m_Beans.size() == 0) {
			removeAllViews();
			mObject.clear();
			addView(mEmptyView);
		} else{
			removeAllViews();
			setContent();
			addView(m_RelativeLayout);
			// Restores the offset saved by onPause, or 0 after a fresh list reply has reset
			// mScrollY.
			mScrollView.scrollTo(0, mScrollY);
		}
	}
	
	/**
	 * 保存滑动时的scrollY
	 */
	public static void saveScrollY(int mOldScrollY) {
		mScrollY = mOldScrollY;
	}
	/**
	 * 获取ScrollView
	 * @return
	 */
	public ScrollView getScrollView(){
		return mScrollView;
	}

	/**
	 * Scales to exactly w by h, ignoring aspect ratio: a 200x100 bitmap with w and h both 300 gets
	 * factors 1.5 and 3.0 and comes out 300x300, with filtering on.
	 */
	Bitmap zoomBitmap(Bitmap oldbmp, float w, float h) {
		int width = oldbmp.getWidth();
		int height = oldbmp.getHeight();
		/** 计算缩放率，新尺寸除原始尺寸*/
		float scaleWidth = w / width;
		float scaleHeight = h / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap
				.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
		return newbmp;
	}

	/**
	 * 显示刷新提示界面
	 */
	private void showCancelView() {
		mCancelView.setVisibility(View.VISIBLE);
		// The second text line is hidden on WIFI or NET proxy types and shown for any other proxy
		// type.
		if(CM_Utility.getProxyType()==CM_ConstDef.CM_ProxyType.PROXY_WIFI||CM_Utility.getProxyType()==CM_ConstDef.CM_ProxyType.PROXY_NET){
			mCancelViewText.setVisibility(View.GONE);
		}else {
			mCancelViewText.setVisibility(View.VISIBLE);
		}
       
	}

	/**
	 * Inflates every layout the cart switches between (loading view, empty page, list page, hidden
	 * continue row) once and wires the empty-page button; refreshViews and onResume later only
	 * attach or detach these views.
	 */
	private void setUpView() {
		mCancelView = (ViewGroup)m_inflater.inflate(R.layout.loading_data_cancel_view, null);
		mCancelViewText = (TextView)mCancelView.findViewById(R.id.loading_data_cancel_view2);

		mEmptyView = m_inflater.inflate(R.layout.shoppingcart_empty, null);
		mEmptyViewLiner = (LinearLayout) mEmptyView.findViewById(R.id.loading_data_cancel_view_layout);
		mEmptybutton = (Button)mEmptyViewLiner.findViewById(R.id.data_empty2);
	   
		mLinerView2 = (LinearLayout) mEmptyViewLiner.findViewById(R.id.loading_data_cancel_view_layou2);
		mImageView = (ImageView) mLinerView2.findViewById(R.id.shoppingcart_content_imageview);
		   
		float dpiX = getResources().getDimension(R.dimen.dpi_x);
		float dpiY = getResources().getDimension(R.dimen.dpi_y);
		float padding = 0;
		Bitmap bitmap;
		if(dpiY <= 1024.0F){
			mEmptyView.setLayoutParams(ShoppingCartUtil.FF);
			// Both specs are 0, which MeasureSpec reads as UNSPECIFIED, so the measured size is
			// the page's natural content size; this resizing runs only when dpi_y is at most 1024.
			mEmptyView.measure(0, 0);  
			int emptyViewHeight = mEmptyView.getMeasuredHeight();
			int emptyViewWidth = mEmptyView.getMeasuredWidth();
			// Tall screens size the square image from the width, others from the height: with
			// dpi_x 600 and dpi_y 1024 the ratio is about 1.71, so a 480-wide page gives a 480 /
			// 1.1 ≈ 436 pixel square.
			if (dpiY / dpiX > 1.7) {
				padding = (float) (emptyViewWidth / 1.1);
				bitmap = zoomBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shoppingcart_empty), padding,
						padding);
			}else {
				padding = (float) (emptyViewHeight / 1.5);
				bitmap = zoomBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shoppingcart_empty), padding,
						padding);
			}
		  
			ImageView image = new ImageView(m_Parent);
			image.setImageBitmap(bitmap);
			mLinerView2.removeAllViewsInLayout();
			mLinerView2.addView(image);
		  
			// The top padding is the height-width gap divided by 2.5: 800 high and 480 wide gives
			// 320 / 2.5 = 128 pixels; a page wider than tall yields a negative value.
			padding =(float) ((emptyViewHeight - emptyViewWidth)/2.5);
			mEmptyViewLiner.setPadding(0, (int)padding, 0, 0);
		}
		
		m_RelativeLayout = (RelativeLayout) m_inflater.inflate(
				R.layout.shoppingcart_main, null);
		mScrollView = (ScrollView) m_RelativeLayout.findViewById(R.id.order_info_scrollview);
		m_Content = (LinearLayout) mScrollView.findViewById(R.id.shoppingcart_framelayout_content);
		m_RelativeLayout.setBackgroundResource(com.renvilia.reader.ui.R.color.new_background_color);

		mCountinueView = m_inflater.inflate(R.layout.shoppingcart_main_continue, null);
		mContinue = (TextView)mCountinueView.findViewById(R.id.data_text);
		/** 继续购物地方不显示*/
		mCountinueView.setVisibility(View.GONE);
		mContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mEmptybutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline, by isNetworkAvailable, it only closes the progress dialog and shows an
				// error toast; otherwise it asks the main screen to open its physicalbook page.
				if (!isNetworkAvailable(m_Parent)) {
					dissmisDialog();
					Toast.makeText(
							m_Parent,
							m_Parent.getString(R.string.sendRequest_Error),
							Toast.LENGTH_SHORT).show();
				} else {
					NewMainScreen.Instance_2().startMainPage("physicalbook");
				}
			}
		});
	}
	
	/**
	 * 按店铺cpId排序购物车条目
	 * @return
	 */
	private ArrayList<CardContentInfo> rankBlockBycpID() {
		ArrayList<CardContentInfo> makeSure = new ArrayList<CardContentInfo>();
		try {
			// The array has exactly the list's size, so toArray fills and returns this same array
			// and the sort below reorders content itself.
			CardContentInfo[] content = new CardContentInfo[m_Beans.size()];
			// 对要排序时，用到比较这两个对象的关系
			Comparator<CardContentInfo> c = new Comparator<CardContentInfo>() {
					@Override
					public int compare(CardContentInfo lhs, CardContentInfo rhs) {
						  return Integer.valueOf(lhs.cpId) < Integer
								.valueOf(rhs.cpId) ? -1 : (Integer
								.valueOf(lhs.cpId).equals(Integer.valueOf(rhs.cpId)) ? 0
								: 1);
					}
				};
			// Arrays.sort on objects is stable, so items with equal cpId keep their list order:
			// cpIds 3, 1, 3 become 1, 3, 3 with the two 3 items in their first order.
			Arrays.sort(m_Beans.toArray(content), c);
			for (int i = 0; i < content.length; i++) {
				makeSure.add(content[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			makeSure = m_Beans;
		}
		return makeSure;
	}

	/**
	 * 发送FG请求
	 */
	public void refreshData() {
		Log.d("wzx", "refreshData in..");
		sendMulRequest(105);
	}
	/**
	 * 设置列表与填充数据
	 */
	private void setContent() {
		// The local list shadows the field, so only the sorted copy is used here and the field
		// keeps its parsed order.
		ArrayList<CardContentInfo> m_Beans = rankBlockBycpID();
		if (m_Beans == null)
			return;
		// Clearing first also detaches mCountinueView, which is appended again at the end;
		// re-adding a view that still has a parent would throw.
		m_Content.removeAllViews();
		mObject.clear();
		for (int i = 0; i < m_Beans.size(); i++) {
			m_CurrentView = new ShoppingCartContent(m_Parent, this, null, m_Beans.get(i), m_Content, i);
			// Keys run cartcontent_0, cartcontent_1 and so on in sorted order; this map is how
			// dispatchKeyEvent reaches each row.
			mObject.put("cartcontent_" + i, (ShoppingCartContent) m_CurrentView);
			m_Content.setOrientation(LinearLayout.VERTICAL);
			m_Content.addView(m_CurrentView, ShoppingCartUtil.FW);
		}
		m_Content.addView(mCountinueView);
		requestLayout();
		m_Content.invalidate();
	}
	
	/**
	 * Builds a new panel and its window layout params on every call, discarding any earlier panel;
	 * dispatchKeyEvent attaches it to the window afterwards.
	 */
	private void setCenterMenuPanel() {
		if (m_CenterMenuPanel != null) {
			m_CenterMenuPanel = null;
		}
		if (m_CenterMenuPanel == null) {
			m_CenterMenuItem = new CenterMenuItem();
			m_CenterMenuItem
					.initMenuItem(6);
			m_CenterMenuPanel = new CenterMenuPanel(m_Parent, m_CenterMenuItem
					.getCenterMenuImageIds(), m_CenterMenuItem
					.getCenterMenuNameIds(), m_CenterMenuItem.getMenuTag());
			m_CenterMenuPanel.setVisibility(View.VISIBLE);
			wm = m_Parent.getWindowManager();
			m_CenterMenuPanel.setWM(wm);
			lp = new WindowManager.LayoutParams(m_CenterMenuPanel
					.getCenterMenuAdapterWidth(m_Parent),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			lp.gravity = Gravity.CENTER;
			m_CenterMenuPanel
					.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}

	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The item's tag holds its menu index as text; each case closes the panel before
			// acting.
			switch (Integer.parseInt(v.getTag().toString())) {
			case 0:
				m_CenterMenuPanel.hidePopMenu();
				// 重新发送刷新数据
				refreshData();
				break;
			case 1:
				m_CenterMenuPanel.hidePopMenu();
				Intent searchIntent = new Intent(m_Parent, SearchMainPage.class);
				searchIntent.putExtra("CATALOGID", "0");
				m_Parent.startActivity(searchIntent);
				break;
			case 2:
				m_CenterMenuPanel.hidePopMenu();
				Intent recommendIntent1 = new Intent(m_Parent,
						RecommendBook.class);
				recommendIntent1.putExtra("recommend_style",
						1);
				m_Parent.startActivity(recommendIntent1);
				break;
			case 3:
				m_CenterMenuPanel.hidePopMenu();
				Intent issueIntent = new Intent(m_Parent, CommentIssue.class);
				m_Parent.startActivity(issueIntent);
				break;
			case 4:
				m_CenterMenuPanel.hidePopMenu();
				Intent customerIntent = new Intent(m_Parent,
						SettingCustomer.class);
				m_Parent.startActivity(customerIntent);
				break;
			case 5:
				m_CenterMenuPanel.hidePopMenu();
				Intent helpIntent = new Intent(m_Parent, HelpMainPage.class);
				m_Parent.startActivity(helpIntent);
				break;
			case 6:
				m_CenterMenuPanel.hidePopMenu();
				if(NewMainScreen.Instance_2() != null){
					NewMainScreen.Instance_2().showQuitAlert();
				}else{
					NLog.e("BookMainActivity", "Menu case CenterMenuItem.MENU_EXIT NewMainScreen.Instance() is null");
				}
				break;
			case 7:
				m_CenterMenuPanel.hidePopMenu();
				// Clearing only asks for confirmation here; the 126 request is sent from the
				// dialog's OK button.
				showClearCartDialog();
			default:
				break;
			}
		}
	};

	protected void onDestroy() {
		NLog.e("wzx","cart onDestroy in..");
		setAlertDialogFlag(false);
		if (m_CenterMenuPanel != null) {
			m_CenterMenuPanel.removeAllViews();
			m_CenterMenuPanel.clear();
			m_CenterMenuPanel = null;
		}
		if (m_CenterMenuItem != null) {
			m_CenterMenuItem.clear();
			m_CenterMenuItem = null;
		}
		if (m_CurrentView != null) {
			m_CurrentView.onDestroy();
		}
		status = 0;
	}

	@Override
	protected void onPause() {
		if(NewMainScreen.Instance_2() != null){
			// 设置购物车来处理后退键
			NewMainScreen.Instance_2().setToShoppingCart(false);
		}
		// 有东西在显示就写true, 无东西显示就是false
		mCancelResumeFlag = false;
		// 如果是ShoppingCart自己取消, 就不触发OnResume()
		if (this.isShown() && mCancelOnPauseFlag) {
			mCancelResumeFlag = true;
		}
		// 默认是true
		mCancelOnPauseFlag = true;
		// Saves the scroll offset so refreshViews can restore it after the next rebuild.
		saveScrollY(getScrollView().getScrollY());
		NLog.e("wzx","cart onPause in..");
		mScreenChange = false;
		if (m_CurrentView != null) {
			m_CurrentView.onPause();
		}
	}


	protected void onConfigurationChanged() {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 拦截hard key menu
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A menu-key press builds a fresh panel and attaches it to the window only when it has
			// no parent yet.
			setCenterMenuPanel();
			if (m_CenterMenuPanel.getParent() == null)
				wm.addView(m_CenterMenuPanel, lp);
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Log.d("wzx","shoppingcart_keyback_");
		}
		// Every key event, menu and back included, is forwarded to each row; the cart itself
		// always returns false.
		if (mObject != null) {
			Iterator<ShoppingCartContent> iter = mObject.values().iterator();
			while (iter.hasNext()) {
				ShoppingCartContent obj = (ShoppingCartContent) iter.next();
				obj.dispatchKeyEvent(event);
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Synchronized, so replies are handled one at a time per instance, and always returns true.
	 * The clear-cart dialog is closed first for any reply; then id 0 and a cancelled request only
	 * close the progress dialog, and other ids branch on the response code.
	 */
	public synchronized boolean handleResult(int transactionID) {
		NLog.d("wzx","handle result cart in..");
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (transactionID == 0) {
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
		} else if (mCancelFlag) {
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			mCancelFlag = false;
		} else {
			// Codes -1 and 7071 show at most one disconnect dialog, which resends the list request
			// once connected; -2 goes to isNetWorkable; 20005 empties the list and redraws.
			String Status = CM_Utility.getResponseCode(transactionID);
			if (Status != null
					&& (Status.equalsIgnoreCase("-1") || Status
							.equalsIgnoreCase("7071"))) {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				if (!ErrorDialog.isDisconnectDialogShowing()) {
					// 显示提示框
					new ErrorDialog(getContext())
							.showDisconnectDialog(true, Status,
									new ErrorDialogCallback() {
										@Override
										public void resendRequest(
												boolean isConnected) {
											if (isConnected)
												refreshData();
										}
									});
				}
			} else if (isNetWorkable(Status)) {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			} else if (Status != null && Status.equalsIgnoreCase("20005")) {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				ShoppingCartXMLParse.mBean.clear();
				/** 刷新界面*/
				refreshViews();
			} else {
				if (transactionID == 105) {
					// A fresh list reply starts at the top, so the offset saved by onPause is
					// dropped.
					mScrollY = 0;
					XML.Doc doc = CM_Utility.getSaxData(transactionID, "null");
					// With no parsed document the old list stays on screen and the server-busy
					// toast is shown.
					if (doc == null) {
						if (mProgressDialog != null && mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						Toast.makeText(m_Parent,
								m_Parent.getString(R.string.server_busy),
								Toast.LENGTH_LONG).show();
						return true;
					}
					try {
						loadDataFromXML(doc);
					} catch (Exception e) {
						e.printStackTrace();
					}
					refreshViews();
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				}
				if (transactionID == 126) {
					// Status 0 means the cart was cleared: the list is emptied in place so
					// refreshViews shows the empty page; any other status shows the server's
					// message.
					if (Status != null && Status.equalsIgnoreCase("0")) {
						if (m_Beans != null) {
							m_Beans.clear();
						}
						refreshViews();
						Toast.makeText(m_Parent,
								m_Parent.getString(R.string.shoppingcart_delete_success),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(m_Parent,
								CM_Utility.getResponseInfo(Status),
								Toast.LENGTH_LONG).show();
					}

				}
			}
		}
		return true;
	}

	/**
	 * m_Beans is replaced by the list from the parser's static getter only when that list is
	 * non-empty, so a reply with no items leaves the earlier list in place.
	 */
	private void loadDataFromXML(XML.Doc docXML) {
		sp = new ShoppingCartXMLParse(docXML,
				4);
		sp.parse();
		if (ShoppingCartXMLParse.getCardContentBean().size() != 0) {
			m_Beans = ShoppingCartXMLParse.getCardContentBean();
		}
	}

	@Override
	protected void onResume() {
		status = 1;
		NLog.d("wzx","cart onResume in..");
		// A pause flagged by onPause is consumed here without refreshing or resuming the current
		// row.
		if (mCancelResumeFlag) {
			mCancelResumeFlag = false;
		} else {
			setAlertDialogFlag(true);
			// On first entry there is no list yet, so the loading view replaces the content until
			// the 105 reply arrives; later entries refresh while the old list stays visible.
			if (m_Beans == null) {
				removeAllViews();
				showCancelView();
				addView(mCancelView);
				refreshData();
			} else {
			    refreshData();
			}
			if (m_CurrentView != null) {
				m_CurrentView.onResume();
			}
		}
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		m_CurrentView.onContextItemSelected(item);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		m_CurrentView.onCreateContextMenu(menu, v, menuInfo);
	}

	public void dissmisDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	protected void sendRequest() {
	}

	/**
	 * Sends nothing when offline; request 126 gets its own non-cancelable dialog built on the
	 * current BookstoreActivity, while other ids reuse mProgressDialog, shown only if not already
	 * visible.
	 */
	protected void sendMulRequest(int transactionId) {
		if (!isNetworkAvailable(m_Parent)) {
			dissmisDialog();
			Toast.makeText(m_Parent,
					m_Parent.getString(R.string.sendRequest_Error),
					Toast.LENGTH_SHORT).show();
		} else {
			if (transactionId == 126){
				mLoadingDialog = new ProgressDialog(BookstoreActivity.Instance());
				mLoadingDialog.setMessage(BookstoreActivity.Instance().getString(
						R.string.shoppingcart_loading_dialog));
				mLoadingDialog.setCancelable(false);
				mLoadingDialog.show();
			} else {
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			}
			String methodName = "null";
			switch (transactionId) {
			/** 调FG商品查询*/
			case 105:
				CM_Utility.Get(105, null, CM_ActivityList.SHOPPING_CART,
						false, methodName);
				break;
			case 126:
				CM_Utility.Get(126, null, CM_ActivityList.SHOPPING_CART,
						false, methodName);
				break;
			}
		}
	}

	protected void changeVersion(String Token, String clientID) {
	}

	/**
	 * Returns false when airplane mode is on and the proxy type is not WIFI; otherwise it reloads
	 * the preferences and returns true only when the stored login mode is false.
	 */
	public boolean isNetworkAvailable(Activity mActivity) {
		if ((Settings.System.getInt(m_Parent.getContentResolver(), 
				Settings.System.AIRPLANE_MODE_ON, 0) != 0)
				&& (CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI))
			return false;
		ReaderPreferences.load(mActivity);
		if (ReaderPreferences.getLoginMode() == false)
			return true;
		else
			return false;

	}

	/**
	 * 联网异常与处理
	 * @param Status
	 * @return
	 */
	private boolean isNetWorkable(String Status) {

		// Only code -2 is handled: it closes the progress dialog, shows the server's message and
		// returns true so handleResult stops there.
		if (Status != null && Status.equals("-2")) {

			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();

			Toast.makeText(m_Parent, CM_Utility.getResponseInfo(Status),
					Toast.LENGTH_LONG).show();

			return true;
		} 
		return false;
	}

	/***
	 * 弹出框事件,真实的发送请求
	 */
	public void showClearCartDialog() {
		LayoutInflater factory = LayoutInflater.from(m_Parent);
		final View textEntryView = factory.inflate(R.layout.bookstore_dialog1,
				null);

		new AlertDialog.Builder(m_Parent).setView(
				textEntryView)
				.setPositiveButton(R.string.shoppingcart_button_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Confirming sends the clear-cart request; cancelling closes the
								// dialog with no request.
								sendMulRequest(126);

							}

						})
				.setNegativeButton(R.string.bookstore_reserve_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
				
							}					
						}).show();
	}
}
