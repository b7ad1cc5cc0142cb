/*
 * A WebView client for the privacy page, with network-monitoring instrumentation from its NBS base
 * class. Every SSL error is cancelled, so a page with a certificate problem does not load.
 * Navigation requests are loaded inside the same WebView instead of being handed to another app.
 */
package app.pay.internal;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.cmcc.migusso.sdk.activity.PrivacyActivity;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
public final class PrivacyWebViewClient extends NBSWebViewClient
{
	private PrivacyActivity activity;
	private String url;

	public PrivacyWebViewClient(PrivacyActivity activity, String url)
	{
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onPageFinished(WebView webView, String string) {
		super.onPageFinished(webView, string);
	}

	@Override
	public final void onPageStarted(WebView webView, String string, Bitmap bitmap) {
		super.onPageStarted(webView, string, bitmap);
	}

	@Override
	public final void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler, final SslError sslError)
		{
			LogUtil.debug("PrivacyActivity", "onReceivedSslError");
			sslError.getCertificate();
			// no host may continue past a certificate error
			if(isKnownHost(sslError.getUrl()))
			{
				sslErrorHandler.cancel();
			}
			else
			{
				sslErrorHandler.cancel();
			}
		}

	/**
	 * Returns true only for an https URL on one fixed host or an http URL on another fixed host. A
	 * null URL, or any other scheme or host, gives false.
	 */
	private static boolean isKnownHost(final String errorUrl)
	{
		if(errorUrl == null)
		{
			return false;
		}
		// Uri.parse does not validate its input; a string without a host yields a null host, which
		// then compares as false.
		final Uri uri = Uri.parse(errorUrl);
		final String scheme = uri.getScheme();
		final String host = uri.getHost();
		return ("https".equalsIgnoreCase(scheme) && "203.0.113.1".equals(host))
				|| ("http".equalsIgnoreCase(scheme) && "10.124.2.129".equals(host));
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView webView, final String url2)
	{
		LogUtil.debug("PrivacyActivity", "shouldOverrideUrlLoading.url = " + url2);
		// Loading the URL here and returning true keeps every link inside this WebView, whatever
		// its scheme.
		webView.loadUrl(url2);
		return  true;
	}
}
