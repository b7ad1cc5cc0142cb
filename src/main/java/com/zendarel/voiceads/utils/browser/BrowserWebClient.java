package com.zendarel.voiceads.utils.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.zendarel.voiceads.utils.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

/**
 * Client for MIGUBrowser. It counts loaded resources, records visited URLs and reports load
 * failures.
 */
@NBSInstrumented
final class BrowserWebClient extends NBSWebViewClient
{
  final MIGUBrowser browser;

  BrowserWebClient(MIGUBrowser paramMIGUBrowser)
  {
    this.browser = paramMIGUBrowser;
  }

  @Override
  public final void onLoadResource(WebView paramWebView, String paramString)
  {
    DebugLog.verbose("Ad_Android_SDK", "MIGUBrowser onLoadResource" + paramString);
    // Resource count is checked in onPageFinished to detect a near-empty page.
    this.browser.history.add(paramString);
  }

  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    DebugLog.info("Ad_Android_SDK", "MIGUBrowser onPageFinished1:" + paramString);
    // Fewer than two loaded resources counts as a failure when the page is the last overridden URL
    // or no redirect happened.
    if ((this.browser.history != null) && (this.browser.history.size() < 2) && ((this.browser.currentUrl.equals(paramString)) || (!this.browser.redirected)))
      MIGUBrowser.onLoadFailed(this.browser);
  }

  @Override
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    super.onPageStarted(paramWebView, paramString, paramBitmap);
    // Created lazily. Each start appends "url," so the list always ends with a comma.
    if (this.browser.urlBuffer == null)
      this.browser.urlBuffer = new StringBuffer();
    this.browser.urlBuffer.append(paramString + ",");
    DebugLog.info("Ad_Android_SDK", "MIGUBrowser onPageStarted:" + paramString);
  }

  @Override
  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    DebugLog.error("Ad_Android_SDK", "Web Error:" + paramInt + "," + paramString1 + "," + paramString2);
    MIGUBrowser.onLoadFailed(this.browser);
  }

  @Override
  public final void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError)
  {
    // Any SSL error cancels the load; no page is shown after a certificate error.
    paramSslErrorHandler.cancel();
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    boolean bool = false;
    super.shouldOverrideUrlLoading(paramWebView, paramString);
    String str = paramString;
    // Each navigation marks a redirect and resets the resource count, so the failure check in
    // onPageFinished applies to the new page only.
    MIGUBrowser.onRedirect(this.browser);
    this.browser.history.clear();
    DebugLog.info("Ad_Android_SDK", "MIGUBrowser shouldOverrideUrlLoading:" + paramString);
    this.browser.currentUrl = paramString;
    Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(str));
    // URLs that another app can handle are opened outside the browser
    if ((MIGUBrowser.isHttpUrl(paramString)) && (MIGUBrowser.canResolveIntent(this.browser.getApplicationContext(), localIntent)))
    {
      this.browser.startActivity(localIntent);
      bool = true;
    }
    // False lets the WebView load the URL itself; true means another app took it.
    return bool;
  }
}
