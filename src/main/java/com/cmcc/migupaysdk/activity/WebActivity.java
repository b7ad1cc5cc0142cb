/*
 * Hosts a web payment page. onCreate reads the url, PayRequestParams and PayAskResponseParams from
 * the launch intent, sets up a JavaScript-enabled WebView without cache, and loads the page with a
 * PayWebViewClient that is given this activity. notifyPaySuccess fills a PayResult with result "1"
 * and code "200". Pressing back with no page history left fills it with result "2" and code
 * "6001". Both send the result through PayResultNotifier and finish the activity. paymentPending
 * stays true from creation until either report, and static accessors expose it, the context and
 * the progress dialog outside the class.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import core.PayAskResponseParams;
import core.PayRequestParams;
import core.PayResult;
import core.PayResultNotifier;
import app.pay.internal.PayWebViewClient;
import core.ProgressDialogHelper;

/**
 * 功能描述：网页界面
 * 
 */
public class WebActivity extends BaseActivity {
	public static final String TAG = WebActivity.class.getSimpleName();
	private Context context = WebActivity.this;
	private WebView webView;
	private ProgressDialogHelper progressDialog;
	private String url;
	/**
	 * True from onCreate until success or cancellation is reported.
	 */
	private boolean paymentPending;
	private PayResult payResult;
	/**
	 * 支付请求input
	 */
	public PayRequestParams payRequestParams;
	/**
	 * 支付请求响应output
	 */
	private PayAskResponseParams payAskResponseParams;

	/**
	 * 支付成功：通知支付结果并关闭界面
	 */
	public static void notifyPaySuccess(WebActivity activity) {
		// Reads fields set in onCreate, so it must not run before onCreate. The order id comes
		// from the ask response, the transaction id and prices from the request, and realPrice
		// fills both the total price and the other price.
		activity.progressDialog.dismiss();
		activity.paymentPending = false;
		activity.payResult.setOrderId(activity.payAskResponseParams.getOrderId());
		activity.payResult.setTransactionID(activity.payRequestParams.getTransactionId());
		activity.payResult.setOrderResult("1");
		activity.payResult.setCode("200");
		activity.payResult.setMessage("支付成功");
		activity.payResult.setOtherType("1");
		activity.payResult.setBizEXT(activity.payRequestParams.getBizEXT());
		activity.payResult.setTotalPrice(activity.payRequestParams.getRealPrice());
		activity.payResult.setOtherPrice(activity.payRequestParams.getRealPrice());
		// The return value of getInstance is unused; the notification goes through the static
		// notifyResult.
		PayResultNotifier.getInstance();
		PayResultNotifier.notifyResult(activity.context, activity.payResult);
		activity.finish();
	}

	public static boolean isPaymentPending(WebActivity activity) {
		return activity.paymentPending;
	}

	public static Context getActivityContext(WebActivity activity) {
		return activity.context;
	}

	public static ProgressDialogHelper getProgressDialog(WebActivity activity) {
		return activity.progressDialog;
	}

	@Override
	public void onBackPressed() {
		// Back first walks the page history; only when none is left does it count as a user
		// cancellation.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			progressDialog.dismiss();
			paymentPending = false;
			payResult.setOrderId(payAskResponseParams.getOrderId());
			payResult.setTransactionID(payRequestParams.getTransactionId());
			payResult.setOrderResult("2");
			payResult.setCode("6001");
			payResult.setMessage("用户中途取消");
			payResult.setOtherType("1");
			payResult.setBizEXT(payRequestParams.getBizEXT());
			payResult.setTotalPrice(payRequestParams.getRealPrice());
			payResult.setOtherPrice(payRequestParams.getRealPrice());
			PayResultNotifier.getInstance();
			PayResultNotifier.notifyResult(context, payResult);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CommonUtils.getLayoutId(context, "pay_activity_webview"));
		paymentPending = true;
		url = getIntent().getStringExtra("url");
		// The field has no initializer, so on a new instance it is null here and a helper is
		// always created.
		if (progressDialog == null) {
			progressDialog = new ProgressDialogHelper(WebActivity.this);
		}
		payResult = new PayResult();
		// getExtras() returns null when the intent carries no extras, so the caller must supply
		// both parameter objects.
		payRequestParams = (PayRequestParams) getIntent().getExtras().get(
				"payRequestParams");
		payAskResponseParams = (PayAskResponseParams) getIntent()
				.getExtras().get("payAskResponseParams");
		webView = (WebView) findViewById(CommonUtils.getId(context, "mWebView"));
		webView.setScrollBarStyle(0);
		webView.requestFocus();
		WebSettings webSettings = webView.getSettings();
		// 设置WebView属性，能够执行JavaScript脚本
		webSettings.setJavaScriptEnabled(true);
		// 移除系统默认注入的JS接口
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		// Turns off password saving, lays the page out on a wide viewport zoomed out to fit, and
		// allows pinch zoom.
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setUseWideViewPort(true);    
		webView.getSettings().setLoadWithOverviewMode(true);     
        webView.getSettings().setBuiltInZoomControls(true);    
        webView.getSettings().setSupportZoom(true);   
        
        // Older platform versions keep the default cache mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // Remote WebView debugging is turned on only when the app is built debuggable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        		&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
        	WebView.setWebContentsDebuggingEnabled(true);
        } 
        // Compatibility mode lets some mixed content, such as HTTP images on an HTTPS page, load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } 
        webView.getSettings().setAppCacheEnabled(false);
        webView.setWebViewClient(new PayWebViewClient(this));
        webView.loadUrl(url);
        LogUtil.debug(TAG, "loadUrl.url = " + url);
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		// The dialog is dismissed whenever the activity stops, so it does not stay up after the
		// user leaves the screen.
		progressDialog.dismiss();
	}
}
