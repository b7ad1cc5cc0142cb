/*
 * WebView client for the user protocol page. Page start and finish only defer to the instrumented
 * base class, every link is loaded inside the same WebView, and SSL certificate errors end the
 * load.
 */
package app.pay.internal;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.cmcc.migusso.sdk.activity.UserProtocolActivity;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
public final class ProtocolWebViewClient2 extends NBSWebViewClient {
    private UserProtocolActivity activity;
    private String url;

    public ProtocolWebViewClient2(UserProtocolActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        LogUtil.debug("UserProtocolActivity", "onReceivedSslError");
        sslError.getCertificate();
        // Certificate errors are never accepted, including for the protocol servers addressed by IP
        String errorUrl = sslError.getUrl();
        // A null error URL gives a null host, which matches neither literal and falls to the else
        // branch; both branches call cancel, so the outcome does not depend on the host.
        String host = errorUrl == null ? null : Uri.parse(errorUrl).getHost();
        if ("203.0.113.10".equals(host) || "203.0.113.20".equals(host)) {
            sslErrorHandler.cancel();
        } else {
            sslErrorHandler.cancel();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        LogUtil.debug("UserProtocolActivity", "shouldOverrideUrlLoading.url = " + url);
        // Loading the URL here and returning true tells the WebView the app handled it, so
        // navigation stays in this view instead of going to another app.
        webView.loadUrl(url);
        return true;
    }
}
