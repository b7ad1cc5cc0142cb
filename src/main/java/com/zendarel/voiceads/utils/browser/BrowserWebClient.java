/*
 * Web client that feeds page events into a MIGUBrowser's shared fields. Each loaded resource is
 * added to its history and each started page URL is appended to its urlBuffer. Each intercepted
 * navigation clears the history, records currentUrl and triggers onRedirect. A page that finishes
 * with fewer than two recorded resources is reported as failed when it is the last intercepted URL
 * or no redirect is flagged. Network errors are always reported as failed.
 */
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

@NBSInstrumented
final class BrowserWebClient extends NBSWebViewClient
{
  final MIGUBrowser browser;

  BrowserWebClient(MIGUBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public final void onLoadResource(WebView view, String url)
  {
    DebugLog.verbose("Ad_Android_SDK", "MIGUBrowser onLoadResource" + url);
    this.browser.history.add(url);
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    DebugLog.info("Ad_Android_SDK", "MIGUBrowser onPageFinished1:" + url);
    // Example: a page that loaded one resource and ends on currentUrl has a history size of 1, so
    // it is reported as failed. The null check runs before size() is called.
    if ((this.browser.history != null) && (this.browser.history.size() < 2) && ((this.browser.currentUrl.equals(url)) || (!this.browser.redirected)))
      MIGUBrowser.onLoadFailed(this.browser);
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    super.onPageStarted(view, url, favicon);
    // The buffer is created on first use, so URLs build up as a comma-terminated list, for example
    // "a,b," after two page starts.
    if (this.browser.urlBuffer == null)
      this.browser.urlBuffer = new StringBuffer();
    this.browser.urlBuffer.append(url + ",");
    DebugLog.info("Ad_Android_SDK", "MIGUBrowser onPageStarted:" + url);
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    DebugLog.error("Ad_Android_SDK", "Web Error:" + errorCode + "," + description + "," + failingUrl);
    MIGUBrowser.onLoadFailed(this.browser);
  }

  @Override
  public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
  {
    // Any SSL error cancels the load instead of proceeding.
    handler.cancel();
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    boolean handled = false;
    super.shouldOverrideUrlLoading(view, url);
    MIGUBrowser.onRedirect(this.browser);
    // After this clear, the resource count checked in onPageFinished covers only resources loaded
    // after the latest navigation.
    this.browser.history.clear();
    DebugLog.info("Ad_Android_SDK", "MIGUBrowser shouldOverrideUrlLoading:" + url);
    this.browser.currentUrl = url;
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
    // URLs that another app can handle are opened outside the browser
    if ((MIGUBrowser.isHttpUrl(url)) && (MIGUBrowser.canResolveIntent(this.browser.getApplicationContext(), intent)))
    {
      this.browser.startActivity(intent);
      handled = true;
    }
    // Returning false lets the WebView load the URL itself.
    return handled;
  }
}
