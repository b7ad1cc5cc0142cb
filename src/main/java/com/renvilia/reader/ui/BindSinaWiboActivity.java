/*
 * Shows a WebView page whose address comes from a server reply. onCreate sends request 99 through
 * CM_Utility.Get and shows a progress dialog that cannot be cancelled. The reply arrives in
 * handleResult, which checks the response code. It then loads the returned token URL into the
 * WebView, offers a retry on a lost connection, or shows the server's message and closes. The
 * static mSelf and the status field let other code reach the instance and tell whether it is
 * running, and a back press sends request 8 naming the screen given in the BIND_SINAWIBO_TAG extra
 * before closing.
 */
package com.renvilia.reader.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.content.BindSinawiboRsp;
import com.renvilia.reader.ui.content.BindSinawibo_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

/**
 * 
 * 
 * web显示界面的控制、逻辑类
 * 
 * 
 */
public class BindSinaWiboActivity extends ScreenManager{
	
	/**
	 * Set in onCreate and never cleared, so Instance() still returns this object after
	 * destruction; status() turning 0 is the way to tell.
	 */
	private static BindSinaWiboActivity mSelf;	
	
	/**
	 * 1 from onCreate until onDestroy, 0 otherwise; read through status().
	 */
	private int      status = 0;
	
	private WebView      mWebView;
	
	private WebSettings   mWebSettings;
	
	/**
	 * True only between a back-key down and its up in this activity, so onKeyUp ignores a back
	 * release whose press was delivered elsewhere.
	 */
	private boolean   mIsKeyDown = false;
	
	private ProgressDialog   mProgressDialog;
	
	private ErrorDialog  mErrorDialog;
	
	/**
	 * 当Activity第一次创建时回调此方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be requested before super.onCreate and setContentView, since window features cannot
		// be added once content exists; it enables the title-bar progress fed by
		// onProgressChanged.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		mSelf = this;
		status = 1;
		
		initView();
		
		// The reply is handled in handleResult under the same code 99.
		CM_Utility.Get(99, null, CM_ActivityList.BIND_SINA_WIBO);
		showProgressDialog();
	}
	
	/**
	 * <p>Title: initView</p>
	 * <p>Description: init the widget, such as string, bg, else</p>
	 */
	private void initView() {
		setContentView(R.layout.bind_sina_wibo);
		mWebView = (WebView)findViewById(R.id.bind_wibo_webview);
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		String customUserAgent = mWebSettings.getUserAgentString();
		mWebSettings.setUserAgentString(customUserAgent);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link inside this WebView and returns true, so no outside browser is
				// opened.
				view.loadUrl(url);
				return true; 
			}
			
		});
		
		mWebView.setWebChromeClient(new WebChromeClient() {     
			@Override
			public void onProgressChanged(WebView view, int progress) {  
				// WebView reports 0 to 100 while Activity.setProgress expects 0 to 10000, so 50
				// becomes 5000.
				setProgress(progress * 100);
			}
	    });
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so WebView platform notifications run only while this screen is in
		// front.
		WebView.enablePlatformNotifications();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		WebView.disablePlatformNotifications();
	}
	
	/**
	 * 当Activity销毁时回调此方法
	 */
	@Override
	public void onDestroy() {
		// Closes the dialog before the window goes away, including the one onKeyUp shows just
		// before finish.
		dismissProgressDialog();
		super.onDestroy();
		status = 0;
	}
	
	/**
	 * 取得Activity实例
	 * @return
	 */
    public static BindSinaWiboActivity Instance() {
        return mSelf;
    }
    
    /**
     * 取得Activity状态
     * @return
     */
    public int status()
    {
        return status;
    }
    
    /**
	 * Init the loading tips 
	 */
	private void showProgressDialog() {
		mProgressDialog = ProgressDialog.show(this, "",
				this.getString(R.string.boutique_reserve_progress_info), true, true);
		// Overrides the cancelable flag passed to show, so back cannot close the dialog; it stays
		// until dismissProgressDialog.
		mProgressDialog.setCancelable(false);
	}

	/**
	 * Destroy the loading tips
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Nulled so a later call, such as the one from onDestroy after handleResult, does
			// nothing.
			mProgressDialog = null;
		}
	}
	
	private void loadURL(String url) {
		
		NLog.v("sn", "BindSinaWibo loadURL(): " + url);
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		
		switch(keyCode){
		// Back is consumed here, with bRet staying true, and only remembered; the action runs on
		// key up.
		case KeyEvent.KEYCODE_BACK:
			if(event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				mIsKeyDown = true;
			}
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		
		return bRet;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bRet = true;
		
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP){
			if(mIsKeyDown){
				mIsKeyDown = false;
				// The extra names the screen that opened this one; a missing or unknown value
				// sends no request but still closes.
				final String mReturnActivity = getIntent().getStringExtra("BIND_SINAWIBO_TAG");
				if("SHARE_SINA_WIBO".equals(mReturnActivity)){
					CM_Utility.Get(8, null, CM_ActivityList.SHARE_SINA_WIBO);
				}else if("COMMENT_ISSUE".equals(mReturnActivity)){
					CM_Utility.Get(8, null, CM_ActivityList.COMMENT_ISSUE);
				}else if("RECOMMEND_BOOK".equals(mReturnActivity)){
					CM_Utility.Get(8, null, CM_ActivityList.RECOMMEND_BOOK);
				}else if("MYSPACE_PERSONAL".equals(mReturnActivity)){
					CM_Utility.Get(8, null, CM_ActivityList.MYSPACE_PERSONAL);
				}
				// Shown right before finish and dismissed again in onDestroy.
				showProgressDialog();
				this.finish();
				
			}
		}else{
			bRet = super.onKeyUp(keyCode, event);
		}
		
		return bRet;
	}
	
	/**
	 * Called with the code of a finished request; 0 is ignored and the method always returns true.
	 */
	public boolean handleResult(int requestCode) {
		boolean result = true;
		if (requestCode != 0) {
			// This local status shadows the int field of the same name.
			String status = CM_Utility.getResponseCode(requestCode);
			if (status == null) {				// status null为异常情况
				dismissProgressDialog();
			} else if (status.equals("-1") || status.equalsIgnoreCase("7071")) {		
				// Both -1 and 7071 are treated as a lost connection: the retry dialog is skipped
				// if one is already open, and it resends request 99 only when the callback reports
				// a connection.
				dismissProgressDialog();
				if (!ErrorDialog.isDisconnectDialogShowing()) {
					new ErrorDialog(this)
						.showDisconnectDialog(true, status, new ErrorDialogCallback() {
							
							@Override
							public void resendRequest(boolean isConnected) {
								if(isConnected){
									CM_Utility.Get(99, null, CM_ActivityList.BIND_SINA_WIBO);
									showProgressDialog();
								}
							}
						});
				}
			} else if (status.equals("-2")) {
				// A -2 reply to any request shows the server's text and ends the screen.
				dismissProgressDialog();
				Toast.makeText(
						this,
						CM_Utility.getResponseInfo(status),
						Toast.LENGTH_SHORT)
						.show();
				finish();
			} else if (requestCode == 99) {
				dismissProgressDialog();
				if (status.equalsIgnoreCase("0")) {	
					try {
						// A null document or null parse result leaves the WebView blank without
						// any message; a thrown exception shows the error dialog instead.
						XML.Doc doc = CM_Utility.getSaxData(requestCode, "null");
						if(doc != null){
							BindSinawibo_XMLDataParser mParser = new BindSinawibo_XMLDataParser(doc);
							BindSinawiboRsp mBindSinawiboRsp = mParser.getBindSinawiboUrl();
							if(mBindSinawiboRsp != null){
								String backUrl = mBindSinawiboRsp.getTokenUrl();
								loadURL(backUrl);
							}
						}
					} catch (Exception e) {
						mErrorDialog = new ErrorDialog(this);
						mErrorDialog.showErrorDialog(false);
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							this,
							CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			}
		}
		return result;
	}
	
}
