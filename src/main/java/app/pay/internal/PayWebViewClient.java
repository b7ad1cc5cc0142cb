/*
 * WebView client for the payment web screen that drives the owning activity's loading dialog, a
 * 15-second page-load timeout and certificate error handling. onPageStarted passes matching URLs
 * back to the activity, shows the dialog and swaps in a fresh timeout timer. onPageFinished hides
 * the dialog and cancels that timer, so a page that finishes in time never reaches the timer task.
 * The timer lives on the activity behind static accessors, which is how both callbacks share it.
 */
package app.pay.internal;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.cmcc.migupaysdk.activity.BaseWebActivity;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.Timer;

/**
 * 支付Web控件自定义客户端。
 */
@NBSInstrumented
public final class PayWebViewClient extends NBSWebViewClient {

    /**
     * Owning activity; its pageTitle, pageReady, loadingDialog and timer are read and written by
     * the callbacks below.
     */
    final BaseWebActivity activity;

    public PayWebViewClient(BaseWebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // A URL goes to the activity when it contains the sync notify path or, if the page title
        // is non-empty, contains that title; with an empty title only the path test applies.
        if (url.contains("/syncNotifyService") || (!TextUtils.isEmpty(activity.pageTitle) && url.contains(activity.pageTitle))) {
            activity.onUrlChanged(url);
        }
        // When pageReady is false, no dialog or timer is started and only the base class is
        // called; the ready branch does not call the base class.
        if (activity.pageReady) {
            activity.showLoading(false);
            activity.loadingDialog.setCancelable(true);
            // The previous timer is cancelled and purged first, so an earlier page's timeout
            // cannot fire during this load.
            if (BaseWebActivity.getTimer(activity) != null) {
                BaseWebActivity.getTimer(activity).cancel();
                BaseWebActivity.getTimer(activity).purge();
            }
            // 页面加载超时计时
            BaseWebActivity.setTimer(activity, new Timer());
            BaseWebTimerTask timerTask = new BaseWebTimerTask(PayWebViewClient.this);
            // The task fires once after 15000 ms unless onPageFinished cancels the timer first.
            BaseWebActivity.getTimer(activity).schedule(timerTask, 15000L);
        } else {
            LogUtil.debug(BaseWebActivity.getTag(), "webView is closed");
            super.onPageStarted(webView, url, bitmap);
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        activity.hideLoading();
        // If no timer was started, for example because the page started while not ready, only the
        // dialog is hidden.
        if (BaseWebActivity.getTimer(activity) != null) {
            BaseWebActivity.getTimer(activity).cancel();
            BaseWebActivity.getTimer(activity).purge();
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Always true: the WebView never navigates on its own, and this method loads every request
        // into the same view.
        boolean ret = true;
        LogUtil.debug(BaseWebActivity.getTag(), "shouldOverrideUrlLoading.mUrl = " + url);
        // A string starting with http, which includes https, is loaded as a URL; anything else is
        // rendered as HTML text in UTF-8 with no base URL.
        if (url.startsWith("http") || url.startsWith("https")) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }
        return ret;
    }

    @Override
    public final void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        LogUtil.error("ssl error", "onReceivedClientCertRequest");
        super.onReceivedClientCertRequest(view, request);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        LogUtil.debug(BaseWebActivity.getTag(), "onReceivedSslError");
        LogUtil.error("ssl error", String.valueOf(error.getPrimaryError()) + error.toString());
        // Only SSL_INVALID gets a second chance: the load proceeds if the activity accepts the
        // certificate. A rejected certificate, and any other primary error, cancels the load and
        // shows the union_pay_ssl_error_msg toast.
        if (SslError.SSL_INVALID == error.getPrimaryError()) {
            if (activity.verifyCertificate(error.getCertificate())) {
                handler.proceed();
            } else {
                handler.cancel();
                BaseWebActivity.showToast(activity.context, activity.context.getString(ResourceUtil.getStringId(activity.context, "union_pay_ssl_error_msg")));
            }
        } else {
            handler.cancel();
            BaseWebActivity.showToast(activity.context, activity.context.getString(ResourceUtil.getStringId(activity.context, "union_pay_ssl_error_msg")));
        }
    }
}
