/*
 * Supplies empty WebFragment hooks: initWebView returns null, configureWebView does nothing and
 * overrideUrlLoading returns false, so the WebView loads every link itself. The SSL, page-start,
 * page-finish, error and external-request callbacks take no action.
 */
package com.obletec.bplusc.web.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.web.fragment.WebFragment;

public class ShakelotteryResultFragment extends WebFragment {
	
	private final String TAG = "ShakelotteryResultFragment";
	
    @Override
	protected AdvancedWebView initWebView() {
		return null;
	}

	@Override
	protected void configureWebView(AdvancedWebView view) {
		
	}

	@Override
	protected boolean overrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	protected void onReceiveSslError(WebView view, SslErrorHandler handler, SslError error) {
		
	}

	@Override
	public void onPageStarted(String url, Bitmap favicon) {
		
	}

	@Override
	public void onPageFinished(String url) {
		
	}

	@Override
	public void onPageError(int errorCode, String description, String failingUrl) {
		
	}

	@Override
	public void onExternalPageRequest(String url, boolean showLoadingDialog) {
		
	}

}
