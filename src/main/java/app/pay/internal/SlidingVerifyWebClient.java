/*
 * WebView client for the sliding verification page. Every link loads inside the same WebView, and
 * SSL errors cancel the load. When a page starts loading with a URL that contains
 * /captcha/slidingsucc, its sessionid and checktoken query values go back to the caller with
 * result code 3 and the activity closes.
 */
package app.pay.internal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.cmcc.migusso.sdk.activity.SlidingVerifyActivity;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
public final class SlidingVerifyWebClient extends NBSWebViewClient
{
    private SlidingVerifyActivity activity;
    
    public SlidingVerifyWebClient(SlidingVerifyActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
    }
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        LogUtil.error("onPageStarted, url=" + url);
        if (url.contains("/captcha/slidingsucc"))
        {
            Uri uri = Uri.parse(url);
            // getQueryParameter returns null for a missing key, so either extra may be null. For a
            // URL ending /captcha/slidingsucc?sessionid=s1&checktoken=t1, the extras are s1 and
            // t1.
            String sessionid = uri.getQueryParameter("sessionid");
            String checktoken = uri.getQueryParameter("checktoken");
            Intent sliding_intent = new Intent();
            sliding_intent.putExtra("sessionid", sessionid);
            sliding_intent.putExtra("checktoken", checktoken);
            
            /** 从activity栈中移除该activity */
            ActivityStack.getInstance().remove(activity);
            
            activity.setResult(3, sliding_intent);
            activity.finish();
        }
        // The superclass is still told about the page start, even after finish has been called.
        super.onPageStarted(view, url, favicon);
    }
    
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        LogUtil.debug("SlidingVerifyActivity", "onReceivedSslError");
        error.getCertificate();
        // cancel stops loading the page instead of going on past the certificate error.
        handler.cancel();
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        LogUtil.debug("SlidingVerifyActivity", "shouldOverrideUrlLoading.url = " + url);
        view.loadUrl(url);
        // Returning true after loadUrl keeps the navigation in this WebView instead of handing the
        // URL to another app.
        return true;
    }
}
