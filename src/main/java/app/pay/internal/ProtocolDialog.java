/*
 * Shows a protocol web page full screen in a dialog, with a close button and a bind button.
 * onCreate sizes the window, configures the WebView and loads url. ProtocolWebViewClient then
 * keeps navigation inside the view and enables bindButton once a page finishes loading. A bind
 * click reaches callback through BindClickListener, and a close click dismisses the dialog through
 * CloseClickListener.
 */
package app.pay.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

/**
 * 协议弹框
 */
@NBSInstrumented 
public class ProtocolDialog extends Dialog {
    private Context context;
    
    private String url;
    
    /**
     * Package-private so that ProtocolWebViewClient can enable it after a page loads.
     */
    CircleButton bindButton;
    
    private ImageButton closeButton;
    
    DialogCallback callback;
    
    static final String TAG = ProtocolDialog.class.getSimpleName();
    
    public ProtocolDialog(@NonNull Context context, String url, DialogCallback callback) {
        super(context);
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the platform rejects it
        // once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(context, "union_pay_dialog_protocol"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);  
        Window win = this.getWindow();
        LayoutParams layoutParams = win.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        win.setAttributes(layoutParams);
        // Touches outside the dialog do not close it, but the back key still cancels it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        WebView webView;
        webView = (WebView) findViewById(ResourceUtil.getId(context, "webview"));
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true); // 支持js
        // Removing these named JavaScript interfaces keeps page script from calling them while
        // JavaScript is enabled.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setSavePassword(false);// 不保存密码
        webView.getSettings().setDefaultTextEncodingName("gb2312");
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of the web content is turned on only when the app is built
            // debuggable.
            WebView.setWebContentsDebuggingEnabled(
                    (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            // LOAD_NO_CACHE, together with the app cache turned off below, makes each load fetch
            // the page again instead of reading a stored copy.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setAppCacheEnabled(false);
        WebViewClient mWebViewClient =  new ProtocolWebViewClient(this);
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(mWebViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient((WebView)webView, mWebViewClient);
        }
        webView.loadUrl(url);
        LogUtil.debug(TAG, "loadUrl.url = " + url);

        // bindButton is assigned here, after loadUrl has started; the page-finished callback that
        // enables it arrives later on the main thread.
        bindButton = (CircleButton) findViewById(ResourceUtil.getId(context, "bind_bank_card_btn"));
        closeButton = (ImageButton) findViewById(ResourceUtil.getId(context, "union_pay_protocol_close"));
        closeButton.setOnClickListener(new CloseClickListener(this));
        bindButton.setOnClickListener(new BindClickListener(this));
	}
}
