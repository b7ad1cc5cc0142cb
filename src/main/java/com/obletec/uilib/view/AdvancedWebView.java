package com.obletec.uilib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The app's base WebView. AdvancedWebViewClient hands its page events to the WebViewListener set
 * with setListener and to the WebViewClient set with setWebViewClient; loads to hosts outside the
 * permitted list go to the listener instead (every host is allowed while the list is empty).
 * Subclasses take obletec:// bridge URLs in JSBridgeUrlLoading.
 */
public class AdvancedWebView extends WebView {

    /** Page events of an AdvancedWebView. */
    public interface WebViewListener {
        void onPageStarted(String url, android.graphics.Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String fileName, String mimeType, long contentLength,
                String contentDisposition, String userAgent);

        void onExternalPageRequest(String url, boolean isUserGesture);
    }

    /** Query parameter added by loadUrl(url, true) so that no cached copy answers. */
    static final String NO_CACHE_PARAM = "ftl_nocache";

    protected WeakReference<Activity> mActivity;
    protected WebViewListener mWebListener;
    WebViewClient mCustomWebViewClient;
    private final List<String> mPermittedHostnames = new ArrayList<String>();
    private final Map<String, String> mHttpHeaders = new HashMap<String, String>();
    private boolean mError;

    public AdvancedWebView(Context context) {
        super(context);
        init(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        if (context instanceof Activity) {
            mActivity = new WeakReference<Activity>((Activity) context);
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        setSaveEnabled(true);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("UTF-8");
        super.setWebViewClient(new AdvancedWebViewClient(this));
        setDownloadListener(new AdvancedWebViewDownloadListener(this));
    }

    public void setListener(Activity activity, WebViewListener listener) {
        if (activity != null) {
            mActivity = new WeakReference<Activity>(activity);
        } else {
            mActivity = null;
        }
        mWebListener = listener;
    }

    /** The client is kept and called by the view's own client, which stays in place. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        mCustomWebViewClient = client;
    }

    public void addPermittedHostname(String hostname) {
        if (!TextUtils.isEmpty(hostname)) {
            mPermittedHostnames.add(hostname);
        }
    }

    public List<String> getPermittedHostnames() {
        return mPermittedHostnames;
    }

    /**
     * A URL is allowed when no host is permitted yet, when it has no host (javascript:, about:,
     * file:, the obletec:// bridge), or when its host is one of the permitted names or a subdomain of one;
     * a name without a dot (such as "obletec") stands for that name under any top-level domain.
     */
    public boolean isHostnameAllowed(String url) {
        if (mPermittedHostnames.isEmpty()) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return true;
        }
        for (String permitted : mPermittedHostnames) {
            if (host.equals(permitted) || host.endsWith("." + permitted) || permitted.indexOf('.') < 0
                    && host.matches("(.*\\.)?" + Pattern.quote(permitted) + "\\.[^.]+")) {
                return true;
            }
        }
        return false;
    }

    public void addHttpHeader(String name, String value) {
        mHttpHeaders.put(name, value);
    }

    public void removeHttpHeader(String name) {
        mHttpHeaders.remove(name);
    }

    /** Marks the page that is loading as failed: the listener hears no start or finish of it. */
    void setLastError() {
        mError = true;
    }

    boolean hasError() {
        return mError;
    }

    @Override
    public void loadUrl(String url) {
        mError = false;
        if (mHttpHeaders.isEmpty()) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, new HashMap<String, String>(mHttpHeaders));
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mError = false;
        Map<String, String> headers = new HashMap<String, String>(mHttpHeaders);
        if (additionalHttpHeaders != null) {
            headers.putAll(additionalHttpHeaders);
        }
        super.loadUrl(url, headers);
    }

    /** With preventCaching the URL gets a changing query parameter, so no cached copy answers. */
    public void loadUrl(String url, boolean preventCaching) {
        if (preventCaching && !TextUtils.isEmpty(url) && !url.startsWith("javascript")) {
            url = url + (url.contains("?") ? "&" : "?") + NO_CACHE_PARAM + "=" + System.currentTimeMillis();
        }
        loadUrl(url);
    }

    @Override
    public void reload() {
        mError = false;
        super.reload();
    }

    /** Runs a "javascript:..." line (the prefix is optional) in the page. */
    @SuppressLint("NewApi")
    public void loadJavaScript(String script) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            String code = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
            evaluateJavascript(code, null);
        } else {
            super.loadUrl(script.startsWith("javascript:") ? script : "javascript:" + script);
        }
    }

    /**
     * Takes a URL that the page asks to load before the host check and the custom client see it;
     * true when it was handled here. Bridge views override this.
     */
    public boolean JSBridgeUrlLoading(WebView view, String url) {
        return false;
    }

    /** True when the Activity should take the back key: the page has no history to go back to. */
    public boolean onBackPressed() {
        return !canGoBack();
    }

    /** Resumes the page without restarting the JavaScript timers of all pages. */
    public void onResumeWithouTimer() {
        onResume();
    }

    /** Pauses the page without stopping the JavaScript timers of all pages. */
    public void onPauseWithoutTimer() {
        onPause();
    }

    /** Lets go of the listeners and the Activity. */
    public void releaseResource() {
        mWebListener = null;
        mCustomWebViewClient = null;
        mActivity = null;
    }

    public synchronized void onDestroy() {
        try {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseResource();
        try {
            removeAllViews();
            destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
