/*
 * WebView client for the web-view activity. It logs page start and finish before passing them on
 * to the instrumented base class, keeps every link inside the same WebView, and stops loading on
 * an SSL error.
 */
package app.pay.internal;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.cmcc.migusso.sdk.activity.AbstractWebViewActivity;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
public final class SslWebViewClient extends NBSWebViewClient {
    private AbstractWebViewActivity activity;
    private String url;

    public SslWebViewClient(AbstractWebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onPageFinished(WebView webView, String pageUrl) {
        LogUtil.debug("onPageFinished");
        super.onPageFinished(webView, pageUrl);
    }

    @Override
    public final void onPageStarted(WebView webView, String pageUrl, Bitmap bitmap) {
        LogUtil.debug("onPageStarted");
        super.onPageStarted(webView, pageUrl, bitmap);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The handler is cancelled whatever URL the error carries, so the page never loads past a
        // certificate error.
        String errorUrl = sslError.getUrl();
        if (errorUrl != null && (errorUrl.startsWith("https://203.0.113.10/") || errorUrl.startsWith("http://10.124.2.129/"))) {
            sslErrorHandler.cancel();
        } else {
            sslErrorHandler.cancel();
        }
        LogUtil.error("onReceivedSslError");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String pageUrl) {
        // Loading the URL in the same view and returning true keeps the system from handing the
        // link to another app.
        webView.loadUrl(pageUrl);
        return true;
    }
}
