/*
 * Shows a web page inside an activity built from three blocks: a title bar, a loading tip and a
 * web page block, the first two sharing the page block's WebView. The URL either comes straight
 * from the launching Intent or is fetched from the server. In the server case, loadContent picks
 * request 141, 148 or 150 from the extras that are set, and handleResult routes the reply by that
 * id, parses out a URL and passes it to setupBlocks. A static instance lets a new screen finish an
 * older one. Back is completed on key up, which may open the share screen or send a follow-up
 * request before finishing, and the payment path reports its outcome through setResult codes 2 and
 * 3.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CacheManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.ui.common.NetworkUtil;

import java.io.File;
import java.util.ArrayList;

public class BSView extends ScreenManager {

	/** 判断界面是否存在，以防做重复操作 */
	private static BSView instance = null;

	/**
	 * Returns null when no screen has been created yet or the last one was destroyed.
	 */
	public static BSView getInstance() {
		return instance;
	}

	/** 页面父view */
	private LinearLayout contentLayout = null;

	/** 第一个block,用于显示返回按钮和标题 */
	private com.renvilia.reader.ui.block.TitleBlock firstBlock = null;

	/** 第二个block,用于显示网页被加载提示 */
	private com.renvilia.reader.ui.block.LoadingTipBlock secondBlock = null;

	/** 第三个block,用于加载网页页面 */
	private com.renvilia.reader.ui.block.WebPageBlock mainBlock = null;

	/** 进度等待框 */
	private ProgressHelper progressHelper;
	
	/** BS网页的id */
	private String blockId;
	
	/** 链接类型 */
	private int linkType;
	
	/** 个人链接类型 */
	private String personalLinkType;
	
	private String personalLinkDescription;

	/** 微博链接列表 */
	private ArrayList linkItems = null;

	/** 微博链接列表标识 */
	private String weiboListTag = "2";

	/** 页面是否处于活动状态 */
	private int activeFlag = 0;

	/** 为true时忽略服务器返回的结果 */
	private boolean isLoading = false;

	/** back键是否已按下 */
	private boolean backKeyPressed = false;

	/** 各种功能入口的返回页，用于返回页跳转逻辑 */
	private String continueShareTag;

	/** 内容页跳转至分享页面时的内容数据 */
	private String contentId;

	/** 内容页跳转至分享页面时的内容数据 */
	private String contentTag;

	/** 内容页跳转至分享页面时的内容数据 */
	private String bookName;

	/** 内容页跳转至分享页面时的颜色（为了返回到内容页时仍为同一颜色） */
	private int style;

	/** 支付广告页加载 */
	private int paymentLinkType;

	/** errorHandler */
	private ErrorDialogHelper requestHelper;

	/** 判断加载时的进度条 */
	private com.renvilia.reader.ui.component.LoadingDialog progressDialog;

	/**
	 * When true, the URL comes from the LOADING_URL_TAG extra and no server request is made.
	 */
	private boolean directLoading = false;
	
	/**
	 * The web page block is built first because the title and loading-tip blocks are both handed
	 * its WebView. The three views are then added top to bottom as title, tip, page. contentLayout
	 * must already be found, and each call appends another full set of views.
	 */
	private void setupBlocks(String s) {
		mainBlock = new com.renvilia.reader.ui.block.WebPageBlock(this,s);
		firstBlock = new com.renvilia.reader.ui.block.TitleBlock(this, mainBlock.getWebView());
		secondBlock = new com.renvilia.reader.ui.block.LoadingTipBlock(this, mainBlock.getWebView());
		contentLayout.addView(firstBlock.getView());
		contentLayout.addView(secondBlock.getView());
		contentLayout.addView(mainBlock.getView());
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		setContentView(R.layout.bs_view);

		// if another instance exists, then finish it
		if (instance != null && instance != this) {
			instance.setResult(1);
			instance.finish();
			instance = null;
		}
		instance = this;

		// network unavailable
		boolean netUnavailable = false;
		// With no network, the message for code -2 is toasted and the screen finishes with result
		// 1; finish() does not return from onCreate, so the setup below still runs.
		if (NetworkUtil.isNetworkUnavailable(this)) {
			String title = CM_Utility.getErrorMessage("-2");
			Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
			netUnavailable = true;
		}
		if (netUnavailable) {
			setResult(1);
			finish();
		}

		activeFlag = 1;
		
		// Only ever dismissed, through dismissDialogs, which checks it is showing first.
		progressDialog = DialogFactory.createLoadingDialog(this);
		progressDialog.setLoadingText(getString(R.string.modify_to_server));
		progressDialog.setCancelable(false);

		progressHelper = new ProgressHelper(this,false);
		progressHelper.prepare();
		progressHelper.setOnStopListener(new BSViewProgressListener(this));
		
		// Must be found before setupBlocks runs, since the block views are added into it.
		contentLayout = (LinearLayout) findViewById(R.id.bs_view_layout);
		
		// add extra data
		blockId = getIntent().getStringExtra("blockID");//网页site
		// -1 is the default for missing int extras, and loadContent reads it as no link request.
		linkType = getIntent().getIntExtra("LINK_TYPE", -1);
		weiboListTag = getIntent().getStringExtra("WEIBO_LIST_TAG");
		personalLinkType = getIntent().getStringExtra("PERSONAL_LINK_TYPE");
		personalLinkDescription = getIntent().getStringExtra("PERSONAL_LINK_DESCRIPTION");
		continueShareTag = getIntent().getStringExtra("CONTINUE_SHARE_TAG");
		contentTag = getIntent().getStringExtra("CONTENT_TAG");
		contentId = getIntent().getStringExtra("CONTENT_ID_TAG");
		bookName = getIntent().getStringExtra("BOOKNAME_TAG");
		
		paymentLinkType = getIntent().getIntExtra("PAYMENT_LINK_TYPE", -1);
		style = getIntent().getIntExtra("style", 0);

		directLoading = getIntent().getBooleanExtra("DIRECT_LOADING_TAG", false);
		
		// A null or empty URL gets the URL failure toast and closes the screen without building
		// any blocks.
		if(directLoading)
		{
			String directLoadingUrl = getIntent().getStringExtra("LOADING_URL_TAG");
			if(directLoadingUrl != null && !directLoadingUrl.equalsIgnoreCase(""))
			{
				setupBlocks(directLoadingUrl);
			}
			else
			{
				Toast.makeText(this, getString(R.string.webview_get_url_fail), Toast.LENGTH_LONG).show();
				finish();
			}
		}
		else
		{
			loadContent();
		}
	}

	/**
	 * Chooses the request by priority: weibo list tag, then personal link type, then link type
	 * with blockId, then payment link type with a null block id. With none of them set, the screen
	 * closes. Example: extras carrying only PAYMENT_LINK_TYPE=5 send request 150 with
	 * buildLinkParams(5, null). Every request is tagged RequestType.BS_VIEW, and handleResult
	 * handles the ids 141, 148 and 150 sent here.
	 */
	final void loadContent() {
		// Cleared so the next reply is not skipped by handleResult.
		isLoading = false;
		progressHelper.showProgress();
		
		if (weiboListTag != null) {
			RequestBuilder.getInstance();
			CM_Utility.sendRequest(141,
					RequestBuilder
							.buildWeiboParams(weiboListTag),
					RequestType.BS_VIEW);
		} else if (personalLinkType != null) {
			CM_Utility.sendRequest(148, null, RequestType.BS_VIEW);
		} else if (linkType != -1) {
			// go 微网页
			RequestBuilder.getInstance();
			CM_Utility.sendRequest(150, RequestBuilder
					.buildLinkParams(linkType, blockId), RequestType.BS_VIEW);
		}
		else if (paymentLinkType != -1){
			RequestBuilder.getInstance();
			CM_Utility.sendRequest(150, RequestBuilder
					.buildLinkParams(paymentLinkType, null), RequestType.BS_VIEW);
		}
		else{
			// No request source is present in the extras, so any progress UI is hidden and the
			// screen closes.
			dismissDialogs();
			finish();
		}
	}

	/**
	 * Each indicator is hidden only if it exists and is showing, so this can be called in any
	 * state, including before onCreate has created them.
	 */
	private void dismissDialogs() {
		if(progressHelper != null && progressHelper.isProgressShowing()){
			progressHelper.hideProgress();
		}
		
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

	public final com.renvilia.reader.ui.block.TitleBlock getFirstBlock() {
		return firstBlock;
	}

	
	
	/**
	 * Reads the result code for requestCode and routes it. A null code only hides the dialogs. -1
	 * and 7071 open an error dialog with a BSViewErrorListener for this request. -2 toasts its
	 * message and closes. Any other code is handled per request id, where "0" means the reply is
	 * parsed for a URL. Returns true on every path, and returns at once when isLoading is set or
	 * requestCode is 0.
	 */
	public final boolean handleResult(int requestCode) {
		if (isLoading || requestCode == 0) {
			return true;
		}

		String code = CM_Utility.getResultCode(requestCode);
		if (code == null) {
			dismissDialogs();

		} else if (code != null
				&& (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071"))) {
			if(progressHelper != null){
				progressHelper.hideProgress();
			}
			// The isDialogShowing check keeps a second error dialog from stacking when several
			// failing replies arrive.
			if (!ErrorDialogHelper.isDialogShowing(this)) {
				new ErrorDialogHelper(this).showErrorDialog(code,
						new BSViewErrorListener(this, requestCode));
			}

		} else if (code != null && code.equals("-2")) {
			// show the error message and close
			if(progressHelper != null){
				progressHelper.hideProgress();
			}
			String title = CM_Utility.getErrorMessage(code);
			if (title != null && !title.equals("")) {
				Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
			}
			finish();

		} else {
			switch (requestCode) {
			// Weibo reply: on "0" a WeiboBindInfo is parsed and its URL loaded; a null response or
			// info leaves the screen open with only the dialogs hidden.
			case 141: {
				dismissDialogs();
				if (code.equalsIgnoreCase("0")) {// Client to server data modified
					// successfully.
					try {
						Response response = CM_Utility.getResponse(requestCode, "null");
						if (response != null) {
							com.renvilia
									.reader.ui.parser.WeiboBindParser parser = new com.renvilia.reader.ui.parser.WeiboBindParser(
											response);
							com.renvilia.reader.ui.parser.WeiboBindInfo weiboInfo = parser.parse();

							if (weiboInfo != null) {
								NLog.i("sn",
										"BindWeiboActivity handleResult BIND_WEIBO here !");
								setupBlocks(weiboInfo.getUrl());
							}
						}
					} catch (Exception exception) {
						requestHelper = new ErrorDialogHelper(this);
						requestHelper.showDataError(false);
						exception.printStackTrace();
					}

				} else {
					// For 2051 the stored weibo binding is cleared, when a WeiboManager exists,
					// before the screen closes.
					if (code.equalsIgnoreCase("2051")) {
						Toast.makeText(this,
								getString(R.string.server_response_2051),
								Toast.LENGTH_LONG).show();
						if (WeiboManager.getInstance() != null) {
							WeiboManager.getInstance().clearBinding();
						}
						finish();
					} else {
						// Not normal response code showing info
						String title = CM_Utility.getErrorMessage(code);
						// The message is shown only when it is non-blank and not the text "null";
						// the screen closes either way.
						if (title != null && !"".equals(title.trim()) && !"null".equalsIgnoreCase(title)) {
							Toast.makeText(this, title, Toast.LENGTH_SHORT)
									.show();
						}
						finish();
					}
				}
				break;
			}
// Personal link reply: the list is searched for items whose type equals personalLinkType, and when
// that type is "0" the description must also contain personalLinkDescription. Because the loop
// keeps overwriting url, the last match wins. Example: with items (type 1, url A) and (type 1, url
// B) and personalLinkType "1", url ends as B. No match leaves url empty, which shows the URL
// failure toast and closes.
case 148: {
                dismissDialogs();
                if (code.equalsIgnoreCase("0")) {
                    // Client to server data
                    // modified successfully.
                    try {
                        Response response = CM_Utility
                                .getResponse(
                                        requestCode,
                                        "null");
                        if (response != null) {
                            new com.renvilia.reader.ui.parser.LinkListParser();
                            linkItems = com.renvilia.reader.ui.parser.LinkListParser.parse(response);
                            
                            String url = "";
                            if (linkItems != null) {
                                for (int i = 0; i < linkItems.size(); i++) {
                                    if ((((com.renvilia.reader.ui.parser.LinkItem)linkItems
                                                    .get(i)).getType().equalsIgnoreCase(personalLinkType))&&(personalLinkType.equalsIgnoreCase("0")? (((com.renvilia.reader.ui.parser.LinkItem)
                                            linkItems
                                                            .get(i)).getDescription().contains(personalLinkDescription)):true)
                                                   ) {
                                        url = ((com.renvilia.reader.ui.parser.LinkItem)linkItems
                                                .get(i)).getUrl();
                                    }
                                }
                                
                                if (!url.equalsIgnoreCase("")) {
                                    setupBlocks(url);
                                } else {
                                    Toast.makeText(
                                            this,
                                            getString(R.string.webview_get_url_fail),
                                            Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            }
                        }
                    } catch (Exception exception) {
                        requestHelper = new ErrorDialogHelper(this);
                        requestHelper
                                .showDataError(false);
                        exception.printStackTrace();
                    }
                } else {
                    // Not normal response code showing
                    // info
                    String title = CM_Utility
                            .getErrorMessage(code);
                    if (title != null && !"".equals(title.trim()) && !"null".equalsIgnoreCase(title)) {
                        Toast.makeText(this, title,
                                Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
                break;

            }
            
            // Link reply, shared by the link and payment paths. A non-null URL loads the page and,
            // on the payment path, sets result 2. A null URL shows the failure toast, sets result
            // 3 on the payment path and closes.
            case 150:{

                dismissDialogs();
                if (code.equalsIgnoreCase("0")) {
                    // Client to server data
                    // modified successfully.
                    try {
                        Response response = CM_Utility
                                .getResponse(
                                        requestCode,
                                        "null");
                        if (response != null) {
                            com.renvilia.reader.ui.parser.LinkInfoParser parser = new com.renvilia.reader.ui.parser.LinkInfoParser(
                                            response);
                            com.renvilia.reader.ui.parser.LinkInfo linkitem = parser
                                    .parse();
                            
                            if (linkitem != null) {
                                String url = linkitem.getUrl();
                                
                                if (url != null) {
                                    setupBlocks(url);
                                    if(paymentLinkType != -1){
                                    	setResult(2);
                                    }
                                }  else {
                                    Toast.makeText(
                                            this,
                                            getString(R.string.webview_get_url_fail),
                                            Toast.LENGTH_LONG).show();
                                    if(paymentLinkType != -1){
                                    	setResult(3);
                                    }
                                    finish();
                                }
                            }
                        }
                    } catch (Exception exception) {
                        requestHelper = new ErrorDialogHelper(this);
                        requestHelper
                                .showDataError(false);
                        exception.printStackTrace();
                    }
                } else {
                    // Not normal response code showing
                    // info
                    String title = CM_Utility
                            .getErrorMessage(code);
                    if (title != null && !"".equals(title.trim()) && !"null".equalsIgnoreCase(title)) {
                        Toast.makeText(this, title,
                                Toast.LENGTH_SHORT).show();
                    }
                    // On the payment path a server error code also sets result 3 before closing.
                    if(paymentLinkType != -1){
                    	setResult(3);
                    }
                    finish();
                }
        
                break;
        
            
            }
			}
		}
		return true;
	}
	
	/**
	 * Returns 1 between onCreate and onDestroy, otherwise 0.
	 */
	public final int isActive() {
		return activeFlag;
	}

	/**
	 * This and the getters below return the raw Intent extras read in onCreate, which are null
	 * when the extra was not sent.
	 */
	public final String getWeiboListTag() {
		return weiboListTag;
	}

	public final String getContinueShareTag() {
		return continueShareTag;
	}

	public final String getContentTag() {
		return contentTag;
	}

	public final String getContentId() {
		return contentId;
	}

	public final String getBookName() {
		return bookName;
	}

	public final int getStyle() {
		return style;
	}

	/**
	 * Destroys the web block, deletes each entry listed directly under the WebView cache folder,
	 * then deletes the folder itself. The static instance is cleared only if it still refers to
	 * this screen.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mainBlock != null) {
			mainBlock.destroy();

			// clean caches
			File cacheRoot = CacheManager.getCacheFileBaseDir();
			// The cache is only cleaned when a web block was built, that is, when a URL was
			// loaded.
			if (cacheRoot != null && cacheRoot.exists()
					&& cacheRoot.isDirectory()) {
				for (File file : cacheRoot.listFiles()) {
					file.delete();
				}
				cacheRoot.delete();
			}

			mainBlock = null;
		}
		if (instance == this) {
			instance = null;
		}
		activeFlag = 0;
	}

	/**
	 * Back key down only records the press and is consumed; all other keys go to the superclass,
	 * and back is completed in onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean boolResult = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				backKeyPressed = true;
			}
			break;
		default:
			boolResult = super.onKeyDown(keyCode, event);
		}
		return boolResult;
	}

	/**
	 * Acts on back only after a matching key down on this screen. If continueShareTag is
	 * "CONTINUE_SHARE_TAG", it opens ShareWeiboActivity with the stored content extras and sends
	 * request 8 as SHARE_CONTENT_WIBO. If continueShareTag holds the MYSPACE_PERSONAL name, it
	 * starts request 8 for that type instead. The payment path then sets result 2, and the screen
	 * finishes.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean boolResult = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (backKeyPressed) {
				backKeyPressed = false;
				NLog.d("sn", "BindWeiboActivity onKeyUp() mReturnBackActivity is: "
								+ continueShareTag);
				if ("CONTINUE_SHARE_TAG".equals(continueShareTag)) {
					Intent shareWeiboIntent = new Intent(this,
							ShareWeiboActivity.class);
					shareWeiboIntent.putExtra("WEIBO_LIST_TAG", weiboListTag);
					shareWeiboIntent.putExtra("CONTENT_TAG", contentTag);
					shareWeiboIntent.putExtra("CONTENT_ID_TAG", contentId);
					shareWeiboIntent.putExtra("BOOKNAME_TAG", bookName);
					shareWeiboIntent.putExtra("style", style);
					startActivity(shareWeiboIntent);
					CM_Utility.sendRequest(8,
							null, RequestType.SHARE_CONTENT_WIBO);
				} else if (RequestType.MYSPACE_PERSONAL.toString()
						.equals(continueShareTag)) {
					CM_Utility.startRequest(8,
							null, RequestType.MYSPACE_PERSONAL, false);
				}
				if(paymentLinkType != -1){
					setResult(2);
				}
				finish();
			}
		} else {
			boolResult = super.onKeyUp(keyCode, event);
		}
		return boolResult;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// WebView platform notifications are turned off while paused and back on in onResume.
		WebView.disablePlatformNotifications();

	}

	@Override
	protected void onResume() {
		super.onResume();
		WebView.enablePlatformNotifications();
	}

}
