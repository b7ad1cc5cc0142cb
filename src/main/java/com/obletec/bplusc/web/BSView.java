/*
 * Shows a web page inside an activity, getting its URL either straight from an intent extra or
 * from one of several presenter requests that the intent extras select. onCreate reads the extras
 * and then either calls initView with the given URL or calls sendRequest; the presenter reply
 * comes back through mHandler, which builds the URL and calls initView. initView builds the web
 * view, its bar and its progress bar, then starts loading. The WebViewClient handles every link
 * itself: sms links open the composer, tel links are dropped, reader links start a reader and
 * close this screen, and other links load in place. A 45-second timer, shared with a timer-thread
 * task, swaps in the bundled error page if a load never settles, and the static mSelf lets other
 * classes reach the newest instance.
 */
package com.obletec.bplusc.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.util.UrlUtil;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginHelper2;
import com.obletec.bplusc.login.ResendCallback;
import com.obletec.bplusc.presenter.BlockLinkPresenter;
import com.obletec.bplusc.presenter.MsisdnHeaderPresenter;
import com.obletec.bplusc.presenter.PersonalLinkPresenter;
import com.obletec.bplusc.presenter.RechargeablePresenter;
import com.obletec.bplusc.presenter.WeiboListPresenter;
import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.bplusc.presenter.parser.BindWeiboParser;
import com.obletec.bplusc.presenter.parser.PersonalLinkParser;
import com.obletec.bplusc.presenter.parser.ResponseMapParser;
import com.obletec.bplusc.presenter.model.BindWeiboRsp;
import com.obletec.bplusc.presenter.model.GetPersonalLinkListRsp;
import com.obletec.bplusc.reader.RecommendBook;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.ui.CommentIssue;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.obletec.bplusc.web.controls.WebViewBarImplBlock;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BSView extends CMActivity implements JSWebView.JsObserver {

	/**
	 * These tags are compared with mClassName in onKeyUp to choose which screen's response handler
	 * gets the follow-up request after a return to sharing.
	 */
	public static final String BIND_FROM_TAG = "BIND_FROM_TAG";
	public static final String FROM_COMMENT_TAG = "FROM_COMMENT_TAG";
	public static final String FROM_SHARE_TAG = "FROM_SHARE_TAG";
	public static final String FROM_RECOMMEND_TAG = "FROM_RECOMMEND_TAG";

	private String mClassName;

	/**
	 * Result codes passed to setResult for the caller: OK after a payment URL starts loading or on
	 * back with a payment link type set, CANCEL when replaced or offline, ERROR when the payment
	 * URL can't be had, CONTINUEAFTERCHARGE from the JS callback.
	 */
	public static final int RESULT_OK = 2;

	public static final int RESULT_CANCEL = 1;

	public static final int RESULT_ERROR = 3;

	public static final int RESULT_CATALOGPAY = 100;
	
	public static final int RESULT_CONTINUEAFTERCHARGE = 4;
	

	/**
	 * Static, so it outlives the instance: onCreate sets it and onDestroy clears it only while it
	 * still points at that instance.
	 */
	static BSView mSelf;

	private WebViewBarImplBlock mWebViewBar;

	ProgressBarImplBlock mProgressBar;

	JSWebView mWebView;

	private String mChannel;

	private LinearLayout mPageContentLayout;

	private int mLinkType;

	String mCatalogID;
	String mChapterID;
	String mContentID;
	String mBlockId;
	/**
	 * Sent unchanged as PAGE_ID_TAG to both readers; nothing in this class assigns it again.
	 */
	String mPageId = "-99";
	int offset = 0;// 全部默认从头开始;

	ErrorDialogManager mErrorDialog;

	int mPaymentLinkType;

	private int mStyle;

	/**
	 * The default is overwritten in getIntentData, so it is null when the intent has no
	 * WEIBO_LIST_TAG, and that null check picks the first branch of sendRequest.
	 */
	private String mWeiboList = "2";
	private String mPersonalLinkType;
	private String mPersonalLinkDes;
	private String mReturnBackActivity;
	private String mContent; // 从分享页面传递过来的分享内容
	private String mBookName; // 从分享页面传递过来的书名
	ArrayList mPersonalLink;
	/**
	 * Stays 0 if onCreate quits for lack of network, becomes 1 once setup goes on, and returns to
	 * 0 in onDestroy; read through status().
	 */
	private int status;

	private LoadingDialog mProgressDialog;

	/**
	 * mTimer is non-null only while a timeout is pending; all access goes through the synchronized
	 * start and stop methods and the task's lock on this activity.
	 */
	private Timer mTimer;
	private TimeoutTask mTimeoutTask;
	private final int TIME_OUT_DELAY = 45000;

	
	/**
	 * sendRequest resets this to false; while it is true, mHandler drops every presenter reply.
	 */
	boolean mIsCancel = false;

	/**
	 * Set on back-key down and checked on back-key up, so a key-up with no matching key-down seen
	 * by this activity does nothing.
	 */
	private boolean mIsKeyDown = false;

	private boolean mDirectLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Only one BSView is kept in mSelf. An earlier instance is finished here, with
		// RESULT_CANCEL for its caller, so that Instance() and the URL handler always refer to the
		// newest one.
		if (null != mSelf && mSelf != this) {
			mSelf.setResult(RESULT_CANCEL);
			mSelf.finish();
			mSelf = null;
		}

		mSelf = this;

		// Checked before any UI is built: with no network the caller gets RESULT_CANCEL and status
		// keeps its default of 0.
		NetworkManager mgr = NetworkManager.getInstance();
		if (!mgr.isNetworkAvailable()) {
			setResult(RESULT_CANCEL);
			finish();
			return;
		}

		status = 1;

		initDialog();

		// Only the empty page layout goes in now; initView adds the bar and the web view into
		// mPageContentLayout once a URL is known.
		FrameLayout rootView = new FrameLayout(this);

		mPageContentLayout = new LinearLayout(this);
		mPageContentLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mPageContentLayout.setOrientation(LinearLayout.VERTICAL);
		mPageContentLayout.setBackgroundResource(R.color.BS_Page_Background);

		rootView.addView(mPageContentLayout);

		setContentView(rootView);

		getIntentData();

		// With direct loading, a missing or empty LOADING_URL_TAG shows a toast and closes instead
		// of sending any request.
		if (mDirectLoading) {
			if (getIntent().getStringExtra("LOADING_URL_TAG") != null
					&& !getIntent().getStringExtra("LOADING_URL_TAG")
							.equalsIgnoreCase("")) {
				initView(getIntent().getStringExtra("LOADING_URL_TAG"));
			} else {
				Toast
						.makeText(this, getString(R.string.webview_get_url_fail),
								Toast.LENGTH_LONG).show();
				this.finish();
			}
		} else {
			// The request is asynchronous; loading the page goes on in mHandler when the reply
			// arrives.
			sendRequest();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending timeout so TimeoutTask can't post to the error-page handler after
		// destruction.
		stopTimeoutTimer();
		if (null != mWebView) {
			mWebView = null;
		}
		// A replaced older instance may be destroyed after the newer one has set mSelf, so it
		// clears the field only while it still holds itself.
		if (mSelf == this) {
			mSelf = null;
		}
		status = 0;
	}

	private void initDialog() {
		// Cancelling the loading dialog closes the whole activity, since there is no page to show
		// without the pending reply.
		mProgressDialog = new LoadingDialog(this, false);
		mProgressDialog.setCancelListener(new LoadingDialog.OnCancelListener() {

			@Override
			public void cancel() {

				BSView.this.finish();

			}

		});

	}

	private void getIntentData() {

		mBlockId = getIntent().getStringExtra("blockID");

		// Int extras default to -1 here, and sendRequest reads -1 as no link type given.
		mLinkType = getIntent().getIntExtra("LINK_TYPE", -1);

		mWeiboList = getIntent().getStringExtra("WEIBO_LIST_TAG");

		mPersonalLinkType = getIntent().getStringExtra(
				"PERSONAL_LINK_TYPE");

		mPersonalLinkDes = getIntent().getStringExtra(
				"PERSONAL_LINK_DESCRIPTION");

		mReturnBackActivity = getIntent().getStringExtra(
				"CONTINUE_SHARE_TAG");

		mContent = getIntent().getStringExtra(
				"CONTENT_TAG");

		mContentID = getIntent().getStringExtra(
				"CONTENT_ID_TAG");

		mBookName = getIntent().getStringExtra(
				"BOOKNAME_TAG");

		mPaymentLinkType = getIntent().getIntExtra("PAYMENT_LINK_TYPE", -1);

		mStyle = getIntent().getIntExtra("style", 0);

		mDirectLoading = getIntent().getBooleanExtra("DIRECT_LOADING_TAG",
				false);

		mChannel = getIntent().getStringExtra("CHANGE_TITLE");

		mClassName = getIntent().getStringExtra("BIND_FROM_TAG");

	}

	/**
	 * The branches are taken in a fixed order, and only the first one that matches runs. With both
	 * LINK_TYPE 3 and PAYMENT_LINK_TYPE 1 in the intent, only the block-link request is sent. If
	 * none match, the dialog is closed and the activity finishes. Each presenter replies to
	 * mHandler.
	 */
	final void sendRequest() {

		mIsCancel = false;
		mProgressDialog.showLoading();

		Bundle param = new Bundle();
		if (mWeiboList != null) {
			WeiboListPresenter getlist = new WeiboListPresenter(mHandler);
			param.putString("type", mWeiboList);
			getlist.sendRequest(param);
		} else if (mPersonalLinkType != null) {
			// get the loading url
			PersonalLinkPresenter l = new PersonalLinkPresenter(mHandler);
			l.sendRequest(null);
		} else if (mLinkType != -1) {
			BlockLinkPresenter l = new BlockLinkPresenter(mHandler);
			param.putInt("type", mLinkType);
			param.putString("objectId", mBlockId);
			l.sendRequest(param);
		} else if (mPaymentLinkType != -1) {
			RechargeablePresenter getpay = new RechargeablePresenter(mHandler);
			ArrayList<String> keys = new ArrayList<String>();
			keys.add("pub_rechargeable_bc_id");
			param.putStringArrayList("keys", keys);
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("x-obletec-login-type", "4");
			// The extra request headers travel inside the Bundle as a serializable map, under the
			// key "headers".
			param.putSerializable("headers", headers);
			getpay.sendRequest(param);
		} else {
			dismissDialog();
			this.finish();
		}
	}

	/**
	 * Puts the bar above a frame that stacks the progress bar over the web view, then starts the
	 * timer and the load.
	 */
	final void initView(String url) {
		mWebView = new JSWebView(this);
		mWebView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mWebView.setBackgroundColor(getResources().getColor(
				R.color.background_color_oct));
		mWebView.setJsObserver(this);

		mWebViewBar = new WebViewBarImplBlock(this, mWebView, mClassName);

		mProgressBar = new ProgressBarImplBlock(this, mWebView);

		FrameLayout rootView = new FrameLayout(this);
		rootView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		rootView.addView(mWebView);
		rootView.addView(mProgressBar.getProgressBar());

		mPageContentLayout.addView(mWebViewBar.getWebViewBar());
		mPageContentLayout.addView(rootView);
		// The timer is already running when onPageStarted calls startTimeoutTimer, so that call
		// adds no second timer.
		this.startTimeoutTimer();
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(mWebViewClient);
	}

	WebViewClient mWebViewClient = new WebViewClient() {

		// Always returns true, so the WebView never navigates on its own; each link is routed
		// below and loads only through an explicit loadUrl. The bar is first set to back enabled
		// and forward disabled.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// a new page is loading: enable back, disable forward
			if (BSView.Instance() != null && BSView.Instance().getBar() != null) {
				((WebViewBarImplBlock) BSView.Instance().getBar()).mBack
						.setBackgroundResource(R.drawable.browser_button_left_normal);
				((WebViewBarImplBlock) BSView.Instance().getBar()).mBackable = true;
				((WebViewBarImplBlock) BSView.Instance().getBar()).mForward
						.setBackgroundResource(R.drawable.browser_button_right_none);
				((WebViewBarImplBlock) BSView.Instance().getBar()).mForwardable = false;
			}
			if (url.startsWith("sms:")) {

				// Only the scheme is swapped: "sms:12345" becomes "smsto:12345" for ACTION_SENDTO.
				Uri uri = Uri.parse("smsto:"
						+ url.substring(url.indexOf("sms:") + 4));

				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

				startActivity(intent);

			} else if (!url.startsWith("tel:")) {// tel: links are ignored

				// Links to this portal host show the bundled error page instead of loading.
				if (url.contains("http://m.portal.example")) {
					// this site gets the common error page
					view.loadDataWithBaseURL("file:///android_asset/error.html",
							AppConfig.readAssetText(BSView.this, "error.html"),
							"text/html", "utf-8", null);
				} else if (url.contains("wml/l/readbook.jsp")) {
					// Ids come from the query string, e.g. "readbook.jsp?bid=12&nid=3&cid=7" gives
					// 12, 3 and 7.
					mContentID = getKeywordString(url, "bid=");
					mCatalogID = getKeywordString(url, "nid=");
					mChapterID = getKeywordString(url, "cid=");

					Intent inreader = new Intent(mSelf, BookReader.class);

					inreader.putExtra("CONTENT_ID_TAG", mContentID);
					inreader.putExtra("CATALOG_ID_FLAG", mCatalogID);
					inreader.putExtra("CHAPTER_ID_TAG", mChapterID);
					inreader.putExtra("CHAPTER_NUM_TAG", offset);
					inreader.putExtra("BSVIEW_FLAG", true);
					inreader.putExtra("PAGE_ID_TAG", mPageId);
					inreader.putExtra("BLOCK_ID_TAG", mBlockId);
					BSView.this.startActivity(inreader);
					// This screen is closed after the reader starts, so back from the reader
					// doesn't come back here.
					BSView.this.finish();
				} else if (url.contains("cartoon/showimg.do")) {
					mContentID = getKeywordString(url, "hwCntID=");
					mChapterID = getKeywordString(url, "hwlid=");

					Intent incomic = new Intent(mSelf, ComicReader.class);

					incomic.putExtra("CONTENT_ID_TAG", mContentID);
					incomic.putExtra("CHAPTER_ID_TAG", mChapterID);
					incomic.putExtra("CHAPTER_NUM_TAG", offset);
					incomic.putExtra("BSVIEW_FLAG", true);
					incomic.putExtra("PAGE_ID_TAG", mPageId);
					incomic.putExtra("BLOCK_ID_TAG", mBlockId);
					BSView.this.startActivity(incomic);
					BSView.this.finish();
				}

				else {
					view.loadUrl(url);
				}
			}
			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.startLoad();
			// A load of about:blank closes the activity; any other start (re)arms the timeout,
			// which does nothing if a timer is already pending.
			if (url.contains("about:blank")) {
				BSView.this.finish();
			} else {
				BSView.this.startTimeoutTimer();
			}
		}

		public void onPageFinished(WebView view, String url) {
			BSView.this.stopTimeoutTimer();
		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// The load with the SSL error is aborted, and the timer is stopped so the timeout page
			// won't be loaded over it later.
			handler.cancel();
			BSView.this.stopTimeoutTimer();
		}

		/**
		 * Shows the common error page when loading fails.
		 */
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			view.loadDataWithBaseURL("file:///android_asset/error.html",
					AppConfig.readAssetText(BSView.this, "error.html"), "text/html",
					"utf-8", null);
			// The background is reset for the error page and the timer is stopped, so the timeout
			// won't load the error page a second time.
			view.setBackgroundColor(BSView.this.getResources().getColor(
					R.color.background_color_oct));
			BSView.this.stopTimeoutTimer();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// UrlUtil decides which resource URLs count as the page having arrived, so the timeout
			// stops before onPageFinished.
			if (UrlUtil.shouldStopTimeout(url)) {
				BSView.this.stopTimeoutTimer();
			}
		}

	};

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 carries the return code as an int, turned into a string here; msg.what then
			// selects how msg.obj is parsed.
			String returncode = String.valueOf(msg.arg1);
			if (mIsCancel || returncode == null) {
				return;
			}
			String strRsp = "";

			if (returncode.equalsIgnoreCase("-1")
					|| returncode.equalsIgnoreCase("7071")) {
				dismissDialog();

				// login required: resend the request once logged in
				if (!ErrorDialogManager.dismissDialogs(null)) {
					new ErrorDialogManager(BSView.this).handleErrorStatus(returncode, new ResendCallback() {
						public void resendRequest(boolean loginSuccess) {
							if (loginSuccess) {
								sendRequest();
							}
						}
					});
				}
			} else if (returncode.equals("-2")) {
				dismissDialog();
				// Any message for -2 is shown as a toast, and the activity closes either way.
				strRsp = AppConfig.getErrorMessage(returncode);
				if (strRsp != null && !strRsp.equals("")) {
					Toast.makeText(BSView.this, strRsp, Toast.LENGTH_SHORT)
							.show();
				}
				finish();
			} else {

				// Each case first hides the loading dialog, then either loads a parsed URL or
				// shows a message and finishes.
				switch (msg.what) {
				case 26:
					dismissDialog();
					if (returncode.equalsIgnoreCase("0")) {

						try {
							AdListResult rst = (AdListResult) msg.obj;

							if (null != rst) {

								// The parsed reply carries the page URL; a parse exception shows
								// the generic error toast.
								BindWeiboParser l = new BindWeiboParser(rst);

								BindWeiboRsp tmp = l.parse();

								if (null != tmp) {
									String loadUrl = tmp.getUrl();

									initView(loadUrl);
								}
							}

						} catch (Exception e) {
							mErrorDialog = new ErrorDialogManager(BSView.this);
							mErrorDialog.showErrorToast();
							e.printStackTrace();
						}

					} else if (returncode.equalsIgnoreCase("2051")) {
						Toast.makeText(BSView.this, AppConfig.getErrorMessageForCode(2051),
								Toast.LENGTH_LONG).show();
						finish();
					} else {

						strRsp = AppConfig.getErrorMessage(returncode);
						// A message is shown only if it is non-blank and not the literal text
						// "null", a rule shared by all three cases.
						if (strRsp != null && !"".equals(strRsp.trim())
								&& !"null".equalsIgnoreCase(strRsp)) {
							Toast.makeText(BSView.this, strRsp, Toast.LENGTH_SHORT).show();
						}

						finish();
					}

					break;

				case 27:
					dismissDialog();
					if (returncode.equalsIgnoreCase("0")) {
						try {
							AdListResult rst = (AdListResult) msg.obj;

							if (rst != null) {
								PersonalLinkParser l = new PersonalLinkParser();
								// The reply is parsed into the list that getLoadUrl searches; an
								// empty result means no entry matched, so a toast is shown and the
								// activity closes.
								mPersonalLink = l.parse(rst);
								if (mPersonalLink != null) {
									String link = getLoadUrl();
									if (!link.equalsIgnoreCase("")) {
										initView(link);
									} else {
										Toast.makeText(BSView.this,
												getString(R.string.webview_get_url_fail),
												Toast.LENGTH_LONG).show();
										finish();
									}
								}
							}

						} catch (Exception e) {
							mErrorDialog = new ErrorDialogManager(BSView.this);
							mErrorDialog.showErrorToast();
							e.printStackTrace();
						}
					} else {
						strRsp = AppConfig.getErrorMessage(returncode);
						if (strRsp != null && !"".equals(strRsp.trim())
								&& !"null".equalsIgnoreCase(strRsp)) {
							Toast.makeText(BSView.this, strRsp, Toast.LENGTH_SHORT).show();
						}

						finish();
					}
					break;
				case 29:
					dismissDialog();
					if (returncode.equalsIgnoreCase("0")) {
						try {
							AdListResult rst = (AdListResult) msg.obj;

							if (rst != null) {
								ResponseMapParser l = new ResponseMapParser();
								// Reads the same key that the payment branch of sendRequest asked
								// for.
								String loadUrl = (String) l.parse(rst)
										.get("pub_rechargeable_bc_id");
								if (loadUrl != null) {
									// Adds the fsrc parameter only when it is absent: "a/b"
									// becomes "a/b?fsrc=3", "a?x=1" becomes "a?x=1&fsrc=3", and
									// "a?" becomes "a?fsrc=3".
									if (!loadUrl.contains("fsrc=")) {
										if (!loadUrl.contains("?")) {
											loadUrl = loadUrl + "?fsrc=3";
										} else {
											if (!loadUrl.endsWith("?")) {
												loadUrl = loadUrl + "&fsrc=3";
											} else {
												loadUrl = loadUrl + "fsrc=3";
											}
										}
									}
									initView(loadUrl);
									if (mPaymentLinkType != -1) {
										// OK is set as soon as loading starts; a later back press
										// or JS callback can set a different result before
										// finishing.
										setResult(RESULT_OK);
									}

								} else {
									Toast.makeText(BSView.this,
											getString(R.string.webview_get_url_fail),
											Toast.LENGTH_LONG).show();
									if (mPaymentLinkType != -1) {
										setResult(RESULT_ERROR);
									}
									finish();
								}
							}
						} catch (Exception e) {
							mErrorDialog = new ErrorDialogManager(BSView.this);
							mErrorDialog.showErrorToast();
							e.printStackTrace();
						}
					} else {
						strRsp = AppConfig.getErrorMessage(returncode);
						if (strRsp != null && !"".equals(strRsp.trim())
								&& !"null".equalsIgnoreCase(strRsp)) {
							Toast.makeText(BSView.this, strRsp, Toast.LENGTH_SHORT).show();
						}
						if (mPaymentLinkType != -1) {
							setResult(RESULT_ERROR);
						}
						finish();
					}
					break;
				default:
					break;
				}
			}
		}

	};

	public WebViewBarImplBlock getBar() {
		return mWebViewBar;
	}

	/**
	 * Null before any onCreate and after the current instance is destroyed, so callers such as the
	 * URL handler check it first.
	 */
	public static BSView Instance() {
		return mSelf;
	}

	public int status() {
		return status;
	}

	/**
	 * Scans the whole list and the last match wins. Type must equal mPersonalLinkType, and type
	 * "0" also needs the description to contain mPersonalLinkDes. Returns "" if nothing matches.
	 * The caller has already checked that mPersonalLink is not null.
	 */
	final String getLoadUrl() {
		String url = "";
		for (int i = 0; i < mPersonalLink.size(); i++) {
			if (((GetPersonalLinkListRsp) mPersonalLink.get(i)).getType()
					.equalsIgnoreCase(mPersonalLinkType)) {
				if (mPersonalLinkType.equalsIgnoreCase("0")) {
					if (((GetPersonalLinkListRsp) mPersonalLink.get(i))
							.getDescription().contains(mPersonalLinkDes)) {
						url = ((GetPersonalLinkListRsp) mPersonalLink
								.get(i)).getUrl();
					}
				} else {
					url = ((GetPersonalLinkListRsp) mPersonalLink.get(i))
							.getUrl();
				}
			}
		}
		return url;
	}

	/**
	 * The search starts at the first "?", or at 0 when there is none, since String.indexOf treats
	 * -1 as 0. The value runs to the next "&" or to the end. "p?bid=12&nid=3" with "nid=" gives
	 * "3", and a key that is missing gives "".
	 */
	final String getKeywordString(String string, String keyword) {
		int offset = -1;

		if (string.indexOf("?") != -1) {
			offset = string.indexOf("?");
		}

		String out = "";
		if (string.indexOf(keyword, offset) != -1) {
			int iStart = string.indexOf(keyword, offset) + keyword.length();
			int iEnd = string.indexOf("&", iStart);
			if (iEnd != -1) {
				out = string.substring(iStart, iEnd);
			} else {
				out = string.substring(iStart, string.length());
			}
		}
		return out;
	}

	private final String SHARE_SINA = "2";

	/**
	 * Back is consumed on key-down so the default finish doesn't happen; the real handling waits
	 * for key-up.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
				mIsKeyDown = true;
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_UP)) {
			if (mIsKeyDown) {
				mIsKeyDown = false;
				// When the intent asked to return to sharing, the share screen reopens with the
				// stored extras. Then, if the named source screen still exists, a request carrying
				// the login helper's MSISDN header is sent to that screen's response handler.
				if ("CONTINUE_SHARE_TAG".equals(mReturnBackActivity)) {

					Intent i = new Intent(this, ShareWeiboActivity.class);
					i.putExtra("WEIBO_LIST_TAG", mWeiboList);
					i.putExtra("CONTENT_TAG", mContent);
					i.putExtra("CONTENT_ID_TAG", mContentID);
					i.putExtra("BOOKNAME_TAG", mBookName);
					i.putExtra("style", mStyle);
					startActivity(i);

					if (mClassName != null) {
						Handler handler = null;

						if (mClassName.equalsIgnoreCase(FROM_COMMENT_TAG)
								&& null != CommentIssue.getInstance()) {
							handler = CommentIssue.getInstance()
									.getResponseHandler();
						} else if (mClassName.equalsIgnoreCase(FROM_SHARE_TAG)
								&& null != ShareWeiboActivity.getInstance()) {
							handler = ShareWeiboActivity.getInstance().getResponseHandler();
						} else if (mClassName
								.equalsIgnoreCase(FROM_RECOMMEND_TAG)
								&& null != RecommendBook.getInstance()) {
							handler = RecommendBook.getInstance().getResponseHandler();
						}

						if (handler != null) {

							Bundle param = new Bundle();
							HashMap<String, String> headers = new HashMap<String, String>();
							headers.put("x-obletec-msisdn", LoginHelper2.getMsisdn());
							param.putSerializable("headers", headers);

							MsisdnHeaderPresenter l = new MsisdnHeaderPresenter(
									handler);
							l.sendRequest(param);
						}
					}
				}
				// A back press out of a payment link reports OK to the caller.
				if (mPaymentLinkType != -1) {
					setResult(RESULT_OK);
				}
				finish();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	final void dismissDialog() {
		// Hides the dialog only while it is showing, so repeated calls from several reply paths do
		// no harm.
		if (null != mProgressDialog && mProgressDialog.isLoadingShowing()) {
			mProgressDialog.dismissLoading();
		}
	}

	public String getmWeiboList() {
		return mWeiboList;
	}

	public String getmReturnBackActivity() {
		return mReturnBackActivity;
	}

	public String getmChannel() {
		return mChannel;
	}

	public String getmContent() {
		return mContent;
	}

	public String getmContentID() {
		return mContentID;
	}

	public String getmBookName() {
		return mBookName;
	}

	public int getmStyle() {
		return mStyle;
	}

	/**
	 * Shares this activity's lock with stopTimeoutTimer and TimeoutTask.run. A call while a timer
	 * is pending doesn't reset it: a start at 0 s and a redirect at 10 s still time out at 45 s.
	 */
	final synchronized void startTimeoutTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
			mTimeoutTask = new TimeoutTask();
			mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
		}
	}

	final synchronized void stopTimeoutTimer() {
		if (mTimer != null) {
			// A cancelled Timer can't schedule again, so the field is set to null and the next
			// start makes a fresh Timer.
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	/**
	 * Made on the activity's thread, so the WebView calls below run there and not on the Timer's
	 * thread.
	 */
	private Handler mTimeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// the page took too long: show the common error page
			if (mWebView != null) {
				mWebView.stopLoading();
				mWebView.loadDataWithBaseURL("file:///android_asset/error.html",
						AppConfig.readAssetText(BSView.this, "error.html"), "text/html",
						"utf-8", null);
			}
		}
	};

	private class TimeoutTask extends TimerTask {
		@Override
		public void run() {
			// 超时
			synchronized (BSView.this) {
				// Under the same lock, a task acts only if it is still the current one;
				// stopTimeoutTimer can be called here because Java locks are reentrant.
				if (mTimeoutTask == this) {
					mTimeoutHandler.sendEmptyMessage(0);
					stopTimeoutTimer();
				}
			}
		}
	}

	@Override
	public void handleJSCallback(BPlusCWebView.Actions actions, Bundle info) {
		switch(actions){
		case continueTasksAfterCharge:
			setResult(RESULT_CONTINUEAFTERCHARGE);
			finish();
			break;
		default:
			break;
		}

	}

}
