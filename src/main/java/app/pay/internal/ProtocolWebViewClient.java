/*
 * WebViewClient for ProtocolDialog: keeps every link inside the same WebView, enables the dialog's
 * bind button once a page finishes loading, and cancels loading on certificate errors.
 */
package app.pay.internal;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
final class ProtocolWebViewClient extends NBSWebViewClient {
    private ProtocolDialog dialog;
    
    ProtocolWebViewClient(ProtocolDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.debug(ProtocolDialog.TAG, "shouldOverrideUrlLoading.url = " + url);
        // Loading the URL in this view and returning true keeps links from opening in an outside
        // browser.
        view.loadUrl(url);
        return true;
    }
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
    
    @Override
    public final void onPageFinished(WebView view, String url) {
        // The bind button becomes usable only after a page finishes, so binding waits until the
        // protocol is shown.
        dialog.bindButton.setEnabled(true);
        super.onPageFinished(view, url);
    }
    
    @Override
    public final void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        LogUtil.debug(ProtocolDialog.TAG, "onReceivedSslError");
        // 证书校验失败时不继续加载
        handler.cancel();
        error.getCertificate();
    }
}
