/*
 * Shows the user's accumulated score history, fetched from the server and laid out as stacked text
 * blocks. onCreate wires the views and a loading dialog, then calls refreshData, which either
 * shows an offline placeholder or sends request 152. The reply arrives in handleResponse, which
 * dismisses the loading dialog and handles error codes. On a "0" result it turns each score node
 * into a header line, and each yearly node into a divider plus a text block listing its months.
 * The menu key lazily builds a popup and adds it straight to the window manager, and dataLoaded
 * keeps the offline placeholder from hiding content already shown.
 */
package com.renvilia.reader.ui;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CM_ConstDef.CM_ProxyType;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.ui.common.NetworkUtil;

import java.util.ArrayList;

/***
 *我的积分兑换 读书中心历史累计积分 界面
 *
 */

public class MyspaceExchangeScoreDetails extends ScreenManager {
	
	/**
	 * Assigned in onCreate and cleared in onDestroy, so getInstance returns null whenever no
	 * screen is alive.
	 */
	private static MyspaceExchangeScoreDetails instance = null;
	private LinearLayout detailContainer = null ;
	private LoadingDialog loadingHelper = null;
	private MenuData emojiData;
	/**
	 * Prefix placed before each monthly value inside a yearly block.
	 */
	private String indent = "   ";
	private TextView loadingCancelText = null ;
	private View loadingView = null ;
	private ScrollView scrollView = null ;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	
	public static MyspaceExchangeScoreDetails getInstance() {
		return instance;
	}
	
	MenuPopup emojiPanel = null;
	/**
	 * Becomes true only after a "0" response with at least one ConsumerScoreInfo node; while it is
	 * false, a missing network swaps the scroll view for the placeholder.
	 */
	boolean dataLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myspace_score_details);
		instance = this ;
		scrollView = (ScrollView) findViewById(R.id.myspace_exchange_scroll);
		detailContainer = (LinearLayout)findViewById(R.id.score_details);
		loadingHelper = new LoadingDialog(this, false);
		loadingView = findViewById(R.id.loading_data_cancel_view_layout);
		// The placeholder starts hidden; refreshData shows it only when offline with nothing
		// loaded.
		loadingView.setVisibility(View.GONE);
		loadingCancelText = (TextView) loadingView.findViewById(R.id.loading_data_cancel_view2);
		loadingHelper.reset();
		// The callback is set before refreshData runs, so it is already in place when the dialog
		// is first shown.
		loadingHelper.setCallback(new ScoreLoadCallback(this));
		refreshData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		detailContainer = null;
		// This must run before loadingHelper is nulled, because stopLoading skips dismissal when
		// the helper is null.
		stopLoading();
		loadingHelper = null;
		if (emojiData != null) {
			emojiData.release();
			emojiData = null;
		}		
		if (emojiPanel != null) {
			emojiPanel.release();
			emojiPanel = null;
		}
		windowManager = null;
		windowParams = null;
		loadingView = null;
		loadingCancelText = null ;
		scrollView = null ;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * A field initializer, so the listener exists before the menu popup is first built and given
	 * it.
	 */
	protected OnClickListener clickListener = new ScoreDetailsClickListener(this) ;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// The popup is built once and reused; clearEmojiPanel drops the reference so the
				// next menu press builds a new one.
				if (emojiPanel == null) {
					emojiData = new MenuData();
					emojiData.load(63);
					Integer[] a = emojiData.getItemIds();
					Integer[] b = emojiData.getIconIds();
					Integer[] c = emojiData.getTextIds();
					emojiPanel = new MenuPopup(MyspaceExchangeScoreDetails.this, a, b, c);
					emojiPanel.setVisibility(View.VISIBLE);
					windowManager = getWindowManager();
					emojiPanel.setWindowManager(windowManager);
					int width = emojiPanel.getMenuWidth(MyspaceExchangeScoreDetails.this);
					// Width comes from the popup itself and height wraps its content; the window
					// is transparent and centered by the gravity set next.
					windowParams = new WindowManager.LayoutParams(
							width,
							WindowManager.LayoutParams.WRAP_CONTENT,
							0,
							0,
							1000,
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
									| WindowManager.LayoutParams.FLAG_DITHER,
							PixelFormat.TRANSPARENT);
					windowParams.gravity = Gravity.CENTER;
					emojiPanel.setOnItemClickListener(clickListener);
				}
				// 先判断该元素当前是否还attach到任何父控件上
				if (emojiPanel.getParent() == null) {
					// Reset and add only when the popup is detached, so repeated menu presses
					// never add the same view twice.
					emojiPanel.reset();
					windowManager.addView(emojiPanel, windowParams);
				}
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back acts on key-up only; the key-down is still consumed by the return below.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				finish();
			}
		} else {
			// Only keys other than menu and back reach the default handling.
			return super.dispatchKeyEvent(event);
		}
		// Menu and back events of every action end here and are consumed.
		return true;
	}
	
	private void stopLoading() {
		// The guard makes repeated calls, and calls after onDestroy has nulled the helper, do
		// nothing.
		if (loadingHelper != null && loadingHelper.isShowing()) {
			loadingHelper.dismiss();
		}
	}
	
	final void refreshData() {		
		// Offline: toast the "-2" message and send nothing. The screen is replaced by the
		// placeholder only if no data has been loaded yet.
		if (!NetworkUtil.isNetworkAvailable(MyspaceExchangeScoreDetails.this)) {
			Toast.makeText(MyspaceExchangeScoreDetails.this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();			
			// 当没有网络下 进行的操作
			if (!dataLoaded)
			{
				loadingView.setVisibility(View.VISIBLE);
				// The cancel text is hidden for the WIFI and NET proxy types and shown for any
				// other type.
				if (CM_Utility.getProxyType() == CM_ProxyType.PROXY_WIFI 
						|| (CM_Utility.getProxyType() == CM_ProxyType.PROXY_NET))
				{
					loadingCancelText.setVisibility(View.GONE);
				}
				else 
				{
					loadingCancelText.setVisibility(View.VISIBLE);
				}
				scrollView.setVisibility(View.GONE);
			}
			return;
		}
		// Shown only if not already visible, so a repeated refresh does not show it again.
		if (loadingHelper != null && !loadingHelper.isShowing()) {
			loadingHelper.show();
		}
		RequestBuilder.getInstance();
		// 152 is the request id that handleResponse matches to parse the reply.
		CM_Utility.sendRequest(152, RequestBuilder.build("2"), RequestType.MYSPACE_EXCHANGE_SCORE_DETAILS);
	}

	/**
	 * Drops the popup reference without releasing it, so the next menu press creates a fresh
	 * popup.
	 */
	static void clearEmojiPanel(MyspaceExchangeScoreDetails details) {
		details.emojiPanel = null;
	}

	/**
	 * Always returns true. A null code toasts and finishes. "-1" or "7071" opens an error dialog,
	 * and "-2" toasts and finishes. Any other code is acted on only for request 152. The loading
	 * dialog is dismissed in every branch except other request ids.
	 */
	public final synchronized boolean handleResponse(int requestID) {
		String code = CM_Utility.getResultCode(requestID);
		if (code == null) {
			this.stopLoading();
			
			Toast.makeText(MyspaceExchangeScoreDetails.this,
					R.string.server_exception,
					Toast.LENGTH_SHORT).show();
			finish();
		}
		else {
			if (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071")) {
				this.stopLoading();
				
				// Avoids opening a second error dialog while one is up.
				if (!ErrorDialogHelper.isShowing(this)) {
					ErrorDialogHelper errorDialog = new ErrorDialogHelper(this);
					errorDialog.show(code, new ScoreErrorCallback(this));
				}
			} else {
				if (code.equals("-2")) {
					this.stopLoading();
					
					Toast.makeText(MyspaceExchangeScoreDetails.this,
							CM_Utility.getErrorMessage(code),
							Toast.LENGTH_SHORT).show();
					finish();
				} else if (requestID == 152) {
					this.stopLoading();
					
					if ("0".equals(code)) {
						Response rsp = CM_Utility.getResponse(152, "null");
						try {
							// Each ConsumerScoreInfo node becomes one header line followed by its
							// yearly blocks.
							ArrayList list = rsp.getNodes("Response.GetScoresRsp.ConsumerScoreInfo");
							// One buffer is reused for all blocks and is cleared at the start
							// of each block.
							StringBuilder txtBuffer=new StringBuilder(250);
							// On an empty list the old views stay and dataLoaded stays false, yet
							// the scroll view is still made visible below.
							if (null != list && list.size() > 0) {
								// Old views are cleared only when new data exists, so a refresh
								// replaces the content instead of appending to it.
								detailContainer.removeAllViews() ;
								int count = list.size();
								for (int i = 0; i < count; i++) {
									ResponseNode element = (ResponseNode) list.get(i);
									ArrayList list1 = element.getNodes("consumerScore");
									if (null != list1 && list1.size() > 0) {
										txtBuffer.setLength(0);
										// Only the first consumerScore node is used; a value "500"
										// becomes the text "\n500\n".
										txtBuffer.append("\n").append(((ResponseNode) list1.get(0)).getValue()).append("\n");
										TextView blod = new TextView(context);
										blod.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.Unite_TextSize_Big));
										blod.setTextColor(context.getResources().getColor(R.color.Unite_Black_Text));
										blod.setText(txtBuffer);
										LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
										params.leftMargin = (int)context.getResources().getDimension(R.dimen.Myspace_exchange_outer_layout_margin);
										params.rightMargin = (int)context.getResources().getDimension(R.dimen.Myspace_exchange_outer_layout_margin);
										blod.setLayoutParams(params);
										detailContainer.addView(blod);
									}
									
									// Each yearly entry adds a one-pixel divider and then one text
									// view to the container.
									ArrayList list2 = element.getNodes("YearlyScoreInfoList.YearlyScoreInfo");
									if (null != list2 && list2.size() > 0) {
										int count1 = list2.size();
										for (int j = 0; j < count1; j++) {
											ResponseNode yearElement = (ResponseNode) list2.get(j);
											txtBuffer.setLength(0);
											View view = new View(context);
											// Layout sizes here are in pixels, so the divider is
											// one pixel high.
											LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
											view.setLayoutParams(viewParams);
											view.setBackgroundColor(context.getResources().getColor(R.color.divider));
											TextView bg = new TextView(context);
											bg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.Unite_TextSize_Normal));
											bg.setTextColor(context.getResources().getColor(R.color.Unite_Black_Text));
											// This text is replaced at the end of the loop, once
											// the yearly total and the months have been written
											// into the buffer.
											bg.setText(txtBuffer);
											LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
											params.leftMargin = (int)context.getResources().getDimension(R.dimen.Myspace_exchange_outer_layout_margin);
											params.rightMargin = (int)context.getResources().getDimension(R.dimen.Myspace_exchange_outer_layout_margin);
											// A one-pixel gap separates the text block from the
											// divider above it.
											params.topMargin = 1 ;
											bg.setLayoutParams(params);
											
											ArrayList list3 = yearElement.getNodes("yearlyScore");
											if (null != list3 && list3.size() > 0) {
												// The buffer is cleared again before the yearly
												// total. Yearly "Y" with months "M1" and "M2"
												// gives "\nY\n\n   M1\n   M2\n".
												txtBuffer.delete(0, txtBuffer.length()) ;
												txtBuffer.append("\n").append(((ResponseNode) list3.get(0)).getValue()).append("\n");
											}
											
											ArrayList list4 = yearElement.getNodes("MonthlyScoreList.MonthlyScoreInfo");
											if (null != list4 && list4.size() > 0) {
												int count2 = list4.size() ;
												for (int k = 0; k < count2 ; k++) {
													// Only the first monthlyScore node of each month is
													// used; a month without one adds no line.
													ArrayList list5 = ((ResponseNode) list4.get(k)).getNodes("monthlyScore");
													if (null != list5 && list5.size() > 0) {
														txtBuffer.append("\n")
														.append(indent)
														.append(((ResponseNode) list5.get(0)).getValue());
													}
													// The closing newline follows the last month even
													// when that month added no value.
													if (k == count2 -1)
													{
														txtBuffer.append("\n");
													}
												}
											}
											
											bg.setText(txtBuffer);
											// The divider is added before the text, so every
											// yearly block sits below a line.
											detailContainer.addView(view);
											detailContainer.addView(bg);
										}
									}
								}
								// Set only when the list was non-empty, including when every block
								// inside it was empty.
								dataLoaded = true ;
							}
							
						} catch (Exception e) {
							// Any failure lands here, including a null response. Views added
							// before the failure remain, and the screen is still revealed below.
							e.printStackTrace();							
							Toast.makeText(MyspaceExchangeScoreDetails.this, getString(R.string.server_busy),
									Toast.LENGTH_LONG).show();
						}
						// Runs after both success and a caught failure, replacing the offline
						// placeholder with the content.
						scrollView.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
					} else {
						// Any other code: the message puts the code between two resource strings,
						// then the screen closes.
						String submitErr = getResources().getString(
								R.string.server_exception)
								+ getResources().getString(
										R.string.bookabstract_purchase_fix2)
								+ code
								+ getResources().getString(
										R.string.bookabstract_purchase_fix3);
						Toast.makeText(MyspaceExchangeScoreDetails.this, submitErr,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
		}
		return true;
	}

}
