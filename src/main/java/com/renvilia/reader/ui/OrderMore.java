/*
 * Lists the user's orders of one kind, chosen by the orderType extra: "1" selects trading orders
 * and any other value selects completed ones. Each onResume calls loadOrders, which sends request
 * 114. handleResponse flattens each order group's book names into one string, appends groups whose
 * orderId is not already in orders, and attaches the adapter. The menu key rebuilds a popup from
 * menu set 52, and back closes the screen.
 */
package com.renvilia.reader.ui;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.renvilia.reader.ui.model.OrderBook;
import com.renvilia.reader.ui.model.OrderGroup;
import com.renvilia.reader.ui.model.OrderListParser;

import java.util.ArrayList;

/**
 * 我的历史订单
 */
public class OrderMore extends ScreenManager {

	private static OrderMore instance;
	private LoadingDialog progress;
	private String title;
	MenuPopup actionMenu;
	private WindowManager windowManager;
	private WindowManager.LayoutParams menuLayoutParams;
	private MenuData menuData;
	private LinearLayout layout;
	private int state = 0;
	private ListView orderList ;
	private TextView titleView;
	OrderMoreAdapter adapter;
	/**
	 * "-1" unless the intent provides orderType; only "1" and "3" get a title.
	 */
	private String orderType = "-1";
	private boolean backPressed = false;
	/**
	 * handleResponse acts only while this is false; loadOrders resets it before sending.
	 */
	boolean loading = false;
	boolean firstLoad = true;
	
	private ArrayList orders = null;

	public static OrderMore getInstance() {
		return instance;
	}

	public final void loadOrders() {
		progress.showLoading();
		loading = false;
		RequestBuilder.getInstance();
		CM_Utility.sendRequest(114, RequestBuilder.buildOrderListRequest(
				orderType), RequestType.ORDERMORE);
	}

	public final boolean handleResponse(int ntfCode) {
		// ntfCode 0 is ignored.
		if (!loading && ntfCode != 0) {
			String s = CM_Utility.getResultCode(ntfCode);
			// Result -1 or 7071 offers a retry with the same ntfCode; only one error dialog is
			// shown at a time.
			if (null != s
					&& (s.equalsIgnoreCase("-1")||s.equalsIgnoreCase("7071"))) {
				if (progress.isLoadingShown()) {
					progress.hideLoading();
				}
				// 抛错处理
				if (!ErrorDialogHelper.isShowing(this)) {
					new ErrorDialogHelper(this).show(
							s,
							new OrderMoreRetryListener(this, ntfCode));
				}
			} else if (null != s
					&& s.equals("-2")) {
				// Unlike NoteManager, -2 only shows a toast and the screen stays open.
				if (progress.isLoadingShown()) {
					progress.hideLoading();
				}
				Toast.makeText(this, CM_Utility.getErrorMessage(s), Toast.LENGTH_SHORT).show();
			} else {
				// 请求处理成功
				switch (ntfCode) {
				case 114:
					if (null != s && s.equals("0")) {
						Response result = CM_Utility.getResponse(
								114, "null");

						// A null response shows a busy-server toast and stops here.
						if (null == result) {
							if (progress.isLoadingShown())
								progress.hideLoading();
							Toast.makeText(this,
									getString(R.string.server_busy),
									Toast.LENGTH_LONG).show();
							return true;
						}
						OrderListParser orderListParser = new OrderListParser(
								result);
						
						// 给订购记录集赋值
						orderListParser.parse();
						ArrayList orderGroups;

						// "1" takes trading orders; every other type takes completed orders.
						if (orderType.equalsIgnoreCase("1")) {
							orderGroups = orderListParser.getTradingOrders();
						} else {
							orderGroups = orderListParser.getCompletedOrders();
						}

						if (orderGroups != null && orderGroups.size() > 0) {
							for (int groupIndex = 0; groupIndex < orderGroups.size(); groupIndex++) {
								OrderViewItem orderViewItem = new OrderViewItem();
								OrderGroup group = (OrderGroup) orderGroups
										.get(groupIndex);
								orderViewItem.orderId = group.orderId;
								orderViewItem.orderTime = group.orderTime;
								orderViewItem.books = "";
								for (int bookIndex = 0; bookIndex < group.books
										.size(); bookIndex++) {
									// Every name is followed by "、", so books A and B give "A、B、".
									orderViewItem.books += ((OrderBook) group.books
											.get(bookIndex)).name
											+ "、"; // 订购的书
								}
								orderViewItem.title = group.title;
								boolean need = true;
								// Dedup by orderId keeps repeated reloads from onResume from
								// duplicating rows.
								for (int j = 0; j < orders.size(); j++) {
									final OrderViewItem order = (OrderViewItem) orders
											.get(j);
									if (orderViewItem.orderId.equals( order.orderId)) {// 如果订购记录已经存在,则不加到前台列表
										need = false;
										break;
									}
								}
								if (need)
									orders.add(orderViewItem);
							}
						}
						firstLoad = false;
						layout.setVisibility(View.VISIBLE);
						orderList.setVisibility(View.VISIBLE);
						// The adapter is set again on every successful response, which redraws the
						// list from orders.
						orderList.setAdapter(adapter);
						if (progress.isLoadingShown())
							progress.hideLoading();
					} else {
						if (progress.isLoadingShown())
							progress.hideLoading();
						if (null != CM_Utility.getErrorMessage(s)
								&& !"".equals(CM_Utility.getErrorMessage(s))) {
							Toast.makeText(this, CM_Utility.getErrorMessage(s),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				default:
					break;
				}
			}
		}
		return true;
	}

	public final int getState() {
		return state;
	}

	/**
	 * 设置按键行为
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// An attached popup is removed from the window before being discarded, and a fresh one
			// is then built.
			if (actionMenu != null) {
				if (actionMenu.getParent() != null && windowManager != null) {
					windowManager.removeView(actionMenu);
				}
				actionMenu = null;
			}
			if (actionMenu == null) {
				menuData = new MenuData();
				menuData.load(52);
				actionMenu = new MenuPopup(appContext, menuData.getIconIds(), menuData
						.getTitleIds(), menuData.getActionIds());
				actionMenu.setVisibility(View.VISIBLE);
				windowManager = getWindowManager();
				actionMenu.attachWindowManager(windowManager);
				int implicitWidth = MenuPopup.getMenuWidth(appContext);
				menuLayoutParams = new WindowManager.LayoutParams(implicitWidth,
						WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
								| WindowManager.LayoutParams.FLAG_DITHER,
						PixelFormat.TRANSPARENT);
				menuLayoutParams.gravity = Gravity.CENTER;
				actionMenu.setMenuClickListener(menuClickListener);
			}
			if (actionMenu.getParent() == null) {
				actionMenu.prepareToShow();
				windowManager.addView(actionMenu, menuLayoutParams);
			}

		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back finishes on its first event; menu DOWN and back are consumed without reaching
			// super.
			finish();
		} else {
			return super.dispatchKeyEvent(event);
		}
		// Menu DOWN and back key events are consumed here and are not passed to super.
		return true;
	}

	/** 菜单监听事件*/
	protected View.OnClickListener menuClickListener = new OrderMoreClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_more);

		// A previous screen is finished so that instance refers to this one.
		if (null != instance && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;

		// finish() only schedules closing; setup below still runs.
		if (NetworkUtil.isNetworkUnavailable(this)) {
			Toast.makeText(this,
					CM_Utility.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();
			finish();
		}

		state = 1;
		instance = this;

		if (null != getIntent().getStringExtra("orderType"))
			orderType = getIntent().getStringExtra("orderType");
		progress = new LoadingDialog(this, false);
		LoadingDialog.prepare();
		progress.setCallback(new OrderMoreProgressCallback(this));
		layout = (LinearLayout) findViewById(R.id.order_more_layout);
		titleView = (TextView) findViewById(R.id.order_more_title);
		if (orderType.equalsIgnoreCase("1"))
			title = getString(R.string.book_store_order_trading);
		if (orderType.equalsIgnoreCase("3"))
			title = getString(R.string.book_store_order_completetrade);
		titleView.setText(title);
		orders = new ArrayList();
		adapter = new OrderMoreAdapter(this, this,  orders);
		
		orderList = (ListView) findViewById(R.id.order_more_list);
		orderList.setFocusable(false);
		orderList
				.setOnItemClickListener(new OrderItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Orders are reloaded on every resume, including the first.
		loadOrders();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		state = 0;
		if (instance == this) {
			instance = null;
		}
		if (null != orders && !orders.isEmpty()) {
			orders.clear();
			orders = null;
		}
		// The loading dialog is hidden and dropped but not released here.
		if (null != progress) {
			if (progress.isLoadingShown())
				progress.hideLoading();
			progress = null;
		}
	}

	/**
	 * 重写onKeyDown按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Records DOWN so that onKeyUp closes only after a matching press.
				backPressed = true;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 重写onKeyUp按键事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// Finishes once per recorded DOWN and clears the flag.
			if (backPressed) {
				backPressed = false;
				finish();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
