/*
 * Hosts a payment page in a WebView and checks server certificates against a pinned SHA-256
 * fingerprint. onCreate sets the layout, finds the WebView and configures its settings. It then
 * adds a JavaScript bridge named miguunionpay, installs a PayWebViewClient, and loads the url
 * either as a network address or as inline HTML. Code outside the class can install a timeout
 * Timer with setTimer and post to the ActivityHandler, whose message 1 hides loading and shows a
 * network-error dialog. cancelLoading stops that timer and clears pageReady. The back key walks
 * the WebView history before closing the screen.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcc.migupaysdk.util.AESUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Properties;
import java.util.Timer;

import app.pay.internal.ChoiceDialog;
import app.pay.internal.PayWebViewClient;
import app.pay.internal.SlideSwitchFinishListener;

@NBSInstrumented
public class BaseWebActivity extends BaseActivity {
    private static final String TAG = BaseWebActivity.class.getSimpleName();
    private Timer timeoutTimer;
    /**
     * The handler is created with the activity and holds only a weak reference back to it, so
     * queued messages do not keep a finished activity in memory.
     */
    private ActivityHandler handler = new ActivityHandler(this);
    protected WebView webView;
    protected String url;
    protected View titleView;
    /**
     * Read by onCreate and initWebView for resource lookups, and by verifyCertificate for asset
     * access.
     */
    public Context context;
    public String pageTitle;
    public boolean pageReady;

    public static Timer getTimer(BaseWebActivity baseWebActivity) {
        return baseWebActivity.timeoutTimer;
    }
    public static Timer setTimer(BaseWebActivity baseWebActivity,Timer timr){
        baseWebActivity.timeoutTimer = timr;
        return timr;
    }
    public static ActivityHandler getHandler(BaseWebActivity baseWebActivity) {
        return baseWebActivity.handler;
    }


    public static String getTag(){
        return TAG;
    }

    protected void markPageReady() {
        pageReady = true;
    }

    public static final class ActivityHandler extends Handler {
        private final WeakReference<BaseWebActivity> activityRef;

        public ActivityHandler(BaseWebActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        public final void handleMessage(Message message) {
            BaseWebActivity activity = activityRef.get();
            // If the activity has been collected or is finishing, the message is only logged and
            // no dialog is built on a dead window.
            if (activity != null && !activity.isFinishing()) {
                switch (message.what) {
                // Message 1 hides the loading view and shows a one-button error dialog whose
                // listener is bound to both this handler and the activity.
                case 1:
                    activity.hideLoading();
                    (new ChoiceDialog(activity, "网络异常，请稍后重试~", 1, "", new SlideSwitchFinishListener(this, activity))).show();
                default:
                    break;
                }
            } else {
                LogUtil.debug(BaseWebActivity.getTag(), "activity is null or finished");
            }

        }
    }
    public final boolean verifyCertificate(SslCertificate sslCertificate) {
        // Built-in fingerprint, used when the asset file below cannot be read.
        String expectedHash = "53490975bcaacf62250e36b2bbd67a74af54d71f601f083f26ee132c6ed291c1";
        Properties defaultProperties = new Properties();

        try {
            // When the asset properties file can be read, its cmccSHA256 entry replaces the
            // built-in fingerprint. An IOException is logged and the built-in value is kept.
            InputStream inputStream = this.context.getAssets().open("cmccpayCer.properties");
            defaultProperties.load(inputStream);

            inputStream.close();
            expectedHash = defaultProperties.getProperty("cmccSHA256");
        } catch (IOException e) {
            LogUtil.error(TAG, e.getLocalizedMessage(), e);
        }

        boolean matched = false;
        byte[] expectedHashBytes = AESUtil.hexStringToBytes(expectedHash);
        // SslCertificate.saveState stores the DER encoding under the key x509-certificate. If the
        // bundle holds no bytes there, matched stays false.
        byte[] certificateBytes = SslCertificate.saveState(sslCertificate).getByteArray("x509-certificate");
        if (certificateBytes != null) {
            try {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(certificateBytes));
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                // Hashes the whole encoded certificate, not just its public key, and compares the
                // result byte for byte. Any parse or digest exception is logged and counts as no
                // match.
                byte[] actualHash = digest.digest(((X509Certificate) certificate).getEncoded());
                matched = Arrays.equals(actualHash, expectedHashBytes);
            } catch (Exception e) {
                LogUtil.error(TAG, e.getLocalizedMessage(), e);
            }
        }
        return matched;
    }

    /**
     * Registered with the WebView under the name miguunionpay. It holds the enclosing activity.
     */
    public final class JsBridge {
        private BaseWebActivity activity;

        JsBridge() {
            activity = BaseWebActivity.this;
        }

    }
    public void onUrlChanged(String newUrl) {
    }

    protected void initWebView() {
        webView = (WebView) findViewById(ResourceUtil.getId(context, "mWebView"));
        titleView = findViewById(ResourceUtil.getId(context, "union_pay_title_webview"));
    }

    protected void cancelLoading() {
        // Cancel followed by purge drops any scheduled timeout task, so that task cannot run after
        // loading is cancelled.
        hideLoading();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
        pageReady = false;
    }

    public void onBackPressed() {
        // Back first navigates within the page history. Only when there is no history left does it
        // stop loading and close the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            cancelLoading();
            finish();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initWebView, because its findViewById calls search this
        // layout.
        setContentView(ResourceUtil.getLayoutId(context, "pay_activity_webview"));
        markPageReady();
        initWebView();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Removes interfaces that some older platform WebViews register under these names.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of web contents follows the app's debuggable flag. Cache mode 2 is
            // WebSettings.LOAD_NO_CACHE, so pages are fetched from the network instead of the
            // cache.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            webSettings.setCacheMode(2);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some insecure subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new JsBridge(), "miguunionpay");
        WebView wv = this.webView;
        // PayWebViewClient is registered through the monitoring agent's wrapper so that page loads
        // are traced.
        WebViewClient webViewClient = new PayWebViewClient(this);
        if (!(wv instanceof WebView)) {
            wv.setWebViewClient(webViewClient);
        } else {
            WebView webView = wv;
            NBSWebLoadInstrument.setWebViewClient(webView, webViewClient);
        }

        // A url starting with http is loaded as an address. Anything else is rendered inline as a
        // UTF-8 HTML document. url must be non-null by this point.
        if (url.startsWith("http") || url.startsWith("https")) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL("", url, "text/html", "UTF-8", (String) null);
        }
        LogUtil.debug(TAG, "loadUrl.mUrl = " + url);
    }
}
