/*
 * Shows the volumes of one book as an HTML list in a web view and lets the user read, order or
 * download each one. onCreate reads the book's details from the launching intent, gives three
 * presenters one shared handler and calls refresh, which shows a loading dialog and requests every
 * volume in a single page. Replies come back through handleResponseCode, which checks shared error
 * codes first and then switches on the request code: 23 renders the list, 8 follows an order, and
 * 24 queues a download and reloads. Buttons in the page call handleJSCallback with an id such as
 * btn_left_2, whose suffix indexes fascicleItems. A static instance field keeps one live copy,
 * because each new page finishes the older one.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.data.model.DownloadContentInfo;
import com.obletec.bplusc.data.model.OrderInfo;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginHelper2;
import com.obletec.bplusc.login.LoginHelper3;
import com.obletec.bplusc.login.LoginRedirect;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.FascicleListLoader;
import com.obletec.bplusc.presenter.PurchasePresenter;
import com.obletec.bplusc.presenter.parser.OrderInfoBuilder;
import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.ui.CMDialog;
import com.obletec.bplusc.reader.ui.ColorUtils;
import com.obletec.bplusc.reader.ui.WarningDialogs;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.util.UrlUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;
import com.obletec.bplusc.web.RechargeWebPage;
import com.renvilia.reader.ui.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分册目录页面
 */
public class FascicleList extends CMActivity implements JSWebView.JsObserver {
	
	/**
	 * Serializable holder for one volume parsed from the list reply; fascicleName and mebSize stay
	 * null when the reply lacks them.
	 */
	public final static class FascicleItem implements Serializable {
		public String fascicleId;
		public String productId;
		public String feeDescription;
		public boolean isOrdered;
		public String fascicleName;
		public String mebSize;
	}
	public static String comeFromBookReaderTag = "COME_FROM_BOOKREADER_TAG";
	Context context;
	private StringBuilder htmlBuilder;
	
	private final String tag = "FascicleList";
	
	private JSWebView webView;
	
	private String contentId;
	
	private String catalogId;
	
	private String bookName;
	
	private String authorName;
	
	private String contentType;
	
	private String bigLogo;
	
	private String pageId;
	
	private String blockId;
	
	/**
	 * Most recently created page. onCreate finishes any earlier page before replacing it,
	 * onDestroy clears it only while it still points at this object, and showPayDialog reads
	 * layouts and strings through it.
	 */
	private static FascicleList instance;
	private LinearLayout contentLayout;
	private ScrollView scrollView;
	
	private int totalCount = 0;
	/**
	 * Zero-based page index; requestFascicleList turns it into a one-based start record, so page 0
	 * gives start 1.
	 */
	int pageIndex = 0;//当前页
	/**
	 * Set in parseFascicleList by ceiling division and passed to PageSelectDialog as the number of
	 * pages.
	 */
	private int pageCount = 0;//总页数
	private int pageSize = 0;// 当前页面记录数
	
	/**
	 * Raw list of FascicleItem rebuilt by parseFascicleList; an item's position is the index
	 * carried in its button ids. onDestroy sets it to null when it is non-empty, so click handling
	 * checks for null.
	 */
	private ArrayList fascicleItems = new ArrayList();
	
	/**
	 * A page holds up to 9999 records, so a typical book arrives as one page: 12 volumes give
	 * pageCount 1 and pageSize 12.
	 */
	private final int PAGE_SIZE = 9999;
	private final int FIRST_PAGE_INDEX = 0;
	private final int RESULT_FIRST = 1;
	private final int RESULT_SECOND = 2;
	private final int RESULT_FIFTH = 5;
	
	private FascicleListLoader listPresenter;
	
	public PurchasePresenter purchasePresenter;
	
	public DownloadPresenter downloadPresenter;
	
	/**
	 * Product of the volume chosen by the last left-button click; openBookReader sends it, with
	 * null sent as an empty string.
	 */
	private String productId;
	
	/**
	 * Volume chosen by the last left-button click; openBookReader sends it, with null sent as an
	 * empty string.
	 */
	private String fascicleId;
	
	/**
	 * 判断是否为首次加载章节列表
	 */
	private boolean needsScrollReset = false;
	boolean isFirstLoad = true;
	private final int RESULT_TEN = 10;
	private final int RESULT_THREE = 3;

	/**
	 * Passed to all three presenters in onCreate, so their replies arrive on this one handler and
	 * are told apart by request code.
	 */
	public Handler handler = new FascicleListHandler(this);

	/** 标记为已加载 */
	static boolean markLoaded(FascicleList list) {
		// Sets isLoaded so that handleResponseCode drops every reply until the next refresh clears
		// it; always returns true.
		list.isLoaded = true;
		return true;
	}

	/** 打开充值页面 */
	static void openRechargePage(FascicleList list) {
		// Opens the recharge page with link type 4 under request code 0; the page's result comes
		// back through onActivityResult.
		Intent intent = new Intent(list, RechargeWebPage.class);
		intent.putExtra("PAYMENT_LINK_TYPE", 4);
		list.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps only one list page open: an older one is finished before this one registers itself
		// as instance below.
		if (instance != null) {
			instance.finish();
			instance = null;
		}

		// Set here, but refresh below clears it again before the request goes out, so the first
		// list reply is handled.
		this.isLoaded = true;
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.book_fasciclelist_page);
		scrollView = (ScrollView) findViewById(R.id.book_main_page_scrollview);
		this.setTitleBarText(this.getString(R.string.fascicle_list_title));
		new StringBuilder("setTitle : ").append(getClass());
		this.progressDialog = new LoadingDialog(this, false);
		this.progressDialog.setMessageText(getString(R.string.boutique_reserve_progress_info));
		this.progressDialog.setBackCancelable(true);
		
		contentLayout = (LinearLayout) this.findViewById(R.id.book_main_page_layout);
		
		Intent intent = this.getIntent();
		this.contentId = intent.getStringExtra("CONTENT_ID_TAG");
		this.catalogId = intent.getStringExtra("CATALOG_ID_TAG");
		this.bookName = intent.getStringExtra("BOOKNAME_TAG");
		this.contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
		this.bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
		this.pageId = intent.getStringExtra("PAGE_ID_TAG");
		this.blockId = intent.getStringExtra("BLOCK_ID_TAG");
		this.authorName = intent.getStringExtra("AUTHOR_NAME_TAG");
		// Kept for download tasks, where UrlUtil.parseChargeMode converts it in the reply handler
		// for request code 24.
		chargeMode = intent.getStringExtra("CHARGEMODE");
		instance = this;
		
		this.needsScrollReset = true;// 标记为首次加载
		
		// All three presenters share one handler, so handleResponseCode separates their replies by
		// request code.
		listPresenter = new FascicleListLoader(this.handler);
		purchasePresenter = new PurchasePresenter(this.handler);
		downloadPresenter = new DownloadPresenter(this.handler);
		
		// The request is sent before the web view below is added, and the list reply renders into
		// that view, so the view has to exist by the time the reply is handled.
		this.refresh();
		// Default result 10 for the caller; onActivityResult can replace it with 12, and a failed
		// click replaces it with 3.
		this.setResult(RESULT_TEN);
		// 界面初始化设置
		this.context = this;
		this.webView = new JSWebView(this);
		this.webView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.webView.setJsObserver(this);
		this.webView.setWebChromeClient(new WebChromeClient());
		this.webView.setBackgroundColor(ColorUtils.getColor(R.color.background_color_oct));
		this.contentLayout.addView(this.webView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A newer page may already have taken the static slot, so it is cleared only while it
		// still refers to this page.
		if (instance == this) {
			instance = null;
		}
		// The list is set to null only when it held items; an empty list stays in place.
		if (this.fascicleItems != null) {
			if (!this.fascicleItems.isEmpty()) {
				this.fascicleItems.clear();
				this.fascicleItems = null;
			}
		}
		if (this.loadingDialog != null) {
			if (this.loadingDialog.isDialogShowing()) {
				this.loadingDialog.dismissDialog();
			}
			this.loadingDialog = null;
		}
		this.pageId = null;
		this.blockId = null;
	}

	LoadingDialog loadingDialog;

	LoadingDialog progressDialog;

	/**
	 * Shows the loading dialog, which is created once with its key listener. It then clears
	 * isLoaded so that the next list reply is not dropped, and sends the request.
	 */
	final void refresh() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, false);
			loadingDialog.setKeyListener(new LoadingDialogKeyListener(this));
		}
		loadingDialog.showDialog();
		this.isLoaded = false;
		requestFascicleList();
	}
	
	/**
	 * Requests the list from a one-based start record: pageIndex 0 with PAGE_SIZE 9999 gives start
	 * 1 and count 9999. The subscriber number travels in a header map under the key hesders.
	 */
	public final void requestFascicleList() {
		Bundle bundle = new Bundle();
		bundle.putString("contentId", this.contentId);
		bundle.putInt("start", pageIndex * PAGE_SIZE + 1);// 开始索引
		bundle.putInt("count", PAGE_SIZE);// 获取章节目录数
		Map map = new HashMap();
		map.put("x-obletec-msisdn", LoginHelper2.getMsisdn());
		bundle.putSerializable("hesders", (Serializable) map);
		listPresenter.request(bundle);
	}

	/**
	 * 对实体按键的处理
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed so no options menu opens; every other key goes to the base
		// class.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 处理Actionbar按下事件
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item Menu.NONE reloads the list; Menu.NONE + 1 opens a page picker sized by pageCount
		// from the last parse.
		switch (item.getItemId()) {
		case Menu.NONE:
			this.refresh();
			break;

		case Menu.NONE + 1:
			final PageSelectDialog alertDialog = new PageSelectDialog(this, this.pageCount);
			alertDialog.setOnPageSelectedListener(new PageSelectListener(this, alertDialog));
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private String alertText;

	boolean isLoaded;
	
	/**
	 * Handles replies from all three presenters. While isLoaded is true, every reply is dropped
	 * and reported as handled. Shared result codes are checked first and in order, so 2053, for
	 * example, shows the pay dialog whatever request produced it; only other codes reach the
	 * switch on requestCode. Returns false on just two paths that close the page: a missing reply
	 * and a failed list load.
	 */
	public final boolean handleResponseCode(String resultCode,
			int requestCode, Bundle bundle) {
		if(this.isLoaded) 
		{
			return true;
		}
		// A request code of 0 or no result code counts as a failed exchange, so this page and any
		// open BookReader both close.
		if (requestCode == 0 || resultCode == null) {
			this.loadingDialog.dismissDialog();
			new ErrorDialogManager(this).showErrorToast();
			this.finish();
			BookReader reader = BookReader.getInstance();
			if (reader != null) {
				reader.finish();
			}
			return false;
		}
		else if (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071")) {
			this.loadingDialog.dismissDialog();
			if (this.progressDialog != null && this.progressDialog.isDialogShowing()) {
				this.progressDialog.dismissDialog();
			}
			// Network errors: the error manager shows its own dialog only when dismissDialogs
			// reports that none was open, and NetworkErrorListener receives the request code so it
			// knows which request failed.
			if (!ErrorDialogManager.dismissDialogs(null)) {
				ErrorDialogManager	adLoader = new ErrorDialogManager(this);
				adLoader.handleErrorStatus(resultCode, new NetworkErrorListener(this, requestCode));
			}
			return true;
		}
		else if (resultCode.equals("-2")) {
			this.loadingDialog.dismissDialog();
			Toast.makeText(this, AppConfig.getErrorMessage(resultCode), Toast.LENGTH_SHORT).show();
			this.finish();
			BookReader reader2 = BookReader.getInstance();
			if (reader2 != null) {
				reader2.finish();
			}
			return true;
		}
		else if ("9002".equals(resultCode) || "9003".equals(resultCode)) {
			// Session errors follow the same rule, with SessionErrorListener deciding what happens
			// next.
			if (!ErrorDialogManager.dismissDialogs(null)) {
				ErrorDialogManager adImageLoader = new ErrorDialogManager(this);
				adImageLoader.handleErrorStatus(resultCode, new SessionErrorListener(this));
			}
			return true;
		}
		else if ("9004".equals(resultCode)) {
			// Code 9004 only closes whichever dialogs are showing and keeps the page open.
			if (this.loadingDialog != null && this.loadingDialog.isDialogShowing()) {
				this.loadingDialog.dismissDialog();
			}
			if (this.progressDialog != null && this.progressDialog.isDialogShowing()) {
				this.progressDialog.dismissDialog();
			}
			return true;
		}
		else if (resultCode.equalsIgnoreCase("2053")) {
			if (this.progressDialog != null && this.progressDialog.isDialogShowing()) {
				this.progressDialog.dismissDialog();
			}
			this.showPayDialog();
			return true;
		} 
		else if ("7187".equals(resultCode)) {
			if (this.loadingDialog != null && this.loadingDialog.isDialogShowing()) {
				this.loadingDialog.dismissDialog();
			}
			if (this.progressDialog != null && this.progressDialog.isDialogShowing()) {
				this.progressDialog.dismissDialog();
			}
			// Code 7187 sends the user to login, using the context stored in onCreate.
			LoginRedirect.redirect(context);		
			return true;
		}
		else {
			switch (requestCode) {
			// Reply to an order. Code 0 opens the reader with the volume stored by the last
			// left-button click; 2022 and 2017 both use the message for 2022.
			case 8:
				if (this.progressDialog != null && this.progressDialog.isDialogShowing()) {
					this.progressDialog.dismissDialog();
				}
				if (resultCode.equalsIgnoreCase("0")) {
					Toast.makeText(this,
							getString(R.string.boutique_reserve_success),
							Toast.LENGTH_SHORT).show();
					this.openBookReader();
				}
				else if (resultCode.equalsIgnoreCase("2022")
						|| resultCode.equalsIgnoreCase("2017")) {
					// A failed message lookup is logged, and the check below falls back to a local
					// string when no text came back.
					try {
						this.alertText = AppConfig.getErrorMessage("2022");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if (this.alertText == null || this.alertText.length() <= 0) {
						this.alertText = getString(R.string.alert_pay_all_chapter);
					}
					// The dialog cannot be cancelled, so the user must choose to start reading or
					// to cancel.
					final CMDialog dialog = new CMDialog(this, 2);
					dialog.setMessageText(this.alertText)
							.setPositiveButton(R.string.btn_start_reading,
									new StartReadingClickListener(this,
											dialog));
					dialog.setNegativeButton(R.string.button_cancel, new CancelReadingClickListener(
							this, dialog));

					dialog.setCancelable(false);
					dialog.show();
				} else if(resultCode != null && resultCode.equalsIgnoreCase("2049")){
					String alertText = AppConfig.getErrorMessageByCode(2049);
					WarningDialogs.show(context, getString(R.string.consume_warning_title), alertText);
				}
				else {
					String alertText1 = AppConfig.getErrorMessage(resultCode);
					Toast.makeText(this, alertText1, Toast.LENGTH_SHORT).show();
					
				}
				return true;
			// List reply: any code other than 0 closes this page and any open BookReader.
			case 23:
				if (!resultCode.equalsIgnoreCase("0")) {
					this.loadingDialog.dismissDialog();
					String alertText2 = AppConfig.getErrorMessage(resultCode);
					Toast.makeText(this, alertText2, Toast.LENGTH_SHORT).show();
					this.finish();
					BookReader reader3 = BookReader.getInstance();
					if (reader3 != null) {
						reader3.finish();
					}
					return false;
				} else {
					final AdListResult alst = (AdListResult) bundle
							.getSerializable("doc");
					// A reply without a document keeps whatever fascicleItems already held, so the
					// page renders the previous list.
					if (alst != null) {
						this.parseFascicleList(alst);
					}
					// 设置页面背景色
					this.scrollView.setBackgroundColor(ColorUtils
							.getColor(R.color.background_color_oct));

					// The whole page is rebuilt from scratch on every list reply.
					htmlBuilder = new StringBuilder();

					htmlBuilder
							.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
					htmlBuilder
							.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
					htmlBuilder.append("<head>");
					htmlBuilder
							.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
					htmlBuilder.append("<title></title>");
					// The stylesheet and script paths are relative, so they resolve against the
					// asset base URL passed to loadDataWithBaseURL.
					htmlBuilder
							.append("<link href=\"css/chapter_product_info.css\" rel=\"stylesheet\" type=\"text/css\" />");
					htmlBuilder
							.append("<script src=\"js/product_rich_info.js\"></script>");
					htmlBuilder.append("</head>");
					htmlBuilder.append("<body>");
					htmlBuilder.append("<div class=\"main\">");

					String iidselector = null;
					if (this.fascicleItems != null
							&& this.fascicleItems.size() > 0) {
						// Each item becomes a div with its fee text and two buttons whose ids
						// carry its index; item 2 gives btn_left_2 and btn_right_2. The onclick
						// passes that id to chapterProductInfoClicked, and handleJSCallback reads
						// it as btn_id.
						for (int i = 0; i < this.fascicleItems.size(); i++) {
							// String.valueOf turns a missing fee text into the word null, and
							// htmlEncode stops markup in the text from changing the page.
							iidselector = "<div class=\"item_"
									+ i
									+ "\">"
									+ TextUtils.htmlEncode(String.valueOf(((FascicleItem) this.fascicleItems
											.get(i)).feeDescription));
							iidselector = iidselector + "<br><button id=\""
									+ "btn_left_" + i + "\"";
							iidselector = iidselector
									+ " onclick=\"chapterProductInfoClicked('"
									+ "btn_left_" + i
									+ "')\"" + " class=\"btn_grey btn_small btn_left\">";
							// The left button starts reading an ordered volume; otherwise it
							// offers to order it.
							if (((FascicleItem) this.fascicleItems
									.get(i)).isOrdered) {
								iidselector = iidselector
										+ getString(R.string.btn_start_reading);
							} else {
								iidselector = iidselector
										+ getString(R.string.boutique_reserve_confirm);
							}
							iidselector = iidselector + "</button>";
							iidselector = iidselector + "<button id=\""
									+ "btn_right_" + i + "\"";
							iidselector = iidselector
									+ " onclick=\"chapterProductInfoClicked('"
									+ "btn_right_" + i
									+ "')\"" + " class=\"btn_grey btn_small btn_right\">";
							// The right button downloads an ordered volume; otherwise it shows the
							// reserve-book label.
							if (((FascicleItem) this.fascicleItems
									.get(i)).isOrdered) {
								iidselector = iidselector
										+ getString(R.string.btn_download_fascicle);
							} else {
								iidselector = iidselector
										+ getString(R.string.abstract_reserve_book);
							}
							iidselector = iidselector + "</button>";
							iidselector = iidselector + "</div>";
							htmlBuilder.append(iidselector);
						}

					}

					// Scrolls to the top once, on the first render after onCreate; later refreshes
					// keep the scroll position.
					if (this.needsScrollReset) {
						this.findViewById(R.id.book_main_page_scrollview).scrollTo(0, 0);
						this.needsScrollReset = false;
					}

					htmlBuilder.append("</div>");
					htmlBuilder.append("</body>");
					htmlBuilder.append("</html>");
					// The asset folder is the base URL, so the relative css and js links above
					// load from the app's assets.
					this.webView.loadDataWithBaseURL("file:///android_asset/",
							htmlBuilder.toString(), "text/html", "utf-8",
							null);

					if (this.loadingDialog != null
							&& this.loadingDialog.isDialogShowing()) {
						this.loadingDialog.dismissDialog();
					}
					if (this.isFirstLoad) {
						this.isFirstLoad = false;
					}
				}
				return true;
			// Download reply: both 0 and 2022 queue a download, but only 0 shows the success
			// toast.
			case 24:
				if (this.progressDialog != null && this.progressDialog.isDialogShowing()) {
					this.progressDialog.dismissDialog();
				}
				if (resultCode.equalsIgnoreCase("0")
						|| resultCode.equalsIgnoreCase("2022")) {
					if (resultCode.equalsIgnoreCase("0")) {
						Toast.makeText(this,
								getString(R.string.boutique_reserve_success),
								Toast.LENGTH_SHORT).show();
					}
					AdListResult _adListResult = (AdListResult) bundle.getSerializable("doc");
					// OrderInfo is built from the reply document, then given the volume id the
					// request carried and this book's id.
					OrderInfo oi = new OrderInfoBuilder(_adListResult).build();
					oi.fascicleId = bundle.getString("fascicleId");
					oi.contentId = this.contentId;
					
					_adListResult.getValue();
					
					DownloadContentInfo info = new DownloadContentInfo();
					info.chargeMode = UrlUtil.parseChargeMode(this.chargeMode);
					info.contentId = this.contentId;
					info.bookName = this.bookName;
					info.title = this.bookName;
					if (this.authorName != null) {
						// With bookName X and authorName Y, the title becomes "X  ( Y )"; without
						// an author it stays X.
						info.title = info.title + "  ( " + authorName + " )";
					}
					info.bigLogoUrl = this.bigLogo;
					info.logoUrl = this.bigLogo;
					info.contentType = this.contentType;
					info.orderInfoList.add(oi);				
					// After the task is queued, refresh reloads the list so the button labels
					// follow the new order state.
					DownloadContentController.getInstance(this).addTask(info);
					this.refresh();
				}
				else if (resultCode.equalsIgnoreCase("2053")) {
					this.showPayDialog();
				} 
				else {
					String alertText3 = AppConfig.getErrorMessage(resultCode);
					Toast.makeText(this, alertText3, Toast.LENGTH_SHORT).show();
				}
				return true;

			}
		}
		return true;
	}

	/**
	 * 显示支付对话框
	 * 
	 * 
	 */
	private void showPayDialog() {
		// Builds the balance-too-low dialog from bookstore_dialog with its title, divider and
		// checkbox hidden. It attaches to the parent activity when this page is hosted inside one.
		// The positive button goes to PayClickListener and the negative one to
		// PayCancelClickListener.
		CMDialog builder = new CMDialog(this
				.getParent() != null ? this.getParent() : this, 2);
		LayoutInflater inflater = LayoutInflater.from(instance);
		View dialogView = inflater.inflate(R.layout.bookstore_dialog, null);
		TextView title = (TextView) dialogView.findViewById( R.id.TitleText);
		title.setText(instance.getResources().getString(
				R.string.book_reader_exit_remind));
		title.setVisibility(View.GONE);
		LinearLayout dLine = (LinearLayout) dialogView
				.findViewById(R.id.line_layout);
		dLine.setVisibility(View.GONE);
		TextView dtext = (TextView) dialogView.findViewById(R.id.DialogText);
		dtext.setTextColor(ColorUtils.getColor (R.color.content_text_color));
		RelativeLayout checkbox_layout = (RelativeLayout) dialogView
				.findViewById(R.id.DialogLinearLayout_checkbox);
		dtext
				.setText(instance
						.getResources()
						.getString(
								R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay));
		checkbox_layout.setVisibility(View.GONE);
		builder.setCustomView(dialogView)
				.setPositiveButton(
						R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay,
						new PayClickListener(this, builder));
		builder.setNegativeButton(R.string.boutique_reserve_cancel, new PayCancelClickListener(this,
				builder));

		builder.show();
	}

	/**
	 * Starts BookReader for this book and the volume picked by the last left-button click, sending
	 * empty strings for ids not yet set. It then finishes this page, so going back from the reader
	 * skips it.
	 */
	final void openBookReader() {
		String fascicle = fascicleId != null ? fascicleId : "";
		String product = productId != null ? productId : "";
		Intent intent = new Intent(this, BookReader.class);
		intent.putExtra("CONTENT_ID_TAG", this.contentId);
		intent.putExtra("BOOKNAME_TAG", this.bookName);
		intent.putExtra("BIG_LOGO_TAG", this.bigLogo);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", blockId);
		intent.putExtra("ProductId", product);
		intent.putExtra("FASCICLE_ID_TAG", fascicle);
		intent.putExtra("CATALOG_ID_FLAG",
				this.catalogId);
		this.startActivity(intent);
		this.finish();
	}

	private String chargeMode;

	/**
	 * Fills fascicleItems from the list reply. totalRecordCount sets pageCount by ceiling division
	 * and sets pageSize for the current page: 10000 records give pageCount 2, and on page 1
	 * pageSize is 10000 - 9999 = 1. Returns false only when the item list is absent. A total of 0
	 * returns before the old items are cleared, and any exception is logged, leaving fascicleItems
	 * as it stood when the exception occurred.
	 */
	private boolean parseFascicleList(AdListResult adListResult) {
		boolean result = true;
		try {
			totalCount = Integer
					.parseInt(((AdListResult.ResponseItem) ((AdListResult.ResponseItem) adListResult
									.getElements("Response.GetFascicleListRsp")
									.get(0)).getChildren("totalRecordCount").get(0)).getValue());
			pageCount = totalCount / PAGE_SIZE;
			if ((totalCount % PAGE_SIZE) != 0) {
				pageCount++;
			}
			if (totalCount == 0)
				return result;
			if (pageIndex == pageCount - 1) {// 计算记录最后一页记录条数
				pageSize = totalCount - (pageCount - 1) * PAGE_SIZE;
			} else {
				pageSize = PAGE_SIZE;
			}
			ArrayList fi = adListResult.getElements(
					"Response.GetFascicleListRsp.FascicleInfoList.FascicleInfo");
			if (fi == null)
				return false;
			// Cleared only after the item list is found, so a reply without one keeps the old
			// items.
			fascicleItems.clear();
			for (int i = 0; i < pageSize; i++) {
				AdListResult.ResponseItem fascicleInfoItem = (AdListResult.ResponseItem) fi.get(i);
				String iidfascicleID = ((AdListResult.ResponseItem) fascicleInfoItem
						.getChildren("fascicleID").get(0))
						.getValue();
				String iidproductID = ((AdListResult.ResponseItem) fascicleInfoItem
						.getChildren("productID").get(0))
						.getValue();
				String iidfeeDescription1 = ((AdListResult.ResponseItem) fascicleInfoItem
						.getChildren("feeDescription").get(0))
						.getValue();
				boolean iidisOrdered1 = false;
				// isOrdered is read in its own try, so a missing value leaves the volume unordered
				// instead of dropping the item.
				try {
					iidisOrdered1 = Boolean
							.parseBoolean(((AdListResult.ResponseItem) fascicleInfoItem
											.getChildren("isOrdered").get(0))
											.getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}

				FascicleItem fascicleItem = new FascicleItem();
				fascicleItem.fascicleId = iidfascicleID;
				fascicleItem.productId = iidproductID;
				fascicleItem.feeDescription = iidfeeDescription1;
				fascicleItem.isOrdered = iidisOrdered1;
				// Name and size are optional; if fascicleName is missing, mebSize is not read
				// either and both stay null.
				try {
					fascicleItem.fascicleName = ((AdListResult.ResponseItem) fascicleInfoItem.getChildren("fascicleName").get(0)).getValue();
					fascicleItem.mebSize = ((AdListResult.ResponseItem) fascicleInfoItem.getChildren("mebSize").get(0)).getValue();
				} catch (Exception e) {
				}
				fascicleItems.add(fascicleItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Result 2 from a page started here is passed on to this page's caller as 12; any other result
	 * leaves the earlier result in place.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (resultCode) {
		case RESULT_SECOND:
			setResult(12);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles a button id sent from the page. With no network or an empty id, the page closes with
	 * result 3. A left button opens an ordered volume or sends an order for it, and a right button
	 * sends a download request; both check login first and start login when the user is not logged
	 * in. An index past the end of the list sends nothing.
	 */
	@Override
	public void handleJSCallback(BPlusCWebView.Actions actions, Bundle data) {
		switch (actions) {
		case chapterProductInfoClicked: {
			String btnId = data.getString("btn_id");
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				String alertText = AppConfig.getErrorMessage("-2");
				Toast.makeText(this, alertText, Toast.LENGTH_SHORT).show();
				setResult(RESULT_THREE);
				this.finish();
				return;
			} else if (TextUtils.isEmpty(btnId)) {
				String alertText = AppConfig.getErrorMessage("-2");
				Toast.makeText(this, alertText, Toast.LENGTH_SHORT).show();
				setResult(RESULT_THREE);
				this.finish();
				return;
			} else if (btnId.startsWith("btn_left_") && fascicleItems != null) {
				// The text after the prefix is the item index, so btn_left_3 gives 3; a
				// non-numeric suffix throws and is logged.
				String index = btnId.substring("btn_left_".length());
				if (index != null && index.length() > 0) {
					try {
						int iindex = Integer.parseInt(index);
						if (LoginHelper2.isLoggedIn()) {
							if (NetworkManager.getInstance().isNetworkAvailable()) {
								if (iindex < fascicleItems.size()) {
									// Stored in fields because openBookReader, here or after a
									// successful order reply, reads them.
									this.fascicleId = ((FascicleItem) fascicleItems.get(iindex)).fascicleId;
									this.productId = ((FascicleItem) fascicleItems.get(iindex)).productId;
									boolean isOrdered = ((FascicleItem) fascicleItems.get(iindex)).isOrdered;
									if (isOrdered) {// 已订购
										this.openBookReader();
									} else {// 未订购
										// The order reply for request code 8 closes this progress
										// dialog.
										this.progressDialog.showDialog();
										Bundle bundle = new Bundle();
										bundle.putString("productId", this.productId);
										bundle.putString("contentId", this.contentId);
										bundle.putString("chapterId", null);
										bundle.putString("fascicleId", this.fascicleId);
										bundle.putString("catalogId", this.catalogId);
										bundle.putInt("count", 0);
										bundle.putInt("counter", 0);
										bundle.putString("simsi", ""); 
										bundle.putString("stoken", "");
										bundle.putString("verifyCode", null);
										Map map = new HashMap();
										map.put("x-obletec-msisdn", LoginHelper2.getMsisdn());
										bundle.putSerializable("hesders",  (Serializable) map);
										this.purchasePresenter.request(bundle);
									}
								}
							} else {
								// The network dropped between the two checks: the error manager
								// shows status -1 unless a dialog was already open.
								if (!ErrorDialogManager.dismissDialogs(null)) {
									ErrorDialogManager	adLoader = new ErrorDialogManager(this.context);
									adLoader.handleErrorStatus("-1", new ClickNetworkErrorListener(this));
								}
							}
						} else {
							LoginHelper3 loginHelper = LoginHelper3.getInstance();
							loginHelper.startLogin(this.context);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			else if (btnId.startsWith("btn_right_") && fascicleItems != null) {
					String index = btnId.substring("btn_right_".length());
					if (index != null && index.length() > 0) {
						try {
							int iindex = Integer.parseInt(index);
							if (LoginHelper2.isLoggedIn()) {
								this.progressDialog.showDialog();
								if (iindex < fascicleItems.size()) {
									// Kept in locals, so the fields that openBookReader reads
									// still hold the last left-button choice.
									String fascicleId = ((FascicleItem) fascicleItems.get(iindex)).fascicleId;
									String productId = ((FascicleItem) fascicleItems.get(iindex)).productId;
									Bundle bundle = new Bundle();
									bundle.putString("productId", productId);
									bundle.putString("contentId", this.contentId);
									bundle.putString("fascicleId", fascicleId);
									bundle.putInt("counter", 0);
									bundle.putString("simsi", ""); 
									bundle.putString("stoken", "");
									bundle.putString("verifyCode", null);
									Map map = new HashMap();
									map.put("x-obletec-msisdn", LoginHelper2.getMsisdn());
									bundle.putSerializable("hesders", (Serializable) map);
									this.downloadPresenter.request(bundle);
								}
							} else {
							 LoginHelper3 loginHelper = LoginHelper3.getInstance();
							 loginHelper.startLogin(this.context);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
			}
		}
		default:
		break;
		}
	}

}
